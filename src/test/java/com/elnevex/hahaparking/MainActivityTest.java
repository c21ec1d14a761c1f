/*
 * Launches MainActivity with the package's launcher intent under Robolectric before every test. It
 * then reaches Cordova's plugin manager through the web view with id 100 and calls LoginPlugin,
 * SharePlugin and BMapPlugin directly, recording every result they send. Shadowed package
 * installs, activity resolution and external storage push each plugin into one branch. The answers
 * of WeChat and QQ are played back either by building WXEntryActivity with an answer intent or by
 * feeding an activity result. Only the newest recorded result is checked, so the steps inside a
 * test must run in the order written.
 */
package com.elnevex.hahaparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnevex.hahaparking.wxapi.WXEntryActivity;
import com.elnevex.plugins.bmap.BMapNavigatorActivity;
import com.elnevex.plugins.share.SharePlugin;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android's launcher does and calls the plugins that Cordova loaded. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is a one-element array because SharePlugin reads only index 0. org.json accepts the
     * single quotes and unquoted keys.
     */
    private static final String PAGE = "[{title:'t',description:'d',url:'https://e.cn/p',scene:1}]";
    /**
     * %s fills the end latitude. 39.99 is a valid latitude, while 99.0 lies beyond the 90-degree
     * limit, and navigatorFailures expects route planning to fail with it.
     */
    private static final String ROUTE = "[{start:{longitude:116.4,latitude:39.9,name:'A'},end:{longitude:116.3,latitude:%s,name:'B'}}]";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so this starts empty each time. The list is
     * copy-on-write, so a plugin can append to it from another thread while assertLast polls it.
     */
    private final List<PluginResult> results = new CopyOnWriteArrayList<>();
    private MainActivity activity;

    @Before
    public void launch() {
        SharePlugin.wxAPI = null; // until SharePlugin loads at start
        // The activity receives the ACTION_MAIN intent that launcherOpensConfigPageWithThePlugins
        // checks.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // any test step runs.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    private SystemWebView webView() {
        // If MainActivity gives its web view any other id, this returns null and plugins() throws
        // NullPointerException.
        return activity.findViewById(100);
    }

    private PluginManager plugins() {
        return webView().getCordovaWebView().getPluginManager();
    }

    /**
     * This bypasses the JavaScript bridge. execute's boolean comes back directly, and success and
     * error also end in the overridden sendPluginResult, so the null web view is never used.
     * getPlugin creates and initialises a plugin the first time it is asked for.
     */
    private boolean call(String service, String action, String args) throws Exception {
        return plugins().getPlugin(service).execute(action, new JSONArray(args), new CallbackContext(service, null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        });
    }

    /**
     * A bare PackageInfo is enough for getPackageInfo lookups of that package to succeed, which
     * the installed-client checks rely on.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * This waits up to 500 × 10 ms = 5 s for the first result, then checks only the newest one. If
     * nothing arrives at all, results.get(-1) throws IndexOutOfBoundsException instead of failing
     * an assertion.
     */
    private void assertLast(Status status, String message, boolean keepCallback) throws Exception {
        for (int wait = 0; results.isEmpty() && wait < 500; wait++) {
            Thread.sleep(10);
        }
        PluginResult result = results.get(results.size() - 1);
        // getStatus gives the status as an int, hence the comparison with the ordinal.
        assertEquals(status.ordinal(), result.getStatus());
        // String results are compared raw through getStrMessage. JSON results have no string form,
        // so their encoded text from getMessage is compared, as in {"code":"c1","state":"wechat"}.
        assertEquals(message, result.getStrMessage() != null ? result.getStrMessage() : result.getMessage());
        assertEquals(keepCallback, result.getKeepCallback());
    }

    /**
     * This acts as if WeChat had started the entry activity with its answer. Only create runs, and
     * callers check that the activity finishes itself.
     */
    private Activity weChatAnswers(Intent answer) {
        return Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
    }

    @Test
    public void launcherOpensConfigPageWithThePlugins() {
        assertEquals(Intent.ACTION_MAIN, activity.getIntent().getAction());
        assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void weChatLoginSucceedsWithWeChatsAnswer() throws Exception {
        install("com.tencent.mm");
        assertTrue(call("LoginPlugin", "login", "[{appType:0}]"));
        // The login is pending: NO_RESULT with the callback kept open until WeChat answers.
        assertLast(Status.NO_RESULT, "No result", true);
        // The request must leave as an activity start aimed at the WeChat package.
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getPackage());

        // Type 1 with errCode 0 is a successful login answer. Its code and state must come back to
        // JavaScript as the JSON object checked below.
        Intent answer = new Intent().putExtra("type", 1).putExtra("errCode", 0).putExtra("code", "c1").putExtra("state", "wechat");
        assertTrue(weChatAnswers(answer).isFinishing());
        assertLast(Status.OK, "{\"code\":\"c1\",\"state\":\"wechat\"}", false);
    }

    @Test
    public void qqLoginAnswersThroughActivityResult() throws Exception {
        install("com.tencent.mobileqq");
        // Three answers in turn: a JSON response, an error extra, and neither extra. They must end
        // as success, "authorisation failed" and "authorisation cancelled".
        String[][] answers = {{"response", "{\"openid\":\"o1\"}"}, {"error", "refused"}, {"other", ""}};
        String[] messages = {"{\"openid\":\"o1\"}", "授权失败", "取消授权"};
        for (int i = 0; i < answers.length; i++) {
            assertTrue(call("LoginPlugin", "login", "[{appType:1}]"));
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(11101, started.requestCode);
            assertEquals("com.tencent.mobileqq", started.intent.getPackage());
            // receiveResult finds the request code of the started intent and delivers the answer
            // to the activity's onActivityResult.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(answers[i][0], answers[i][1]));
            // Only the first answer succeeds, and every answer closes the callback.
            assertLast(i == 0 ? Status.OK : Status.ERROR, messages[i], false);
        }
    }

    @Test
    public void loginWithoutTheClientFails() throws Exception {
        // With no client installed, both login types (0 for the WeChat package and 1 for QQ, as
        // installed above) must be refused: execute returns false and the error says the client is
        // not installed.
        for (int appType = 0; appType < 2; appType++) {
            assertFalse(call("LoginPlugin", "login", "[{appType:" + appType + "}]"));
            assertLast(Status.ERROR, "客户端没有安装", false);
        }
    }

    @Test
    public void shareIsAnsweredByWeChat() throws Exception {
        install("com.tencent.mm");
        // codes[i] pairs with messages[i]: shared, cancelled and failed. Only code 0 gives OK.
        int[] codes = {0, -2, -1};
        String[] messages = {"分享成功", "分享取消", "分享失败"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(call("SharePlugin", "share", PAGE));
            assertLast(Status.NO_RESULT, "No result", true);
            // The shared page's URL must reach the outgoing intent as the extra "url".
            assertEquals("https://e.cn/p", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

            assertTrue(weChatAnswers(new Intent().putExtra("type", 2).putExtra("errCode", codes[i])).isFinishing());
            assertLast(i == 0 ? Status.OK : Status.ERROR, messages[i], false);
        }
        // With no errCode, the intent is not an answer, and no result is expected, but the entry
        // activity must still finish.
        assertTrue(weChatAnswers(new Intent().putExtra("type", 2)).isFinishing()); // a request from WeChat
    }

    @Test
    public void shareFailsWhenWeChatCannotTakeIt() throws Exception {
        // No WeChat package is installed yet, so the share stops at the install check.
        assertTrue(call("SharePlugin", "share", PAGE));
        assertLast(Status.ERROR, "客户端没有安装", false);

        install("com.tencent.mm");
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. The
        // send therefore fails even though the package is installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(call("SharePlugin", "share", PAGE));
        assertLast(Status.ERROR, "发送请求失败", false);
    }

    @Test
    public void navigatorOpensNavigationScreen() throws Exception {
        // External storage is mounted before call first loads BMapPlugin, because the plugin's
        // setup depends on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(call("BMapPlugin", "startNavigator", String.format(ROUTE, "39.99")));
        // The first answer only says navigation is running and keeps the callback open. The
        // route-planning answer comes later.
        assertLast(Status.OK, "百度导航执行中", true);
        // Robolectric's main looper does not run posted tasks by itself here, so idle() delivers
        // the posted route-planning answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BaiduMap").isDirectory());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BMapNavigatorActivity.class.getName(), started.getComponent().getClassName());
        // The guidance view is the content's first child. Its text joins the start and end names
        // of the planned route.
        ViewGroup content = Robolectric.buildActivity(BMapNavigatorActivity.class, started).setup().get().findViewById(android.R.id.content);
        assertEquals("A → B", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void navigatorFailures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(call("BMapPlugin", "startNavigator", String.format(ROUTE, "99.0")));
        assertLast(Status.OK, "百度导航执行中", true);
        shadowOf(Looper.getMainLooper()).idle();
        // Latitude 99.0 makes planning fail. The error still keeps the callback, as keepCallback
        // is expected true.
        assertLast(Status.ERROR, "算路失败", true);

        // Arguments without an end point are refused outright, so execute returns false.
        assertFalse(call("BMapPlugin", "startNavigator", "[{start:{longitude:116.4,latitude:39.9}}]"));
    }

    @Test
    public void noStorageLeavesNavigationUninitialised() throws Exception {
        // The first lookup creates and initialises the plugin under the default storage, and the
        // explicit initialize below runs its setup again.
        plugins().getPlugin("BMapPlugin");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage reports mounted but points at cache/no/sd, which the test never creates.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "no/sd").toPath());
        plugins().getPlugin("BMapPlugin").initialize(null, null); // folder cannot be made
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BMapPlugin");
        assertEquals(2, logs.size()); // no key check: init never ran
        // The second log entry must be the "no SD card" message.
        assertEquals("没有SDK卡", logs.get(1).msg);
    }
}
