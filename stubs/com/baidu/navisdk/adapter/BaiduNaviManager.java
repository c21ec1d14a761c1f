// Stand-in for the Baidu navigation SDK: no key is made, so the key check is refused; a route is
// planned, answered on the main thread, when init has run and every point is in range; the
// guidance view only names the route's start and end.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BaiduNaviManager {
    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private volatile boolean initialized;
    private List<BNRoutePlanNode> route;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the storage path, folder name and TTS callback, which the real SDK uses.
     */
    public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener, Object ttsCallback) {
        listener.initStart();
        listener.onAuthResult(1, "no key");
        initialized = true;
        listener.initSuccess();
    }

    /**
     * preference and isGPSNav are ignored; the real SDK plans the route with them.
     */
    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, final RoutePlanListener listener) {
        boolean inRange = true;
        for (BNRoutePlanNode node : nodes) {
            inRange &= Math.abs(node.longitude) <= 180 && Math.abs(node.latitude) <= 90;
        }
        final boolean planned = initialized && inRange;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (planned) {
                    route = nodes;
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    public View getGuideView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(route.get(0).name + " → " + route.get(route.size() - 1).name);
        return view;
    }

    public void destroyGuide() {
        route = null;
    }
}
