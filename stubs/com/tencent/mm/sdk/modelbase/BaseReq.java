// Stand-in for the WeChat SDK: a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    /**
     * No transaction or checkArgs, unlike the real request.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt("type", getType());
    }
}
