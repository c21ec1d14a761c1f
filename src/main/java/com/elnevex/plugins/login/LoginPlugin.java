/*
 * Cordova plugin that signs a user in through WeChat or QQ and returns the provider's response to
 * JavaScript. initialize builds the QQ and WeChat clients from the qq_appid and wechat_appid
 * preferences. execute checks that the chosen client is available and starts its login. WeChat
 * replies arrive later through WXEntryActivity, which completes the static cbContext. QQ replies
 * come back through onActivityResult into qqLoginListener.
 */
package com.elnevex.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPlugin extends CordovaPlugin {
    /**
     * Static so that WXEntryActivity can finish a WeChat login. Each execute call replaces it, so
     * only the latest request gets an answer.
     */
    public static CallbackContext cbContext = null;
    public static IWXAPI wxAPI = null;

    private static Tencent tencent = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // A missing preference falls back to an empty app id.
        tencent = Tencent.createInstance(webView.getPreferences().getString("qq_appid", ""), this.cordova.getActivity().getApplicationContext());
        wxAPI = WXAPIFactory.createWXAPI(webView.getContext(), webView.getPreferences().getString("wechat_appid", ""), true);
        wxAPI.registerApp(webView.getPreferences().getString("wechat_appid", ""));
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        cbContext = callbackContext;
        // appType 0 selects WeChat and 1 selects QQ. Any other value keeps isInstalled true,
        // starts no login and still returns true.
        int appType = args.getJSONObject(0).getInt("appType");
        boolean isInstalled = true;
        switch (appType) {
            case 0:
                isInstalled = wxAPI.isWXAppInstalled();
                break;
            case 1:
                isInstalled = tencent.isSupportSSOLogin(cordova.getActivity());
                break;
        }
        if (!isInstalled) {
            callbackContext.error("客户端没有安装");
        } else {
            switch (appType) {
            case 0:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat";
                if (wxAPI.sendReq(req)) {
                    // NO_RESULT with keep-callback leaves the JavaScript callback open until
                    // WXEntryActivity sends the auth code.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                    pluginResult.setKeepCallback(true);
                    cbContext.sendPluginResult(pluginResult);
                } else {
                    cbContext.error("发送请求失败");
                }
                break;
            case 1:
                // Sends the result of the QQ login activity back to this plugin's
                // onActivityResult.
                cordova.setActivityResultCallback(this);
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The QQ login screen is started on the UI thread, not on the thread that
                        // runs execute.
                        tencent.login(cordova.getActivity(), "all", qqLoginListener);
                    }
                });
                break;
            }
            result = true;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 11101：QQ登录请求码
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK) {
            // Results other than RESULT_OK are not passed on, so qqLoginListener is not called
            // from here for them.
            Tencent.handleResultData(intent, qqLoginListener);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    IUiListener qqLoginListener = new IUiListener() {
        public void onComplete(Object response) {
            // The QQ response object is cast to JSONObject and passed to JavaScript.
            cbContext.success((JSONObject) response);
        }

        public void onError(UiError e) {
            cbContext.error("授权失败");
        }

        public void onCancel() {
            cbContext.error("取消授权");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tencent stays null if initialize never ran, hence this check.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }
}
