/*
 * Cordova plugin that starts Baidu turn-by-turn navigation between two points sent from
 * JavaScript. When the plugin loads, it makes a BaiduMap folder on external storage and
 * initialises BaiduNaviManager there. Each startNavigator call parses the start and end
 * coordinates, launches route planning off the calling thread and reports progress through one
 * callback that stays open. RoutePlanListener then either opens BMapNavigatorActivity or sends a
 * planning error through that same callback. Navigation setup is skipped when storage is not
 * mounted or the folder cannot be made.
 */
package com.elnevex.plugins.bmap;

import android.content.Intent;
import android.os.Environment;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMapPlugin extends CordovaPlugin {
    /**
     * Static and replaced on every execute call, so results from RoutePlanListener go to the
     * callback of the most recent caller.
     */
    public static CallbackContext cbContext = null;

    private static final String LOG_TAG = BMapPlugin.class.getSimpleName();
    private static final String APP_FOLDER_NAME = "BaiduMap";
    /**
     * Set by initDirs and becomes null when storage is unmounted; in that case initNavi stops
     * before using it.
     */
    private String mSDCardPath = "";

    /**
     * 返回sd卡的路径，未挂载时返回null
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 在SD卡下创建导航目录，成功时返回true
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    // mkdir makes only the final folder. A false return leaves result false, so
                    // navigation setup is skipped.
                    if (!f.mkdir()) {
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            // True when storage is mounted and the folder exists or was made.
            result = true;
        }

        return result;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Runs when the plugin loads, so the navigation engine is set up before any startNavigator
        // call.
        initNavi();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        cbContext = callbackContext;

        try {
            // Expects args[0] in the form {start:{longitude, latitude, name}, end:{...}} with
            // BD09LL coordinates. A missing key throws, the exception is caught here, and execute
            // returns false.
            if(action.equals("startNavigator")) {
                JSONObject arg = args.getJSONObject(0);
                JSONObject start = arg.getJSONObject("start");
                JSONObject end = arg.getJSONObject("end");

                final BNRoutePlanNode startNode = new BNRoutePlanNode(start.getDouble("longitude"), start.getDouble("latitude"), start.getString("name"), null, BNRoutePlanNode.CoordinateType.BD09LL);
                final BNRoutePlanNode endNode = new BNRoutePlanNode(end.getDouble("longitude"), end.getDouble("latitude"), end.getString("name"), null, BNRoutePlanNode.CoordinateType.BD09LL);
                navigator(startNode, endNode);
            }
            // Reached for any action name once parsing succeeds, so only a JSON error makes
            // execute return false.
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initNavi() {
        if (!initDirs()) {
            LOG.e(LOG_TAG, "没有SDK卡", new IllegalStateException());
            return;
        }
        // 百度导航初始化
        BaiduNaviManager.getInstance().init(cordova.getActivity(), mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 from key authentication counts as success; each listener callback
                // here only writes to the log.
                if (0 == status) {
                    LOG.i(LOG_TAG, "KEY校验成功", new IllegalStateException());
                } else {
                    LOG.e(LOG_TAG, "KEY校验失败", new IllegalStateException());
                }
            }

            @Override
            public void initStart() {

            }

            @Override
            public void initSuccess() {
                LOG.i(LOG_TAG, "初始化成功", new IllegalStateException());
            }

            @Override
            public void initFailed() {
                LOG.e(LOG_TAG, "初始化失败", new IllegalStateException());
            }
        }, null);
    }

    private void navigator(final BNRoutePlanNode startNode, final BNRoutePlanNode endNode) {
        BaiduNaviManager bmapNavi = BaiduNaviManager.getInstance();

        // Keep-callback is set on every result so that the later route-plan outcome can still use
        // the same JavaScript callback.
        if (bmapNavi == null) {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "百度导航未初始化");
            result.setKeepCallback(true);
            cbContext.sendPluginResult(result);
        } else {
            // Route planning is launched on Cordova's thread pool rather than on the thread that
            // called execute.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The route is the start node followed by the end node, with no points in
                    // between.
                    List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
                    list.add(startNode);
                    list.add(endNode);
                    BaiduNaviManager.getInstance().launchNavigator(cordova.getActivity(), list, 1, true, new RoutePlanListener());
                    // This OK is sent as soon as launchNavigator returns, before planning reports
                    // success or failure.
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "百度导航执行中");
                    result.setKeepCallback(true);
                    cbContext.sendPluginResult(result);
                }
            });
        }
    }

    /**
     * An inner class, so it can reach cordova and the shared cbContext when the SDK reports the
     * planning outcome.
     */
    public class RoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(cordova.getActivity(), BMapNavigatorActivity.class);
            cordova.getActivity().startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "算路失败");
            result.setKeepCallback(true);
            cbContext.sendPluginResult(result);
        }
    }
}
