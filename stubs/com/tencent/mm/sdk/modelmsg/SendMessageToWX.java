// Stand-in for the WeChat SDK.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0: chat, 1: moments. */
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Flat keys such as "url"; the real SDK serialises the message under its own prefixed
            // keys.
            super.toBundle(bundle);
            bundle.putString("title", message.title);
            bundle.putString("description", message.description);
            bundle.putString("url", message.mediaObject.webpageUrl);
            bundle.putInt("scene", scene);
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 2;
        }
    }
}
