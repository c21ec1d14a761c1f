// Stand-in for the WeChat SDK: talks to the WeChat app (package com.tencent.mm) by Intents; the
// app answers in the extras "type", "errCode", and "code" and "state" for a login.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
    private static final String WX_PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored; in the real SDK, true makes it verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                try {
                    context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE).putExtras(bundle)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return false;
                }
                final int type = extras.getInt("type");
                if (!extras.containsKey("errCode")) {
                    handler.onReq(new BaseReq() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    });
                    return true;
                }
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = extras.getString("code");
                auth.state = extras.getString("state");
                BaseResp resp = type == 1 ? auth : new SendMessageToWX.Resp();
                resp.errCode = extras.getInt("errCode");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
