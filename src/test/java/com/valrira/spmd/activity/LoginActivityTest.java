/*
 * Robolectric tests that drive the login screen end to end against a local LearningApiServer. Each
 * test starts a fresh server, points the shared ApiConfig.baseUrl at it, and resets the static
 * TokenStore and ServerSwitch state, so no test sees another test's login or server choice.
 * Screens open through launch, which uses the package's launch intent. Replies reach the activity
 * as posts on the main looper, so waitFor alternates running that looper with short sleeps until a
 * condition holds. Saved choices go through SpUtils, and started screens are read back from the
 * activity's shadow.
 */
package com.valrira.spmd.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.valrira.spmd.net.RefreshTokenData;
import com.valrira.spmd.net.TokenStore;
import com.valrira.spmd.utils.ServerSwitch;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import config.ApiConfig;
import learningapi.LearningApiServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import storage.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A valid 11-digit number. The setUp server gets it, together with PASSWORD, as an existing
     * account.
     */
    private static final String PHONE = "13812345678";
    private static final String PASSWORD = "secret1";
    /**
     * Differs from PHONE; the captcha tests use it to sign up a new account.
     */
    private static final String NEW_PHONE = "15900001111";

    private final Application app = RuntimeEnvironment.getApplication();
    private LearningApiServer server;

    @Before
    public void setUp() throws Exception {
        // The account is given as phone:password. The port is read back to build the base URL.
        server = new LearningApiServer(0, PHONE + ":" + PASSWORD);
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.port() + "/";
        // A fresh, empty RefreshTokenData has no token and no CSRF value, so waitForCsrfToken
        // waits for this test's own fetch.
        TokenStore.getTokenStore().setRefreshTokenData(new RefreshTokenData());
        // ServerSwitch keeps its state in a static field, so a test that chose the test server
        // would otherwise pass that choice on.
        ServerSwitch.setTestServer(false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property hides the switch again, because ServerSwitch reads it on every
        // check.
        System.clearProperty("spmd.server_switch");
    }

    /** Starts the app as the host does: the launch intent that the package manager gives. */
    private ActivityController<LoginActivity> launch(Intent extras) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            // The extras are merged into the launch intent, the way the screen would receive them.
            intent.putExtras(extras);
        }
        // Loads the class the launch intent names and checks it is LoginActivity, so the launcher
        // entry is tested too.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);
        // setup() runs create, start, resume and visible, so onCreate's work, such as the CSRF
        // request, has already started when this returns.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Opens the screen with the agreement ticked, once its CSRF token has come. */
    private LoginActivity openAgreed() throws Exception {
        // Setting the flag before launch makes the agreement box start ticked.
        SpUtils.putBoolean(app, "IS_AGREE_USERAGREEMRNT", true);
        LoginActivity activity = launch(null).get();
        // The interceptor adds the CSRF header only once a value is stored, so waiting here means
        // later requests carry it.
        waitForCsrfToken();
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most ten seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs main-looper tasks due in the next 10 ms of virtual time. Retrofit callbacks are
            // posted there, so without this none would ever run.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            // A short real sleep lets OkHttp's background thread make progress between rounds.
            Thread.sleep(5);
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void waitForCsrfToken() throws InterruptedException {
        waitFor(() -> TokenStore.getTokenStore().getRefreshTokenData().getCsrf_code_value() != null);
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts; if it already has this text, the wait returns at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls give
        // successive started screens.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void switchMode(LoginActivity activity) {
        // Each click on this layout toggles between password and captcha mode.
        activity.llChangeLoginType.performClick();
    }

    @Test
    public void opensWithStatusBarSavedChoicesAndCsrfToken() throws Exception {
        // Agreement and account are saved before launch, as after an earlier visit.
        SpUtils.putBoolean(app, "IS_AGREE_USERAGREEMRNT", true);
        SpUtils.putString(app, "account", PHONE);
        LoginActivity activity = launch(null).get();

        // Expects a white status bar with dark icons.
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // The server switch stays hidden because the system property is unset.
        assertEquals(View.GONE, activity.tvUrlChange.getVisibility());
        assertEquals(View.GONE, activity.etUrlChange.getVisibility());
        assertTrue(activity.cbAgreement.isChecked());
        // The saved account fills both phone fields, and because it is a valid number it enables
        // login.
        assertEquals(PHONE, activity.etPhone.getText().toString());
        assertEquals(PHONE, activity.etSecondPhone.getText().toString());
        assertTrue(activity.flLogin.isEnabled());
        // Launching also fetches a CSRF token.
        waitForCsrfToken();
    }

    @Test
    public void phoneComesFromTheIntentElseNothingDisablesLogin() throws Exception {
        // With nothing saved, SpUtils returns false for the flag and "0" for the account, yet the
        // phone field is empty and login is disabled.
        LoginActivity empty = launch(null).get();
        assertFalse(empty.cbAgreement.isChecked());
        assertEquals("", empty.etPhone.getText().toString());
        assertFalse(empty.flLogin.isEnabled());

        // An account in the intent wins over the saved one.
        SpUtils.putString(app, "account", "13900000000");
        Intent extras = new Intent().putExtra("account", NEW_PHONE);
        LoginActivity fromIntent = launch(extras).get();
        assertEquals(NEW_PHONE, fromIntent.etPhone.getText().toString());
        assertEquals(NEW_PHONE, fromIntent.etSecondPhone.getText().toString());
    }

    @Test
    public void agreementBoxSavesTheChoice() throws Exception {
        LoginActivity activity = launch(null).get();
        // Each click toggles the box and writes the new state at once.
        activity.cbAgreement.performClick();
        assertTrue(SpUtils.getBoolean(app, "IS_AGREE_USERAGREEMRNT"));
        activity.cbAgreement.performClick();
        assertFalse(SpUtils.getBoolean(app, "IS_AGREE_USERAGREEMRNT"));
    }

    @Test
    public void phoneFieldsEnableLoginDeleteClearsAndPasswordDropsSpaces() throws Exception {
        LoginActivity activity = launch(null).get();
        activity.etPhone.setText(PHONE);
        assertTrue(activity.flLogin.isEnabled());
        // Ten digits fail, and so does a second digit of 2, under the rule of 1, then 3 to 9, then
        // nine digits.
        activity.etPhone.setText("1381234567");
        assertFalse(activity.flLogin.isEnabled());
        activity.etPhone.setText("12812345678");
        assertFalse(activity.flLogin.isEnabled());

        activity.etPhone.setText(PHONE);
        // The delete icon clears its field, and login turns off again.
        activity.itvDelete.performClick();
        assertEquals("", activity.etPhone.getText().toString());
        assertFalse(activity.flLogin.isEnabled());

        // The captcha-mode phone field drives login the same way, with its own delete icon.
        activity.etSecondPhone.setText(PHONE);
        assertTrue(activity.flLogin.isEnabled());
        activity.itvSecondDelete.performClick();
        assertEquals("", activity.etSecondPhone.getText().toString());
        assertFalse(activity.flLogin.isEnabled());

        activity.etPassword.setText("ab");
        // A typed space is dropped: "ab", then " ", then "c" leaves "abc".
        activity.etPassword.getText().append(" ");
        activity.etPassword.getText().append("c");
        assertEquals("abc", activity.etPassword.getText().toString());
    }

    @Test
    public void switchesLoginModeCarryingThePhoneOnlyWhenAgreed() throws Exception {
        LoginActivity activity = launch(null).get();
        // Without agreement the switch is refused with a toast, and password mode stays.
        switchMode(activity);
        assertEquals("请先勾选用户协议和隐私保护政策", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.llPasswordLogin.getVisibility());

        activity.cbAgreement.performClick();
        // Once agreed, switching copies the phone into the other mode's field, and switching back
        // copies the edited number back.
        activity.etPhone.setText(PHONE);
        switchMode(activity);
        assertEquals(View.GONE, activity.llPasswordLogin.getVisibility());
        assertEquals(View.VISIBLE, activity.llVerifyLogin.getVisibility());
        assertEquals("切换密码登录", activity.tvChangeLoginType.getText().toString());
        assertEquals("当前为验证码登录模式", activity.tvLoginType.getText().toString());
        assertEquals(PHONE, activity.etSecondPhone.getText().toString());

        activity.etSecondPhone.setText(NEW_PHONE);
        switchMode(activity);
        assertEquals(View.VISIBLE, activity.llPasswordLogin.getVisibility());
        assertEquals(View.GONE, activity.llVerifyLogin.getVisibility());
        assertEquals("切换验证码登录", activity.tvChangeLoginType.getText().toString());
        assertEquals("当前为密码登录模式", activity.tvLoginType.getText().toString());
        assertEquals(NEW_PHONE, activity.etPhone.getText().toString());
    }

    @Test
    public void passwordLoginSavesAccountAndOpensMainAsNewUserOnlyOnce() throws Exception {
        // Two logins in a row with the same account on the same server: only the first is reported
        // as new, with the +10 credits toast and the newUser extra.
        for (int i = 1; i <= 2; i++) {
            LoginActivity activity = openAgreed();
            activity.etPhone.setText(PHONE);
            activity.etPassword.setText(PASSWORD);
            activity.flLogin.performClick();
            // A successful login finishes the screen, so waiting for that covers both the reply
            // and the navigation.
            waitFor(activity::isFinishing);

            Intent main = nextStarted(activity);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(i == 1, main.getBooleanExtra("newUser", false));
            assertEquals(i == 1 ? "登录成功,+10积分" : "登录成功", ShadowToast.getTextOfLatestToast());
            // The account and the server's user id "1" are saved, and TokenStore now holds a
            // token.
            assertEquals(PHONE, SpUtils.getString(app, "account"));
            assertEquals("1", SpUtils.getString(app, "USER_ID"));
            assertNotNull(TokenStore.getTokenStore().getRefreshTokenData().getToken());
        }
        // Some log line on tag "TAG" reports the alias call as successful.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.equals("addAlias是否成功true")));
    }

    @Test
    public void loginIsRefusedWithoutAgreementAndOnAWrongPassword() throws Exception {
        // Launched without the saved flag, so the box starts unticked.
        LoginActivity activity = launch(null).get();
        waitForCsrfToken();
        activity.etPhone.setText(PHONE);
        activity.etPassword.setText(PASSWORD);
        // Refused before any request is made, so the toast is checked without waiting.
        activity.flLogin.performClick();
        assertEquals("请先勾选用户协议和隐私保护政策", ShadowToast.getTextOfLatestToast());

        activity.cbAgreement.performClick();
        activity.etPassword.setText("wrong");
        activity.flLogin.performClick();
        // With a wrong password the server's message is toasted, the screen stays open, and the
        // account stays unsaved, leaving the default "0".
        waitForToast("账号或密码错误");
        assertFalse(activity.isFinishing());
        assertEquals("0", SpUtils.getString(app, "account"));
    }

    /** Opens captcha mode with the phone typed and asks for a code. */
    private LoginActivity sendCaptcha(String phone) throws Exception {
        // openAgreed starts in password mode, which sendCaptchaFrom needs.
        LoginActivity activity = openAgreed();
        sendCaptchaFrom(activity, phone);
        return activity;
    }

    @Test
    public void sendCaptchaCountsDownToRetry() throws Exception {
        LoginActivity activity = sendCaptcha(NEW_PHONE);
        waitForToast("发送成功");
        // The server records the code it issued, and later tests type it in.
        assertNotNull(server.sentCode(NEW_PHONE));
        // The button is locked while the countdown runs.
        assertFalse(activity.tvSendCaptcha.isClickable());

        // idleFor advances virtual time, so the 60-second countdown takes no real time. After 62
        // seconds in all it has ended and the button is clickable again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60秒后重新获取", activity.tvSendCaptcha.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", activity.tvSendCaptcha.getText().toString());
        assertTrue(activity.tvSendCaptcha.isClickable());
    }

    @Test
    public void sendCaptchaRefusesBadNumbersAndShowsRetryWhenTheServerIsDown() throws Exception {
        // Empty and 10-digit numbers are refused locally, each with its own toast.
        sendCaptcha("");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = sendCaptcha("1590000111");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // After 500 ms of looper time the server still has no code for the bad number, so no
        // request went out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(server.sentCode("1590000111"));

        // With the server stopped the request fails, and the button returns to its retry text and
        // becomes clickable.
        server.stop();
        activity.etSecondPhone.setText(NEW_PHONE);
        activity.tvSendCaptcha.performClick();
        waitFor(() -> activity.tvSendCaptcha.getText().toString().equals("重新获取"));
        assertTrue(activity.tvSendCaptcha.isClickable());
    }

    @Test
    public void captchaLoginRegistersTheNewPhoneAndOpensMain() throws Exception {
        LoginActivity activity = sendCaptcha(NEW_PHONE);
        waitForToast("发送成功");
        // Signs up NEW_PHONE with the code the server issued. It becomes user "2" and is treated
        // as new.
        activity.etCaptcha.setText(server.sentCode(NEW_PHONE));
        activity.flLogin.performClick();
        waitFor(activity::isFinishing);

        Intent main = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("newUser", false));
        assertEquals("登录成功,+10积分", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_PHONE, SpUtils.getString(app, "account"));
        assertEquals("2", SpUtils.getString(app, "USER_ID"));
        assertNotNull(TokenStore.getTokenStore().getRefreshTokenData().getToken());
    }

    @Test
    public void captchaLoginShowsAWrongCodeAndAnUnreachableServer() throws Exception {
        LoginActivity activity = sendCaptcha(NEW_PHONE);
        waitForToast("发送成功");
        // A wrong code gives the server's error toast, and the screen stays open.
        activity.etCaptcha.setText("wrong");
        activity.flLogin.performClick();
        waitForToast("验证码错误");
        assertFalse(activity.isFinishing());

        // With the server gone, the same click ends in the registration-failure toast.
        server.stop();
        activity.flLogin.performClick();
        waitForToast("注册失败，请重试！");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void policyLinkOpensTheBundledPageWithoutNetworkElseTheWebPage() throws Exception {
        LoginActivity activity = launch(null).get();
        // With the default network available, the policy link opens the web screen on a remote
        // page.
        activity.tvPolicy.performClick();
        Intent web = nextStarted(activity);
        assertEquals(WebDisActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.learning.example/policy/second-grade-mathematics.html", web.getStringExtra("jump_url"));

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getNetworkType returns -1 and the link opens the bundled page
        // instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.tvPolicy.performClick();
        Intent local = nextStarted(activity);
        assertEquals(LoadAssetHtmlActivity.class.getName(), local.getComponent().getClassName());

        // The bundled-page screen takes its title from the title extra and loads the asset file
        // into its WebView, the content view's first child.
        LoadAssetHtmlActivity page = Robolectric.buildActivity(LoadAssetHtmlActivity.class, local).setup().get();
        assertEquals("隐私保护政策", page.getTitle().toString());
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/second-grade-mathematics.html", shadowOf(webView).getLastLoadedUrl());
        // The asset itself must exist and contain the policy heading.
        assertTrue(new String(app.getAssets().open("second-grade-mathematics.html").readAllBytes(), "UTF-8").contains("隐私保护政策"));
    }

    @Test
    public void userAgreementLinkShowsTheAgreement() throws Exception {
        LoginActivity activity = launch(null).get();
        activity.tvUserAgreement.performClick();
        Intent intent = nextStarted(activity);
        // The agreement screen's ScrollView holds one TextView, whose text starts with the
        // agreement heading.
        UseAgreementActivity page = Robolectric.buildActivity(UseAgreementActivity.class, intent).setup().get();
        ScrollView scrollView = (ScrollView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scrollView.getChildAt(0)).getText().toString().startsWith("用户协议"));
    }

    @Test
    public void serverSwitchTogglesAndPointsTheNextRequestAtTheTypedUrl() throws Exception {
        // Set before openAgreed, so the screen is launched with the switch shown.
        System.setProperty("spmd.server_switch", "true");
        // A second server, so the test can see requests move to it.
        LearningApiServer testServer = new LearningApiServer(0);
        try {
            LoginActivity activity = openAgreed();
            assertEquals(View.VISIBLE, activity.tvUrlChange.getVisibility());
            assertEquals(View.VISIBLE, activity.etUrlChange.getVisibility());
            assertEquals("正式服", activity.tvUrlChange.getText().toString());

            String testUrl = "http://127.0.0.1:" + testServer.port() + "/";
            // Typing the URL updates ApiConfig.baseUrl at once, and the click then marks the test
            // server as chosen.
            activity.etUrlChange.setText(testUrl);
            assertEquals(testUrl, ApiConfig.baseUrl);
            activity.tvUrlChange.performClick();
            assertEquals("测试服", activity.tvUrlChange.getText().toString());
            assertTrue(ServerSwitch.isTestServer());

            // The interceptor reads the base URL per request, so this code request reaches the
            // test server and not the setUp one.
            sendCaptchaFrom(activity, NEW_PHONE);
            waitFor(() -> testServer.sentCode(NEW_PHONE) != null);
            assertNull(server.sentCode(NEW_PHONE));

            // Clearing the field and switching back restores the default base URL.
            activity.etUrlChange.setText("");
            activity.tvUrlChange.performClick();
            assertEquals("正式服", activity.tvUrlChange.getText().toString());
            assertFalse(ServerSwitch.isTestServer());
            assertEquals("http://api.learning.example/", ApiConfig.baseUrl);
        } finally {
            testServer.stop();
        }
    }

    private void sendCaptchaFrom(LoginActivity activity, String phone) {
        // Expects password mode on entry: one switch moves to captcha mode before the phone is
        // typed and the send button is clicked.
        switchMode(activity);
        activity.etSecondPhone.setText(phone);
        activity.tvSendCaptcha.performClick();
    }

    @Test
    public void reportsPageStartAndEndToAnalytics() throws Exception {
        // Umeng tracks pages by name only with its own activity tracking off, as apps that report pages set it
        MobclickAgent.openActivityDurationTrack(false);
        // launch resumes the screen, which starts its page in the tracker; pausing ends it.
        ActivityController<LoginActivity> controller = launch(null);
        assertTrue(trackedPages().containsKey("LoginScreen"));
        controller.pause();
        assertFalse(trackedPages().containsKey("LoginScreen"));
    }

    /** The pages that Umeng's page tracker has open (started and not yet ended). */
    private static Map<?, ?> trackedPages() throws Exception {
        Object agent = MobclickAgent.getAgent();
        Field tracker = agent.getClass().getDeclaredField("d");
        tracker.setAccessible(true);
        Object pageTracker = tracker.get(agent);
        Field pages = pageTracker.getClass().getDeclaredField("a");
        pages.setAccessible(true);
        return (Map<?, ?>) pages.get(pageTracker);
    }

    @Test
    public void viewBindingClearsItsFieldsAndRefusesASecondUnbind() throws Exception {
        LoginActivity activity = launch(null).get();
        // Binding again returns a new Unbinder. Unbinding sets the bound fields to null, and a
        // second unbind throws IllegalStateException.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.etPhone);
        assertNull(activity.cbAgreement);
        assertThrows(IllegalStateException.class, unbinder::unbind);
    }
}
