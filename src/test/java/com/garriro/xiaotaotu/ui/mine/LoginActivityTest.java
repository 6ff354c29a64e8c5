/*
 * Robolectric tests of the login screen driven through its binding. They install fake client
 * packages, launch the screen from the launcher intent and check started activities, toasts, the
 * loading dialog and logged statistics events. Authorization results come back as activity results
 * whose extras UMShareAPI turns into the user map. A local LoginServer answers login requests over
 * real HTTP. Every launched controller is kept so tearDown can destroy screens still alive, since
 * the bus and the singletons persist across tests.
 */
package com.garriro.xiaotaotu.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garriro.xiaotaotu.ui.gift.H5Activity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LoginServer;
import shared.app.core.bus.rx.RxBus;
import shared.app.core.channel.ChannelUtil;
import shared.app.core.net.UrlConstants;
import shared.app.core.net.UserManager;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * These match the clientPackage values in SHARE_MEDIA, so isInstall and the authorization
     * intents find them.
     */
    private static final String QQ = "com.tencent.mobileqq", WEIBO = "com.sina.weibo", WECHAT = "com.tencent.mm";

    private final Application app = RuntimeEnvironment.getApplication();

    private final List<ActivityController<LoginActivity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        // RxBus outlives each test; its screens may not.
        controllers.stream().filter(controller -> !controller.get().isDestroyed()).forEach(ActivityController::destroy);
        // The channel flag is static; resetting it keeps one test's setting from reaching later
        // tests.
        ChannelUtil.setReviewMode(false);
    }

    /**
     * Installs the given client packages, then launches from the launcher intent with an "action"
     * extra; agreed ticks the agreement box. Packages installed earlier in the same test stay
     * installed for later launches.
     */
    private LoginActivity launch(boolean agreed, String action, String... clients) {
        for (String client : clients) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that LoginActivity is the launcher activity, so each launch here also covers the
        // manifest entry.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, so onCreate, initView and initData have all run
        // before any assertion.
        controllers.add(Robolectric.buildActivity(LoginActivity.class, intent.putExtra("action", action)).setup());
        LoginActivity activity = controllers.get(controllers.size() - 1).get();
        // The box starts unchecked, so one click agrees; a second click, as in
        // agreementBoxGatesClientLogins, withdraws it.
        if (agreed) activity.binding.agreementCheck.performClick();
        return activity;
    }

    private static String started(Activity activity) {
        // Pops the next started intent, so each call consumes one; if nothing was started, the
        // result is null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    private static String authorizing(Activity activity) {
        // Pops the next startActivityForResult intent and returns its target package, which is the
        // client asked to authorize.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getPackage();
    }

    private static boolean loading() {
        // Needs a dialog shown since the last reset; otherwise getLatestDialog gives null and this
        // throws.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    private static boolean counted(String event) {
        // StatisticsManager logs each event id under its own tag, so a matching line proves the
        // event was sent; labelled events read as id, space, label.
        return ShadowLog.getLogsForTag("StatisticsManager").stream().anyMatch(log -> log.msg.equals(event));
    }

    @Test
    public void launcherOpensLoginScreenUnlessLoggingOut() {
        // Default mode: the longer WeChat text, no other-login row, and dark status bar icons
        // without fullscreen.
        LoginActivity activity = launch(false, null);
        assertEquals("微信登录领88元", activity.binding.wechatLoginText.getText().toString());
        assertEquals(View.GONE, activity.binding.otherLogin.getVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
        // Setting the flag before the next launch gives the plain text and the other-login row, so
        // the screen reads the flag when it starts.
        ChannelUtil.setReviewMode(true);
        activity = launch(false, null);
        assertEquals("微信登录", activity.binding.wechatLoginText.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.otherLogin.getVisibility());

        // With action "logout" the screen opens MainActivity and finishes.
        activity = launch(false, "logout");
        assertEquals(".MainActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        LoginActivity activity = launch(false, null);
        // The phone, agreement and policy buttons work without the agreement box ticked.
        activity.binding.phoneLogin.performClick();
        assertEquals(".ui.mine.LoginPhoneActivity", started(activity));
        activity.binding.userAgreement.performClick();
        assertPage(activity, UrlConstants.USER_AGREEMENT_URL, "小桃兔用户协议");
        activity.binding.privacyPolicy.performClick();
        assertPage(activity, UrlConstants.PRIVACY_POLICY_URL, "小桃兔隐私政策");
        activity.binding.back.performClick();
        // Back both sends the Login_return event and finishes the screen.
        assertTrue(counted("Login_return") && activity.isFinishing());
    }

    private static void assertPage(Activity activity, String url, String title) {
        // Peeks first, so the intent is still available to build the page after started() consumes
        // it.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(".ui.gift.H5Activity", started(activity));
        // Builds the page from that same intent to check the title and URL extras the login screen
        // put in it.
        Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals(title, page.getTitle());
        // H5Activity sets the WebView as its content view, so it is the first child of the content
        // frame.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void agreementBoxGatesClientLogins() {
        // QQ and Weibo are installed, WeChat is not.
        LoginActivity activity = launch(true, null, QQ, WEIBO);
        // The tip stays hidden while agreed and shows once the box is cleared.
        assertEquals(View.INVISIBLE, activity.binding.agreementTip.getVisibility());
        activity.binding.agreementCheck.performClick();
        assertEquals(View.VISIBLE, activity.binding.agreementTip.getVisibility());
        for (View button : new View[]{activity.binding.qqLogin, activity.binding.weiboLogin, activity.binding.wechatLogin}) {
            // Clears earlier toasts so each button's own toast is the one checked.
            ShadowToast.reset();
            button.performClick();
            assertEquals("需先同意小桃兔用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused clicks asked a client to authorize.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.binding.agreementCheck.performClick();
        activity.binding.qqLogin.performClick();
        assertEquals(QQ, authorizing(activity));
        assertTrue(loading());
        // Resets so the Weibo check sees its own dialog, not the one QQ left showing.
        ShadowDialog.reset();
        activity.binding.weiboLogin.performClick();
        assertEquals(WEIBO, authorizing(activity));
        assertTrue(loading());
        activity.binding.wechatLogin.performClick();
        // With no WeChat client installed, the click only shows this toast.
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatAuthorizesUnlessProxied() {
        LoginActivity activity = launch(true, null, WECHAT);
        // A set proxy host makes NetworkUtils report a proxy, so this click is refused with a
        // network toast and a wifi_proxy_open event; the property is cleared right after so later
        // clicks and tests are unaffected.
        System.setProperty("http.proxyHost", "proxy.test");
        activity.binding.wechatLogin.performClick();
        System.clearProperty("http.proxyHost");
        assertEquals("网络异常，请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertTrue(counted("wifi_proxy_open 登录"));
        activity.binding.wechatLogin.performClick();
        assertEquals(WECHAT, authorizing(activity));
        // WeChat authorization starts with no loading dialog, unlike QQ and Weibo above.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Launches agreed with one client, taps its button and answers the authorization with the
     * given result code and key-value extras. It then polls up to 500 times, 10 ms apart (about
     * five seconds), running main-looper tasks until the loading dialog closes.
     */
    private LoginActivity authorize(String client, int resultCode, String... extras) throws InterruptedException {
        LoginActivity activity = launch(true, null, client);
        (client.equals(QQ) ? activity.binding.qqLogin : activity.binding.wechatLogin).performClick();
        Intent result = new Intent();
        for (int i = 0; i < extras.length; i += 2) result.putExtra(extras[i], extras[i + 1]);
        // Answering the intent the screen sent delivers the result through the screen's
        // onActivityResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
        // The backend answers off the main thread.
        for (int i = 0; i < 500 && loading(); i++) {
            Thread.sleep(10);
            // Runs the callback LoginRequest posted to the main looper, which a paused Robolectric
            // looper would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void authorizationLogsInThroughBackend() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        HttpServer server = LoginServer.start(0);
        UrlConstants.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        UserManager user = UserManager.getInstance();
        // A first WeChat login with openid o1 is new; it finishes the screen and takes the user
        // name from the extras.
        assertTrue(authorize(WECHAT, Activity.RESULT_OK, "openid", "o1", "uid", "a", "name", "Tom").isFinishing());
        String first = user.userId;
        assertTrue(user.newUser && "Tom".equals(user.userName));
        // The server numbers users from 1000, so this first user's id is 1000 both in UserManager
        // and in preferences.
        assertEquals(first, "" + app.getSharedPreferences("user", 0).getInt("user_id", 0));
        // WeChat users are told apart by openid, not uid.
        authorize(WECHAT, Activity.RESULT_OK, "openid", "o1", "uid", "b");
        // Same openid with a different uid maps to the same server user, which is now not new.
        assertTrue(first.equals(user.userId) && !user.newUser);
        // QQ without an openid gets a 200 reply carrying only a message; the screen stays open and
        // toasts that message.
        assertFalse(authorize(QQ, Activity.RESULT_OK, "name", "Tom").isFinishing());
        assertEquals("授权信息不完整,请重新授权", ShadowToast.getTextOfLatestToast());
        // Once the server is stopped the connection fails, which ends in the generic failure toast
        // and a closed dialog.
        server.stop(0);
        authorize(QQ, Activity.RESULT_OK, "uid", "q");
        assertFalse(loading());
        assertEquals("登录失败,请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledOrFailedAuthorizationIsShown() throws InterruptedException {
        // A cancelled authorization toasts the cancel text and closes the loading dialog.
        LoginActivity activity = authorize(QQ, Activity.RESULT_CANCELED);
        assertEquals("登录取消了", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
        // No activity of the client answers the authorization.
        shadowOf(app).checkActivities(true);
        activity.binding.qqLogin.performClick();
        // The failure toast has a fixed prefix followed by the error detail.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败："));
    }

    @Test
    public void busStringsStartLoginsUntilDestroyed() {
        // Launched without agreeing, yet the bus events below still start logins, so they bypass
        // the agreement check.
        LoginActivity activity = launch(false, null, QQ, WEIBO, WECHAT);
        // The bare "login" string starts no authorization.
        RxBus.getDefault().post("login");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        RxBus.getDefault().post("weibo_login");
        assertEquals(WEIBO, authorizing(activity));
        RxBus.getDefault().post("weixin_login");
        assertEquals(WECHAT, authorizing(activity));
        RxBus.getDefault().post("qq_login");
        assertEquals(QQ, authorizing(activity));
        // Destroying the screen closes its loading dialog and stops its subscription, so the last
        // post starts nothing.
        controllers.get(0).destroy();
        assertFalse(loading());
        RxBus.getDefault().post("qq_login");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
