/*
 * Drives the YSDK entry points the way a game does and checks what reaches the game's listeners,
 * the login record and the local Backend. Each test begins with a new Backend, a set-up Activity,
 * and an SDK that is logged out with its anti-addiction session ended. A user listener appends
 * every login and wakeup result to lists. Asynchronous results are collected by polling: await and
 * the helper loops sleep and idle the main Looper until the expected count arrives, then assert
 * it. signInQQ installs QQ, starts the login and returns QQSignIn's answer, so the backend's
 * checks of that login decide what follows.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;
import com.tencent.ysdk.libware.resource.helper.MResource;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qqsignin.QQSignIn;

/** The ysdk jobs as a game calls them through YSDKApi, against the sign-in, billing and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YSDKJobsTest {
    /**
     * Results are appended in arrival order, and tests read the n-th one through await, so an
     * extra early callback shifts every later index.
     */
    private final List<UserLoginRet> logins = new ArrayList<>();
    private final List<WakeupRet> wakeups = new ArrayList<>();
    private final List<PayRet> pays = new ArrayList<>();
    /**
     * Only login-limit results are kept here; time-limit notices are recorded as text in heard.
     */
    private final List<AntiAddictRet> limits = new ArrayList<>();
    /**
     * Tagged strings from the anti-addiction listener and the register-window listener share this
     * list, so one list shows the order in which they fired.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private Activity activity;
    private Backend backend;

    @Before
    public void start() throws Exception {
        // Each test gets its own Backend, and stop() shuts it down again after the test.
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        // logout and ending the anti-addiction session clear whatever state an earlier test in the
        // same process may have left, so each test starts logged out.
        YSDKApi.logout();
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                logins.add(ret);
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                wakeups.add(ret);
            }

            // Relation results are dropped; no test here asserts on them.
            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
    }

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Registers the package with the shadow PackageManager so the SDK's installed checks find it.
     * The fixed versionName is the value getPlatformAppVersion reports in initLifecycleAndWakeup.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "8.9.0";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until list has n entries; the last one. */
    private static <T> T await(List<T> list, int n) throws InterruptedException {
        // Polls up to 400 times with a 20 ms sleep, about 8 seconds, idling the main looper each
        // round so that callbacks posted there run. It stops early once n entries exist. Because
        // the assert checks an exact count, more than n entries also fails. Example: await(logins,
        // 2) with one entry keeps polling; if there is still one after 400 rounds, it fails
        // expecting 2.
        for (int i = 0; i < 400 && list.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, list.size());
        return list.get(n - 1);
    }

    /** The player signs in to QQ as openId; the login is then checked by the backend. */
    private void signInQQ(String openId) {
        install("com.tencent.mobileqq");
        YSDKApi.login(ePlatform.QQ);
        // Login must start QQ's app for a result; the intent is addressed by package, which is
        // what this checks.
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
        // Returns QQSignIn's answer for openId as QQ's result. The login result itself comes
        // later, after the backend's check, which is why callers await logins.
        YSDKApi.onActivityResult(QQSignIn.REQUEST_LOGIN, Activity.RESULT_OK, QQSignIn.answer(openId));
    }

    /**
     * Resolves a view by its resource name through MResource rather than by a compiled R id.
     */
    private static View view(Activity screen, String name) {
        return screen.findViewById(MResource.getId(name));
    }

    private RegisterRealNameActivity realNameScreen() throws InterruptedException {
        // With this flag set before the login, the flow is expected to start
        // RegisterRealNameActivity, which the loop below waits for.
        backend.setRealNameRequired(true);
        signInQQ("openid-rn");
        // QQ's own sign-in screen is the first one started; the real-name one follows the backend's check.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Intents without a component, such as QQ's package-addressed one, are passed over.
        // Polling goes on for up to 400 rounds of 20 ms until an intent naming a class appears.
        for (int i = 0; i < 400 && (started == null || started.getComponent() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(RegisterRealNameActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the very intent the SDK started, so it gets whatever extras the
        // SDK put there.
        return Robolectric.buildActivity(RegisterRealNameActivity.class, started).setup().get();
    }

    /** Waits for the registration's result dialog; its message. */
    private static String resultTips() throws InterruptedException {
        TextView tips = null;
        // Waits for non-empty tips text, not merely a dialog, so a dialog whose message is filled
        // in later is not read too early.
        for (int i = 0; i < 400 && (tips == null || tips.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            tips = (TextView) ShadowDialog.getLatestDialog().findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_tips_des"));
        }
        return tips.getText().toString();
    }

    /** The player fills the form with a valid identity and commits it. */
    private static void commit(RegisterRealNameActivity screen, String name) {
        ((TextView) view(screen, "com_tencent_ysdk_real_name_act_name")).setText(name);
        view(screen, "com_tencent_ysdk_real_name_act_identity_type").performClick();
        // The identity type is chosen by clicking the first item of the picker alert that the type
        // field opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((TextView) view(screen, "com_tencent_ysdk_real_name_act_identity_num")).setText("11010519491231002X");
        ((CheckBox) view(screen, "com_tencent_ysdk_real_name_agreement_check_box")).setChecked(true);
        // The commit sends the registration asynchronously, so callers read the outcome through
        // resultTips or await.
        view(screen, "com_tencent_ysdk_real_name_act_commit").performClick();
    }

    /**
     * Used while the form is still incomplete, so each click is answered by a toast. If a click
     * shows no new toast, the previous text comes back, so consecutive checks prove something only
     * when their messages differ.
     */
    private static String commitAndToast(RegisterRealNameActivity screen) {
        view(screen, "com_tencent_ysdk_real_name_act_commit").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void initLifecycleAndWakeup() {
        YSDKApi.onResume(activity);
        YSDKApi.onPause(activity);
        YSDKApi.onStop(activity);
        YSDKApi.onRestart(activity);
        // After the lifecycle calls, the SDK is still bound to the activity given to onCreate.
        assertEquals(activity, SdkFramework.getInstance().getActivity());
        assertFalse(YSDKApi.getVersion().isEmpty());
        assertEquals("00000000", YSDKApi.getChannelId());
        // WeChat reads as absent until install registers com.tencent.mm; the version then comes
        // from install's fixed versionName.
        assertFalse(YSDKApi.isPlatformInstalled(ePlatform.WX));
        install("com.tencent.mm");
        assertTrue(YSDKApi.isPlatformInstalled(ePlatform.WX));
        assertEquals("8.9.0", YSDKApi.getPlatformAppVersion(ePlatform.WX));

        // A wakeup for platform 1 while nobody is logged in. wakeups.get(0) is read without
        // awaiting, so this notification reaches the listener synchronously.
        YSDKApi.handleIntent(new Intent().putExtra("platform", 1).putExtra("openid", "openid-1"));
        assertEquals(3301, wakeups.get(0).flag);
        // Destroying the bound activity clears it from the framework.
        YSDKApi.onDestroy(activity);
        assertNull(SdkFramework.getInstance().getActivity());
    }

    @Test
    public void qqLoginKeepsTheRecordUntilLogout() throws Exception {
        signInQQ("openid-1");
        UserLoginRet ret = await(logins, 1);
        assertEquals(0, ret.ret);
        assertEquals(0, ret.flag);
        UserLoginRet record = new UserLoginRet();
        // A QQ login makes getLoginRecord return 1; the WeChat test gets 2, and a test with only
        // failed logins gets 0.
        assertEquals(1, YSDKApi.getLoginRecord(record));
        assertEquals("openid-1", record.open_id);
        // The pf string ends in the same channel id that initLifecycleAndWakeup reads from
        // getChannelId.
        assertEquals("qq_m_qq-00000000", YSDKApi.getPf());
        assertEquals(record.pf_key, YSDKApi.getPfKey());
        assertFalse(YSDKApi.isVisitorState());

        YSDKApi.logout();
        // After logout the record is still filled in, now with flag 3100; the return value is
        // ignored here.
        YSDKApi.getLoginRecord(record);
        assertEquals(3100, record.flag);
    }

    @Test
    public void wxLoginAndSwitchToTheWakingAccount() throws Exception {
        install("com.tencent.mm");
        // The backend's mapping from code-1 to an openid is put after login starts but before the
        // auth answer is handled, which is when the code is exchanged.
        YSDKApi.login(ePlatform.WX);
        backend.putWxCode("code-1", "wx-openid-1");
        YSDKApi.handleIntent(SendAuth.answer("code-1"));
        assertEquals(0, await(logins, 1).flag);
        UserLoginRet record = new UserLoginRet();
        assertEquals(2, YSDKApi.getLoginRecord(record));
        assertEquals("wx-openid-1", record.open_id);
        // For this WeChat login the pay token equals the access token.
        assertEquals(record.getAccessToken(), record.getPayToken());

        // A wakeup for another WeChat openid while wx-openid-1 is logged in. It gets flag 3303,
        // compared with 3301 for the logged-out wakeup in initLifecycleAndWakeup.
        YSDKApi.handleIntent(new Intent().putExtra("platform", 2).putExtra("openid", "wx-openid-2"));
        assertEquals(3303, wakeups.get(0).flag);
        // The request count is taken before switchUser so that the assert below counts exactly one
        // new WeChat request.
        int asked = WXAPIFactory.sent.size();
        assertTrue(YSDKApi.switchUser(true));
        // After the switch no login remains: the record returns 0 with flag 3100.
        assertEquals(0, YSDKApi.getLoginRecord(record));
        assertEquals(3100, record.flag);
        assertEquals(asked + 1, WXAPIFactory.sent.size());
    }

    @Test
    public void loginFailuresTellTheirFlags() throws Exception {
        // QQ is not installed yet, so this login fails at once with flag 1004.
        YSDKApi.login(ePlatform.QQ);
        assertEquals(1004, await(logins, 1).flag);
        install("com.tencent.mobileqq");
        YSDKApi.login(ePlatform.QQ);
        // A cancelled result with no data intent gives flag 1001.
        YSDKApi.onActivityResult(QQSignIn.REQUEST_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals(1001, await(logins, 2).flag);
        // An auth code the backend has no mapping for. No WeChat login was started, yet the answer
        // is still handled and ends with flag 2004.
        YSDKApi.handleIntent(SendAuth.answer("code-nobody-got"));
        assertEquals(2004, await(logins, 3).flag);
        // getLoginRecord accepts null and returns 0 when every login attempt has failed.
        assertEquals(0, YSDKApi.getLoginRecord(null));
    }

    @Test
    public void qrLoginWithoutWeChatAndBackCancels() throws Exception {
        // This makes getLaunchIntentForPackage for the app resolve to Activity, since that lookup
        // tries CATEGORY_INFO before CATEGORY_LAUNCHER. The intent started after confirm below is
        // then handed to handleIntent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(app.getPackageName());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app.getPackageName();
        info.activityInfo.name = Activity.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);

        DiffDevOAuthFactory.Auth phone = (DiffDevOAuthFactory.Auth) DiffDevOAuthFactory.getDiffDevOAuth();
        // Clearing listeners left by earlier tests lets the null check below wait for this QR
        // screen's own registration.
        phone.removeAllListeners();
        // With WeChat not installed, a WX login starts QRActivity instead of the WeChat app.
        YSDKApi.login(ePlatform.WX);
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), qr.getComponent().getClassName());
        QRActivity screen = Robolectric.buildActivity(QRActivity.class, qr).setup().get();
        TextView status = (TextView) view(screen, "com_tencent_ysdk_qr_status");
        for (int i = 0; i < 400 && phone.listener == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请使用微信扫描二维码登录", status.getText().toString());
        // Decodes the QR bitmap shown on the screen; its text must carry the auth object's appId
        // and a nonce.
        String scanned = Sdk.scan(((BitmapDrawable) ((ImageView) view(screen, "com_tencent_ysdk_qr_image")).getDrawable()).getBitmap());
        assertTrue(scanned.startsWith("weixin://qr/" + phone.appId + "?nonce="));
        phone.scan();
        assertEquals("扫描成功，请在微信中确认登录", status.getText().toString());
        // The code mapping must exist before confirm, because confirm is what delivers code-2.
        backend.putWxCode("code-2", "wx-openid-2");
        phone.confirm("code-2");
        assertTrue(screen.isFinishing());
        YSDKApi.handleIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(0, await(logins, 1).flag);
        UserLoginRet record = new UserLoginRet();
        assertEquals(2, YSDKApi.getLoginRecord(record));
        assertEquals("wx-openid-2", record.open_id);

        // A second screen built from the same intent; leaving it with back ends that login with
        // flag 2002, again delivered through a started intent.
        screen = Robolectric.buildActivity(QRActivity.class, qr).setup().get();
        screen.onBackPressed();
        YSDKApi.handleIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(2002, await(logins, 2).flag);
    }

    @Test
    public void payAfterLoginIsUnpaidUnlessBillingSaysPaid() throws Exception {
        signInQQ("openid-1");
        await(logins, 1);
        // With billing's default answer the recharge comes back unpaid, with ret 1 and payState 2.
        YSDKApi.recharge("1", "60", false, null, "e1", pays::add);
        PayRet ret = await(pays, 1);
        assertEquals(1, ret.ret);
        assertEquals(2, ret.payState);
        // Answering 0 to the next launch makes the second recharge succeed with ret 0 and
        // realSaveNum 60, the amount passed.
        APMidasPayAPI.answerNext(0);
        YSDKApi.recharge("1", "60", false, null, "e2", pays::add);
        assertEquals(60, await(pays, 2).realSaveNum);
        assertEquals(0, pays.get(1).ret);

        APMidasPayAPI.answerNext(2);
        // With billing answering 2, the token-URL buyGoods ends with flag 4001.
        YSDKApi.buyGoods("1", "https://game.game-host.example/token", null, "e3", pays::add);
        assertEquals(4001, await(pays, 3).flag);
        PayItem item = new PayItem();
        item.id = "g1";
        item.price = 10;
        item.num = 2;
        String productId = YSDKApi.getPayProductId(true, item, "sig", "meta");
        // The product id joins the item's id, price and num with '*', here g1*10*2, and carries
        // appmode=2 when the first argument is true.
        assertTrue(productId, productId.contains("payitem=g1*10*2") && productId.contains("appmode=2"));
        YSDKApi.buyGoods(true, "1", item, "sig", null, "meta", "e4", pays::add);
        assertEquals("e4", await(pays, 4).ysdkExtInfo);
        // The request billing launched last carries the same product id, in the field named
        // prodcutId.
        assertEquals(productId, ((APMidasGoodsRequest) APMidasPayAPI.launched.get(APMidasPayAPI.launched.size() - 1)).prodcutId);
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.prodcutId = productId;
        para.tokenType = 3;
        YSDKApi.buyGoods(para, pays::add);
        await(pays, 5);
        // Each of the five pay calls left one backend order, unpaid and failed ones included.
        assertEquals(5, backend.orders().size());
        assertEquals("openid-1", backend.orders().get(0).get("openid"));
    }

    @Test
    public void payNeedsALoginTheBillingServerKnows() throws Exception {
        signInQQ("openid-1");
        await(logins, 1);
        backend.stop();
        // A fresh Backend, which the test expects to know nothing of the login the SDK still holds
        // locally. The recharge therefore gets flag 3100 and no order is made.
        backend = Backend.start();
        YSDKApi.recharge("1", "60", false, null, "e1", pays::add);
        assertEquals(3100, await(pays, 1).flag);
        assertTrue(backend.orders().isEmpty());
    }

    @Test
    public void antiAddictionInstructionsReachTheGame() throws Exception {
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                limits.add(ret);
                heard.add("login " + ret.title);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                heard.add("time " + ret.title);
            }
        });
        // The login verdict's single instruction carries a title, modal, ruleName and ruleFamily.
        // Its title reaches onLoginLimitNotify, and its ruleName comes back in the execution
        // report.
        backend.putVerdict("openid-aa", "login", "{\"type\":4,\"instructionGroup\":{\"type\":1,\"instructions\":"
                + "[{\"type\":1,\"title\":\"rest\",\"msg\":\"late\",\"modal\":1,\"ruleName\":\"night\",\"ruleFamily\":\"minor\"}]}}");
        // The play verdict is expected only after setAntiAddictGameStart, and it arrives through
        // onTimeLimitNotify.
        backend.putVerdict("openid-aa", "play", "{\"type\":3,\"instructionGroup\":{\"instructions\":[{\"type\":2,\"title\":\"1h left\"}]}}");
        signInQQ("openid-aa");
        // The login still succeeds with flag 0 even though the login verdict restricts it.
        assertEquals(0, await(logins, 1).flag);
        assertEquals("login rest", await(heard, 1));
        assertEquals(1, limits.get(0).modal);
        // Reporting the executed instruction records ruleName and openid on the backend, which is
        // checked after the game ends.
        YSDKApi.reportAntiAddictExecute(limits.get(0), 1000L);
        assertTrue(YSDKApi.setAntiAddictGameStart());
        assertEquals("time 1h left", await(heard, 2));
        assertTrue(YSDKApi.setAntiAddictGameEnd());
        assertEquals("night", backend.executions().get(0).get("ruleName"));
        assertEquals("openid-aa", backend.executions().get(0).get("openid"));
    }

    @Test
    public void realNamePageHoldsTheLoginUntilItCloses() throws Exception {
        YSDKApi.setAntiRegisterWindowCloseListener(() -> heard.add("window"));
        // A login verdict whose instruction carries a url opens that page in a browser registered
        // under AntiAddictModule.PAGE_TYPE.
        backend.putVerdict("openid-page", "login", "{\"type\":1,\"instructionGroup\":{\"instructions\":"
                + "[{\"type\":3,\"url\":\"https://ysdk.sdk-main.example/realname/page.html\"}]}}");
        signInQQ("openid-page");
        for (int i = 0; i < 400 && WebBrowserManager.get(AntiAddictModule.PAGE_TYPE) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://ysdk.sdk-main.example/realname/page.html", WebBrowserManager.get(AntiAddictModule.PAGE_TYPE).getWebView().getUrl());
        // While the page is open the login result is held back; closing the page releases it with
        // flag 0 and calls the window-close listener.
        assertTrue(logins.isEmpty());
        WebBrowserManager.get(AntiAddictModule.PAGE_TYPE).close();
        assertEquals(0, await(logins, 1).flag);
        assertEquals("window", await(heard, 1));
    }

    @Test
    public void realNameRegistrationCompletesTheLogin() throws Exception {
        RegisterRealNameActivity screen = realNameScreen();
        // The name is entered with surrounding spaces, and the backend stores it trimmed.
        commit(screen, " 张三 ");
        assertEquals("你的实名信息已登记，可以继续游戏。", resultTips());
        assertEquals("张三", backend.realNames().get("openid-rn").get("name"));
        // The login is still held after a successful registration and completes only when the
        // result dialog's confirm is clicked, which also finishes the screen.
        assertTrue(logins.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_confirm")).performClick();
        assertEquals(0, await(logins, 1).flag);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRealNameScreenLeftBeforeItsResultShowsNoResultDialog() throws Exception {
        RegisterRealNameActivity screen = realNameScreen();
        commit(screen, "张三");
        // The latest dialog at this point is the progress dialog shown while the registration is
        // in flight.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Leaving the screen before the answer ends the login with flag 3101.
        view(screen, "com_tencent_ysdk_real_name_act_back").performClick();
        assertEquals(3101, await(logins, 1).flag);
        Sdk.await(() -> !progress.isShowing());
        // Once the progress dialog has closed, no result dialog has replaced it as the latest
        // dialog.
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void realNameChecksRefuseEachEmptyFieldAndTheBackendsRefusal() throws Exception {
        RegisterRealNameActivity screen = realNameScreen();
        // The agreement link opens a dialog whose WebView loads the agreement page.
        view(screen, "com_tencent_ysdk_real_name_act_agreement").performClick();
        WebView agreement = (WebView) ShadowDialog.getLatestDialog().findViewById(
                MResource.getId("com_tencent_ysdk_real_name_webview_dialog_webview"));
        assertEquals("https://ysdk.sdk-main.example/realname/agreement.html", shadowOf(agreement).getLastLoadedUrl());

        // Empty fields are refused one at a time in form order, name, identity type, number and
        // agreement, each with its own toast and before any request.
        assertEquals("请填写姓名", commitAndToast(screen));
        ((TextView) view(screen, "com_tencent_ysdk_real_name_act_name")).setText("张三");
        assertEquals("请选择证件类型", commitAndToast(screen));
        view(screen, "com_tencent_ysdk_real_name_act_identity_type").performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请填写证件号码", commitAndToast(screen));
        ((TextView) view(screen, "com_tencent_ysdk_real_name_act_identity_num")).setText("110105194912310021");
        assertEquals("请阅读并同意用户协议", commitAndToast(screen));
        ((CheckBox) view(screen, "com_tencent_ysdk_real_name_agreement_check_box")).setChecked(true);
        view(screen, "com_tencent_ysdk_real_name_act_commit").performClick();
        assertEquals("证件号码有误（3）", resultTips());
        // Closing the failure dialog ends the login with flag 3101 and leaves the record with flag
        // 3100.
        ShadowDialog.getLatestDialog().findViewById(MResource.getId("com_tencent_ysdk_real_name_dialog_close")).performClick();
        assertEquals(3101, await(logins, 1).flag);
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertEquals(3100, record.flag);
    }
}
