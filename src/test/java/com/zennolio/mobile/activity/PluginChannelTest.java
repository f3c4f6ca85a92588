/*
 * Robolectric tests for the app when it runs as channel 200. The Backend maps that channel to
 * platform "0", so init, login, pay, role reporting and the anti-addiction page go through the
 * ysdk plug-in instead of the SDK's own dialogs. setUp starts the Backend, writes the channel into
 * the package meta-data, installs a QQ package, clears the SDK singletons and registers a listener
 * that records every onResult as "code msg". Every test begins with logInWithQQ, which launches
 * the activity, answers the login chooser and feeds QQ's reply back. Tests then compare Backend
 * records and the calls logged by APMidasPayAPI, WXAPIFactory and StatReporter.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import backend.Backend;

import com.a.b.c.b.ChooseLoginTypeActivity;
import com.a.b.c.b.Tsdk;
import com.a.b.c.b.Utils;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.stat.StatReporter;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.xinxinh5demo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import qqsignin.QQSignIn;

/** The app built for a channel other than the SDK's own: its jobs run through the ysdk plug-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginChannelTest {
    /**
     * Used twice: parsed to an int for the XINXIN_CHANNELID meta-data, and as the prefix of
     * Backend account keys such as "200:openid-1".
     */
    private static final String CHANNEL = "200";
    /**
     * Filled only by the listener set in setUp, one entry per onResult in call order, for example
     * "1 init success"; tests read the first or the last entry.
     */
    private final List<String> results = new ArrayList<>();
    private Backend backend;
    /**
     * The controller is kept so a test can destroy, recreate or send a new intent to the same
     * activity; app always holds its current instance.
     */
    private ActivityController<XinxinH5GameActivity> started;
    private XinxinH5GameActivity app;

    @Before
    public void setUp() throws Exception {
        // Started and seeded before any launch, so the channel mapping is already in place when
        // the app first runs.
        backend = Backend.start();
        backend.putChannelPlatform(CHANNEL, "0");
        Application host = RuntimeEnvironment.getApplication();
        // The channel goes into the installed package's meta-data before launch, which makes the
        // launched app run as channel 200.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName())
                .applicationInfo.metaData.putInt("XINXIN_CHANNELID", Integer.parseInt(CHANNEL));
        // A package with QQ's name is installed so the chooser's QQ button has an app to target;
        // logInWithQQ checks that the started intent names this package.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(host.getPackageManager()).installPackage(qq);
        // Singletons are cleared before the listener is set, because a listener set on a stale
        // XXSDK instance would be lost with that instance.
        newProcess();
        XXSDK.getInstance().setSDKListener(new XXSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onAuthResult(XxUser user) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // The Backend is stopped first and the statics are cleared after it, so the next test's
        // setUp starts from no SDK instance.
        backend.stop();
        newProcess();
    }

    /** Robolectric keeps statics between tests; a new process starts without the SDK's singletons. */
    private static void newProcess() throws ReflectiveOperationException {
        // Tsdk and XxConnectSDK keep their singleton in a field named mInstance, XXSDK in one
        // named instance; each static field is set to null through reflection.
        for (Class<?> c : new Class<?>[] {XXSDK.class, Tsdk.class, XxConnectSDK.class}) {
            Field f = c.getDeclaredField(c == Tsdk.class || c == XxConnectSDK.class ? "mInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** The app starts, inits through the plug-in and shows the login chooser; the player picks QQ and signs in as openId. */
    private void logInWithQQ(String openId) throws Exception {
        // The controller is stored as well as the activity, so a test can stop this run and start
        // a later one.
        app = (started = AppHost.launch()).get();
        // Grants the permissions the app asked for; only after this does the test wait for the
        // chooser.
        AppHost.grantAsked(app);
        // peekNextStartedActivity does not consume the intent, so chooser() can still take it
        // after this wait succeeds.
        assertTrue(AppHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10));
        ChooseLoginTypeActivity chooser = chooser();
        // Tapping QQ should finish the chooser and start the QQ sign-in activity from app, which
        // the next lines check.
        chooser.findViewById(id("tw_imgbtn_qq")).performClick();
        assertTrue(chooser.isFinishing());
        Intent toQQ = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        // The QQ reply built by QQSignIn.answer is delivered to app with RESULT_OK, as if QQ had
        // returned it.
        shadowOf(app).receiveResult(toQQ, Activity.RESULT_OK, QQSignIn.answer(openId));
        // Login completes only after the Backend replies, so the test polls Tsdk's login state
        // rather than checking it once.
        assertTrue(AppHost.runUntil(() -> Tsdk.getInstance().isLogined(), 10));
    }

    private ChooseLoginTypeActivity chooser() {
        // getNextStartedActivity consumes the intent, so each call sees the activity started after
        // the one before it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseLoginTypeActivity.class.getName(), next.getComponent().getClassName());
        // setup() moves the chooser through create, start and resume, so its views exist for
        // findViewById.
        return Robolectric.buildActivity(ChooseLoginTypeActivity.class, next).setup().get();
    }

    private int id(String name) {
        // Looks up the id by its resource name in the app's package; getIdentifier returns 0 when
        // no such name exists.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The game asks to pay price yuan; the SDK gets an order and hands it to the plug-in. */
    private void pay(float price) throws Exception {
        // IsFastClickUtils keeps the time of the last tap in a static field. Setting it to 0 lets
        // two pays in one test both pass its fast-click check.
        Field lastTap = IsFastClickUtils.class.getDeclaredField("lastClick");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        // Clearing toasts and alert dialogs means payResult and balanceQuestion see only what this
        // pay produces.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        XXPayParams params = new XXPayParams();
        // Price is in yuan. The Backend records it times ten, so 6 becomes amount "60".
        params.setPrice(price);
        params.setServerId("s1");
        XxAPI.getInstance().pay(app, params);
    }

    private String payResult() throws InterruptedException {
        // The wait result is ignored; if no toast appears in time this returns null and the
        // caller's assertEquals fails.
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The question the balance check asks; answering it with OK. */
    private String balanceQuestion() throws InterruptedException {
        assertTrue(AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10));
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // OK is tapped before the message is read; the shadow still holds the message after the
        // click.
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return shadowOf(asked).getMessage().toString();
    }

    /** The window that shows the anti-addiction page (the float ball may be shown after it). */
    private View antiAddictionPage() {
        // Every window is scanned because the float ball may be added after the page, so the
        // newest window need not be the page; the page is the one holding the web view id.
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(app.getWindowManager())).getViews()) {
            if (shown.findViewById(id("xx_pop_window_webview")) != null) {
                return shown;
            }
        }
        return null;
    }

    private boolean readyPageShown() {
        return app.findViewById(R.id.tw_homepage_readypage).getVisibility() == View.VISIBLE;
    }

    @Test
    public void initAndLoginGoThroughTheChannelAndALaterStartLogsInAtOnce() throws Exception {
        logInWithQQ("openid-1");
        // The first callback is init success from the plug-in, which arrives before any login
        // result.
        assertEquals("1 init success", results.get(0));
        String url = shadowOf((WebView) app.findViewById(R.id.tw_game_webview)).getLastLoadedUrl();
        // The trailing "&" makes the check match uid 10001 exactly, not a longer uid such as
        // 100010.
        assertTrue(url, url.contains("uid=10001&"));
        // The Backend keys SDK accounts as channel:openId and names the account "ysdk_" followed
        // by the openId.
        assertEquals("ysdk_openid-1", backend.sdkAccounts().get(CHANNEL + ":openid-1").get("username"));

        // The activity is destroyed and the statics cleared to act as a cold start; data kept on
        // the device is not cleared.
        started.pause().stop().destroy();
        newProcess();
        app = (started = AppHost.launch()).get();
        assertTrue(AppHost.runUntil(() -> Tsdk.getInstance().isLogined(), 10));
        // No chooser is started and no second account is created: the later start logs in from
        // what was stored.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals(1, backend.sdkAccounts().size());
    }

    @Test
    public void payIsUnpaidUnlessBillingSaysPaidThenTheBackendConfirms() throws Exception {
        logInWithQQ("openid-1");
        pay(6);
        // Billing reports not-paid by default, so the result is failure even though the Backend
        // has already created one pay order.
        assertEquals("支付失败", payResult());
        assertEquals(1, backend.payOrders().size());
        // answerNext(0) makes the next billing launch answer with code 0, which the app treats as
        // paid.
        APMidasPayAPI.answerNext(0);
        pay(6);
        assertEquals("支付成功", payResult());
        // Index 1 is the second order. Its amount "60" is the 6-yuan price times ten, and its pay
        // order "oi2" is marked paid.
        assertEquals("60", backend.orders().get(1).get("amount"));
        assertEquals("paid", backend.payOrders().get("oi2").get("state"));
        assertEquals(0, backend.balance("openid-1", "1"));
    }

    @Test
    public void balanceIsUsedWholeOrInPartAndAnUnknownTicketAsksForANewLogin() throws Exception {
        logInWithQQ("openid-1");
        // 100 units is offered as 10 yuan and covers the 60-unit order, so 100 - 60 = 40 remains.
        backend.putBalance("openid-1", "1", 100);
        pay(6);
        assertEquals("您当前拥有10元余额，是否使用余额支付？", balanceQuestion());
        assertEquals("支付成功", payResult());
        assertEquals(40, backend.balance("openid-1", "1"));

        // 25 units is offered as 2 yuan and covers only part of the order. Billing is asked for 60
        // - 25 = 35, and because billing does not answer paid the result is failure.
        backend.putBalance("openid-1", "1", 25);
        pay(6);
        assertEquals("您当前拥有2元余额，是否使用这部分余额？", balanceQuestion());
        assertEquals("支付失败", payResult());
        assertEquals("35", ((APMidasGameRequest) APMidasPayAPI.launched.get(APMidasPayAPI.launched.size() - 1)).saveValue);

        // Ending the Backend session makes the next pay fail on its ticket. The app then shows a
        // common dialog whose right button goes back to the ready page; the earlier failed pay
        // took nothing from the balance of 25.
        backend.endSession("openid-1");
        pay(6);
        assertTrue(AppHost.runUntil(() -> AppHost.top(app) instanceof XxCommomDialog, 10));
        assertTrue(AppHost.screen(app), AppHost.screen(app).contains("token已经失效"));
        AppHost.top(app).getDialog().findViewById(id("xinxin_tv_dialog_right")).performClick();
        assertTrue(AppHost.runUntil(this::readyPageShown, 5));
        assertEquals(25, backend.balance("openid-1", "1"));
    }

    @Test
    public void aSecondLoginOnTheOtherPlatformIsRefused() throws Exception {
        logInWithQQ("openid-1");
        // WeChat sends are counted first, so the last assertion proves the refused login sent
        // nothing to WeChat.
        int asked = WXAPIFactory.sent.size();
        Tsdk.getInstance().startLoginActivity();
        chooser().findViewById(id("tw_imgbtn_wx")).performClick();
        // The app is already logged in through QQ, so choosing WeChat reports code 5 instead of
        // starting a WeChat login.
        assertEquals("5 请重新点击微信登录", results.get(results.size() - 1));
        assertEquals(asked, WXAPIFactory.sent.size());
    }

    @Test
    public void roleDataLogoutAndExit() throws Exception {
        logInWithQQ("openid-1");
        // The arguments are positional; the role event takes the name, the level and the creation
        // time from them.
        XxAPI.getInstance().submitData("3", "s1", "Server 1", "", "r1", "Hero", "12", "0", "", "", "", "", "1700000000", "0", "0");
        Map<String, String> role = StatReporter.events().get(StatReporter.events().size() - 1);
        assertEquals("YSDK_GAME_ROLE_INFO", role.get("name"));
        assertEquals("Hero 12 1700000000", role.get("roleName") + " " + role.get("roleLevel") + " " + role.get("roleCreateTime"));

        XxAPI.getInstance().logout(app);
        assertTrue(readyPageShown());
        assertEquals("8 logout success", results.get(results.size() - 1));
        // After logout the chooser is started again; chooser() checks that it is the next
        // activity.
        assertTrue(AppHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5));
        chooser();

        XxAPI.getInstance().exit(app);
        assertEquals("退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void antiAddictionPageIsShownAndReportedAndAWakeUpAsksWhichAccount() throws Exception {
        // The verdict for this openId's login holds one instruction carrying a page URL, a modal
        // flag and rule "night". The app should report an execution for that rule and load the URL
        // in a popup web view.
        backend.putVerdict("openid-aa", "login", "{\"type\":4,\"instructionGroup\":{\"type\":1,\"instructions\":"
                + "[{\"type\":3,\"url\":\"https://ysdk.sdk-main.example/rest.html\",\"modal\":1,\"ruleName\":\"night\",\"ruleFamily\":\"xg_work_noplay\"}]}}");
        logInWithQQ("openid-aa");
        assertTrue(AppHost.runUntil(() -> !backend.executions().isEmpty(), 5));
        assertEquals("night", backend.executions().get(0).get("ruleName"));
        View page = antiAddictionPage();
        WebView web = page.findViewById(id("xx_pop_window_webview"));
        assertEquals("https://ysdk.sdk-main.example/rest.html", shadowOf(web).getLastLoadedUrl());

        // A new intent naming another openId acts as a wake-up from the platform with a different
        // account, and the app asks about it in an alert.
        started.newIntent(new Intent().putExtra("platform", 1).putExtra("openid", "openid-other"));
        assertEquals("异账号提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Closing the anti-addiction page logs the player out and shows the ready page again.
        page.findViewById(id("xx_pop_window_close")).performClick();
        assertTrue(readyPageShown());
        assertEquals("8 logout success", results.get(results.size() - 1));
    }

    @Test
    public void theSignSortsTheKeysAndEndsWithTheAppKey() {
        XXSDKParams params = new XXSDKParams();
        params.put("TW_APPKEY", "key-1");
        // developInfo is set directly because generateSign takes the app key from it.
        XXSDK.getInstance().developInfo = params;
        // Map.of is immutable and rejects null values, so it is copied into a HashMap before c is
        // mapped to null.
        Map<String, String> signed = new HashMap<>(Map.of("b", "2", "a", "1"));
        signed.put("c", null);
        // Keys are sorted and joined as key=value with no separator, a null value adds nothing
        // after "=", and the app key is appended: a=1, b=2, c=null and key-1 give "a=1b=2c=key-1",
        // which is then hashed with MD5.
        assertEquals(MD5.getMD5String("a=1b=2c=key-1"), Utils.generateSign(signed));
    }
}
