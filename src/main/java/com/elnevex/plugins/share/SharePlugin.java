/*
 * Turns a JavaScript share call into a WeChat web-page message. initialize builds and registers
 * one API object with the app id taken from the wechat_appid preference. execute then reads url,
 * title, description and scene from the first argument, sends the request and leaves the callback
 * open for the answer. The API object and the newest callback sit in static fields, so the answer
 * can be delivered later from outside this plugin. initialize must run before any execute, or
 * wxAPI is null.
 */
package com.elnevex.plugins.share;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares a web page to WeChat chat (scene 0) or moments (scene 1); WXEntryActivity delivers the
 * answer through the static cbContext.
 */
public class SharePlugin extends CordovaPlugin {
    /**
     * Every execute call overwrites this, so a late answer from WeChat always goes to the callback
     * of the most recent call.
     */
    public static CallbackContext cbContext = null;
    public static IWXAPI wxAPI = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // When the preference is unset, the app id is the empty default.
        wxAPI = WXAPIFactory.createWXAPI(webView.getContext(), webView.getPreferences().getString("wechat_appid", ""), true);
        wxAPI.registerApp(webView.getPreferences().getString("wechat_appid", ""));
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cbContext = callbackContext;
        // An empty argument array or a missing key throws JSONException out of execute before any
        // request is sent.
        JSONObject arg = args.getJSONObject(0);
        // This path still returns true, so Cordova counts the action as handled, and the failure
        // reaches JavaScript only through the error callback.
        if (!wxAPI.isWXAppInstalled()) {
            callbackContext.error("客户端没有安装");
            return true;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = arg.getString("url");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = arg.getString("title");
        message.description = arg.getString("description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = arg.getInt("scene");
        if (wxAPI.sendReq(req)) {
            // NO_RESULT with keepCallback keeps the JavaScript callback alive, so the final
            // success or failure can still be sent when WeChat answers.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
            pluginResult.setKeepCallback(true);
            cbContext.sendPluginResult(pluginResult);
        } else {
            cbContext.error("发送请求失败");
        }
        return true;
    }
}
