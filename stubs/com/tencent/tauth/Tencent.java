// Stand-in for Tencent's QQ SDK: starts the QQ app (package com.tencent.mobileqq) for a result,
// which answers in the extras "response" (JSON) or "error".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The context is ignored here; the real SDK requires it to set itself up.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE)
                .putExtra("appId", appId).putExtra("scope", scope), 11101);
        return 0;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data.getStringExtra("response");
        String error = data.getStringExtra("error");
        try {
            if (response != null) {
                listener.onComplete(new JSONObject(response));
            } else if (error != null) {
                listener.onError(new UiError(-1, error));
            } else {
                listener.onCancel();
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage()));
        }
        return true;
    }

    /** Nothing is held by this stand-in. */
    public void releaseResource() {
    }
}
