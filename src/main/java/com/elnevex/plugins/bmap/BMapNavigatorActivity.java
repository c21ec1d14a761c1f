/*
 * Makes the guidance view that the navigation manager singleton builds for this activity the whole
 * screen. It has the manager destroy that guidance before the activity's own teardown runs.
 */
package com.elnevex.plugins.bmap;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * Navigation screen opened once the route is planned; shows the SDK's guidance view.
 */
public class BMapNavigatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BaiduNaviManager.getInstance().getGuideView(this));
    }

    @Override
    protected void onDestroy() {
        BaiduNaviManager.getInstance().destroyGuide();
        super.onDestroy();
    }
}
