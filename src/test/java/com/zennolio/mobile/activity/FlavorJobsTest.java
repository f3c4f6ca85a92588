/*
 * Drives the three UI flavors end to end. Each test seeds the Backend from StartedApp, then start
 * sets the flavor right after launch and before permissions, as a game would, and waits for that
 * flavor's login dialog. Shared helpers cover the agreement-gated login, opening the user center
 * from the float ball, checking the site link, logging in, customer service and claiming a gift.
 * The tests then go through register, login, pay, the user center, password change, logout, gifts
 * and contacts per flavor.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXConfig;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.GetGiftCodeDialog;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.PayFailTipsDialog;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxChangePsdDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxUserCenterDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.mr.dialog.XxLoginDialog_mr;
import com.zennolio.mr.dialog.XxUserCenterDialog_mr;
import com.zennolio.mx.dialog.XxLoginDialog_mx;
import com.zennolio.mx.dialog.XxUserCenterDialog_mx;

import java.util.Map;

import org.junit.Test;

/** The ui_maoxian, ui_mori and ui_gaoda flavors, each selected as a game selects it at start. */
public class FlavorJobsTest extends StartedApp {
    /**
     * The login button id; the change-password confirm in the maoxian test is tapped through this
     * same id.
     */
    private static final String LOGIN = "xinxin_btn_login_account";
    /**
     * The URL seeded as official_url and as the red-packet address; the site entries must open
     * exactly this one.
     */
    private static final String SITE = "https://image.sdk-main.example/site.html";

    /**
     * started keeps the controller while app is its activity; setAppInfo must come before
     * grantAsked so the flavor is set before the start continues.
     */
    private void start(String flavor, Class<?> login) throws Exception {
        app = (started = AppHost.launch()).get();
        XXConfig.setAppInfo(app, flavor);
        AppHost.grantAsked(app);
        await(login);
    }

    /**
     * With agreement_checked seeded as 0, the first login tap must be refused with the flavor's
     * refusal toast; only after ticking the agreement box does the same tap log the user in.
     */
    private void loginNeedsTheAgreement(String name, String refusal) throws Exception {
        type("xinxin_account_login_account", name);
        type("xinxin_account_login_password", "pw1");
        assertEquals(refusal, toastAfter(LOGIN));
        tap("xinxin_cb_register_agreement");
        tap(LOGIN);
        assertTrue(playing(name));
    }

    /** The float ball opens the flavor's user center. */
    private void openUserCenter(Class<?> center) throws Exception {
        // The float ball is shown some time after login, so the test waits up to 10 seconds before
        // tapping its image.
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        await(center);
    }

    private void opensTheSite(String entry) {
        tap(entry);
        // Null if nothing was started, and the next line then fails the test.
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(SITE, site.getStringExtra("url"));
    }

    @Test
    public void maoxianLogsInAfterTheAgreementAndItsUserCenterOpensTheSiteAndTheAccount() throws Exception {
        // The account, an unticked agreement and the official URL are seeded before start so the
        // first screens already use them.
        backend.putAccount("mia", "pw1", null);
        backend.putSdkSetting("agreement_checked", 0);
        backend.putLoginConfig("official_url", SITE);
        start("ui_maoxian", XxLoginDialog_mx.class);
        // Maoxian opens on its register page; the register entry then switches the same dialog to
        // login.
        assertEquals("账号注册", text("xinxin_tv_title"));
        tap("mx_xinxin_ll_register");
        assertEquals("账号登录", text("xinxin_tv_title"));
        loginNeedsTheAgreement("mia", "请先同意协议");

        openUserCenter(XxUserCenterDialog_mx.class);
        assertEquals("账号:mia", text("mx_xinxin_user_name"));
        opensTheSite("mx_xinxin_web");
        tap("mx_xinxin_account");
        await(XxAccountDialog.class);
        tap("xinxin_change_psd");
        await(XxChangePsdDialog.class);
        // Old password, then the new one twice; a successful change logs out and brings back the
        // maoxian login dialog titled for account login.
        type("xinxin_old_psd", "pw1");
        type("xinxin_new_psd", "pw2");
        type("xinxin_again_new_psd", "pw2");
        assertEquals("修改密码成功,请重新登录", toastAfter(LOGIN));
        await(XxLoginDialog_mx.class);
        assertEquals("账号登录", text("xinxin_tv_title"));
    }

    @Test
    public void moriLogsInByPhoneAndItsUserCenterShowsTheUserAndLogsOut() throws Exception {
        // The uid is kept to compare with the user center's UID line.
        String uid = backend.putAccount("rui", "pw1", "13800000011");
        start("ui_mori", XxLoginDialog_mr.class);
        // Mori starts with its register tab checked and is moved to phone login.
        assertTrue(((CompoundButton) view("mr_rb_register")).isChecked());
        tap("mr_rb_phone_login");
        assertEquals("手机登录", text("xinxin_tv_title"));
        type("xinxin_phonenum_input", "13800000011");
        assertEquals("发送验证码成功", toastAfter("xinxin_btn_getverificationcode"));
        // The code the backend recorded as sent to that number is typed back, so this login
        // depends on the send step above succeeding.
        type("xinxin_verificationcode_input", backend.sentCode("13800000011"));
        tap("xinxin_btn_login_phonenum");
        openUserCenter(XxUserCenterDialog_mr.class);
        // Taken before logout so the next steps can check that the backend no longer knows this
        // session.
        String session = XxAPI.getInstance().getSessionId(app);
        assertEquals("rui", text("mr_xinxin_user_name"));
        assertEquals("UID:" + uid, text("mr_xinxin_user_id"));
        // The version line is checked as the fixed text 版本:3.4.3.
        assertEquals("版本:3.4.3", text("mr_xinxin_tv_version"));

        tap("mr_xinxin_logout");
        await(XxLoginDialog_mr.class);
        assertNull(backend.account(session));
        tap("mr_rb_account_login");
        // After logout the account field of the account tab is already filled with the last user's
        // name.
        assertEquals("rui", text("xinxin_account_login_account"));
    }

    @Test
    public void gaodaLogsInAfterTheAgreementAndItsUserCenterOpensTheSiteAndTheRedPacket() throws Exception {
        backend.putAccount("gus", "pw1", null);
        backend.putSdkSetting("agreement_checked", 0);
        // eventInfo with status true and an address makes the gaoda user center offer its
        // red-packet entry.
        backend.putSdkSetting("eventInfo", Map.of("status", true, "icon", "https://image.sdk-main.example/rp.png", "address", SITE));
        backend.putLoginConfig("official_url", SITE);
        start("ui_gaoda", XxLoginDialog.class);
        tap("xinxin_tv_registeraccount");
        loginNeedsTheAgreement("gus", "请先阅读并同意协议");

        openUserCenter(XxUserCenterDialog.class);
        assertEquals("账号:gus", text("xinxin_user_name"));
        opensTheSite("xinxin_web");
        // With no role submitted yet, the red-packet entry only answers with a refusal toast.
        assertEquals("请先进入游戏", toastAfter("xinxin_hongbao"));
    }

    /** A logged-in player of the flavor, with a gift to claim and a contact to call. */
    private void loggedIn(String flavor, Class<?> login, String accountTab) throws Exception {
        // Seeds one account, a gift with exactly one code CODE-1 and a kft phone contact; the
        // channel platform values are passed through as seeded.
        backend.putAccount("pat", "pw1", null);
        backend.putChannelPlatform("67", "1");
        backend.putGift("g1", Map.of("name", "新手礼包", "content", "金币x100", "usage", "游戏内兑换", "e_date", "2030-12-31"), "CODE-1");
        backend.putContact("kft", "4000000000");
        start(flavor, login);
        // The flavor's tab for account login differs by flavor, so the caller names it.
        tap(accountTab);
        type("xinxin_account_login_account", "pat");
        type("xinxin_account_login_password", "pw1");
        tap(LOGIN);
        assertTrue(playing("pat"));
    }

    /** The user center's customer service shows the contacts, and closes back to the center. */
    private void customerServiceFrom(String entry, Class<?> center) throws Exception {
        tap(entry);
        await(XxContactCustomerServicesDialog.class);
        // Contacts arrive from the backend, so the phone entry may show only after a few looper
        // passes.
        assertTrue(AppHost.runUntil(() -> view("xinxin_tv_call_phone").isShown(), 5));
        tap("xinxin_iv_close_dia");
        await(center);
    }

    /** The gift is claimed in the flavor's gift bag; the player's codes list it. */
    private ListView claimTheGift(String entry) throws Exception {
        tap(entry);
        await(GiftBagDialog.class);
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        // The list fills asynchronously; exactly one gift is expected because only g1 was seeded.
        assertTrue(AppHost.runUntil(() -> gifts.getAdapter().getCount() == 1, 5));
        assertEquals("有效期:2030-12-31", ((TextView) row(gifts, 0).findViewById(id("xinxin_tv_gift_deadline"))).getText().toString());
        tap(row(gifts, 0).findViewById(id("xinxin_btn_getgift")));
        assertTrue(toasted("领取成功"));
        ListView mine = (ListView) view("xinxin_lv_number_case");
        // Claiming adds the code to the player's own list, which must then hold one row; that list
        // is returned for the caller's checks.
        assertTrue(AppHost.runUntil(() -> mine.getAdapter().getCount() == 1, 5));
        return mine;
    }

    @Test
    public void maoxianPaysByQrCodeAndItsUserCenterClaimsAGiftWhoseCodeIsCopied() throws Exception {
        loggedIn("ui_maoxian", XxLoginDialog_mx.class, "mx_xinxin_ll_register");
        // Without an app installed for this pay way, the QR panel must replace maoxian's pay-way
        // list.
        pay(6);
        payWith("xinxin_ll_wxpay");
        assertTrue(AppHost.runUntil(() -> view("ll_qr_pay").isShown() && !view("mx_ll_pay_way").isShown(), 5));
        // Marking order oi1 paid on the backend is what makes the success toast appear, so the app
        // must be checking the order after the QR is shown.
        backend.payOrders().get("oi1").put("state", "paid");
        assertTrue(toasted("支付成功"));

        openUserCenter(XxUserCenterDialog_mx.class);
        customerServiceFrom("mx_xinxin_kefu", XxUserCenterDialog_mx.class);
        ListView mine = claimTheGift("mx_xinxin_gift");
        // The code cell of the row copies CODE-1 to the clipboard, checked through the system
        // ClipboardManager.
        tap(row(mine, 0).findViewById(id("tv_get_dhm")));
        assertTrue(toasted("复制成功！"));
        assertEquals("CODE-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Clicking the row itself opens the code detail, whose four fields must match the seeded
        // gift and its code.
        mine.performItemClick(row(mine, 0), 0, 0);
        await(GetGiftCodeDialog.class);
        assertEquals("新手礼包 游戏内兑换 2030-12-31 CODE-1", text("xinxin_giftname_detail") + " " + text("tv_gift_text")
                + " " + text("xixnin_tv_end_time") + " " + text("xinxin_tv_giftcode"));
    }

    @Test
    public void moriPayFailureLeadsToCustomerServiceAndItsCodesShowInTheRows() throws Exception {
        // With this package installed, the zfb pay way goes through PayTask, whose default result
        // leads to the pay-fail dialog.
        install("com.eg.android.AlipayGphone");
        loggedIn("ui_mori", XxLoginDialog_mr.class, "mr_rb_account_login");
        pay(6);
        payWith("xinxin_ll_zfbpay");
        await(PayFailTipsDialog.class);
        // The fail dialog's tip leads to customer service, which is then closed before the user
        // center is used.
        tap("tv_tip");
        await(XxContactCustomerServicesDialog.class);
        tap("xinxin_iv_close_dia");

        openUserCenter(XxUserCenterDialog_mr.class);
        customerServiceFrom("mr_xinxin_kefu", XxUserCenterDialog_mr.class);
        View row = row(claimTheGift("mr_xinxin_gift"), 0);
        // Mori's code row shows the code and its deadline in separate cells.
        assertEquals("CODE-1 有效期:2030-12-31", ((TextView) row.findViewById(id("xinxin_tv_gift_code"))).getText()
                + " " + ((TextView) row.findViewById(id("xinxin_tv_end_time"))).getText());
    }
}
