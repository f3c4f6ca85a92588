/*
 * Exercises the XxAPI SDK end to end against the local backend: pay, the float ball and its menu,
 * gifts, customer service, anti-addiction verdicts and role data. Dialogs are driven by tapping
 * views found by resource name. Most tests call loggedIn first, which stores an account and a
 * channel platform on the backend, starts the app and logs in, keeping the account's uid for role
 * lookups. Waits use AppHost.runUntil with a timeout in seconds. Each test checks what the player
 * sees together with what the backend recorded.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.ysdk.Sdk;
import com.zennolio.game.sdk.XXConfig;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.dialog.GetGiftCodeDialog;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.GiftContentDialog;
import com.zennolio.gamesdk.dialog.PayFailTipsDialog;
import com.zennolio.gamesdk.dialog.PayTipsDialog;
import com.zennolio.gamesdk.dialog.XxAuthenticationDialog;
import com.zennolio.gamesdk.dialog.XxBindingPhoneDialog;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxNoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.XxPayDialog;
import com.zennolio.gamesdk.dialog.XxPreventIndulgenceTipsDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.js.WebJs;

import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Pay, the float ball and its menu, gifts, customer service, anti-addiction tips and role data. */
public class PayGiftServiceJobsTest extends StartedApp {
    private String uid;

    private void loggedIn() throws Exception {
        // The backend data is stored before start so the app's startup and login requests find it.
        uid = backend.putAccount("alice", "pw1", null);
        backend.putChannelPlatform("67", "1");
        start();
        loginAs("alice", "pw1");
    }

    private Intent opened() throws Exception {
        // Waits up to 5 seconds for a started activity and then consumes it, so consecutive calls
        // return successive launches.
        assertTrue(AppHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5));
        return shadowOf(app).getNextStartedActivity();
    }

    private String qr() throws Exception {
        // Decodes the QR image on the pay dialog back into its text.
        return Sdk.scan(((BitmapDrawable) ((ImageView) view("iv_qr")).getDrawable()).getBitmap());
    }

    @Test
    public void payShowsTheOrderAndEndsPaidOnlyForAnOrderTheBackendHasPaid() throws Exception {
        backend.putPayNotice("首充双倍");
        backend.putDiscount("9折", 0.9);
        loggedIn();
        pay(6);
        await(XxPayDialog.class);
        // The shown price applies the discount: 6 × 0.9 = 5.40.
        assertEquals("5.40元 9折 【Server 1】-  Hero 60钻石礼包", text("xinxin_tv_price") + " " + text("xinxin_tv_price_discount")
                + " " + text("xinxin_tv_service_name") + " " + text("xinxin_tv_game_name") + " " + text("xinxin_tv_game_hint"));
        assertTrue(AppHost.runUntil(() -> "首充双倍".equals(text("xinxin_tv_notify")) && view("xinxin_ll_notify").isShown(), 5));
        // The backend order keeps the undiscounted amount 6.0 together with the player's name,
        // role and ext value.
        assertEquals("alice 6.0 Hero ext-1", backend.payOrders().get("oi1").get("urN") + " " + backend.payOrders().get("oi1").get("oiM")
                + " " + backend.payOrders().get("oi1").get("rlN") + " " + backend.payOrders().get("oi1").get("ext"));

        payWith("xinxin_ll_zfbpay");
        // With Alipay not installed, choosing it switches the dialog to a QR code for order oi1.
        assertTrue(AppHost.runUntil(() -> view("ll_qr_pay").isShown() && !view("ll_normal_pay").isShown(), 5));
        assertEquals("使用支付宝扫一扫，快速支付", text("tv_qr_pay_text"));
        assertEquals("https://face.sdk-main.example/mpsw/cashier?way=qr_ym&oi=oi1", qr());
        // runUntil returning false means the dialog stayed on top for the full 3 seconds while the
        // order was unpaid.
        assertFalse(AppHost.runUntil(() -> !(AppHost.top(app) instanceof XxPayDialog), 3));
        // Once the backend marks the order paid, the open dialog reports success and closes.
        backend.payOrders().get("oi1").put("state", "paid");
        assertTrue(toasted("支付成功"));
        assertTrue(ShadowToast.showedToast("订单已支付"));
        assertFalse(AppHost.top(app) instanceof XxPayDialog);

        pay(6);
        install("com.tencent.mm");
        // With WeChat installed, its pay opens XxWebReActivity for the next order, oi2, instead of
        // a QR code.
        payWith("xinxin_ll_wxpay");
        Intent page = opened();
        assertEquals(XxWebReActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://face.sdk-main.example/mpsw/cashier?way=w_htm&oi=oi2", page.getStringExtra("pay_url"));
        // A result code of 0 from that page leads to the failure dialog and the unpaid toast.
        shadowOf(app).receiveResult(page, 0, null);
        await(PayFailTipsDialog.class);
        assertTrue(toasted("支付失败"));
        assertTrue(ShadowToast.showedToast("订单未支付"));
        tap("tv_ok");
    }

    @Test
    public void alipayIsUnpaidUnlessTheTestPaysAndClosingThePayLogsWhyAndCancels() throws Exception {
        install("com.eg.android.AlipayGphone");
        loggedIn();
        pay(6);
        payWith("xinxin_ll_zfbpay");
        await(PayFailTipsDialog.class);
        assertTrue(toasted("支付失败"));
        tap("tv_ok");
        // PayTask's static result is reset in finally, so a failed assertion cannot leave later
        // tests paying.
        PayTask.resultStatus = "9000";
        try {
            pay(6);
            payWith("xinxin_ll_zfbpay");
            assertTrue(toasted("支付成功"));
        } finally {
            PayTask.resultStatus = "6001";
        }
        pay(6);
        await(XxPayDialog.class);
        // Closing asks for confirmation: return goes back to the pay dialog, and closing again
        // then choosing not to recharge cancels.
        tap("xinxin_iv_close_dia");
        await(PayTipsDialog.class);
        tap("tv_return");
        await(XxPayDialog.class);
        tap("xinxin_iv_close_dia");
        await(PayTipsDialog.class);
        tap("tv_no_recharge");
        assertTrue(toasted("支付取消"));
        assertFalse(AppHost.top(app) instanceof XxPayDialog);
        assertTrue(AppHost.runUntil(() -> backend.reports("payCloseLog.php").size() == 3, 5));
        // The first report belongs to oi1's failed Alipay attempt and the other two to oi3's two
        // closes, in that order; oi2 was the paid order.
        assertEquals("oi1:6 oi3:4 oi3:3", backend.reports("payCloseLog.php").stream()
                .map(r -> r.get("order_id") + ":" + r.get("close_type_id")).collect(Collectors.joining(" ")));
    }

    @Test
    public void aSecondOrderWhileOneIsFetchedATooLargeAmountAndAnAntiAddictionVerdictStopThePay() throws Exception {
        loggedIn();
        pay(20000);
        assertTrue(toasted("充值金额过大，请重新选择"));
        assertFalse(AppHost.top(app) instanceof XxPayDialog);

        pay(6);
        // The second pay call comes 1100 ms after the first, while that order is still being
        // fetched, and is refused with a toast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        XxAPI.getInstance().pay(app, new XXPayParams());
        assertTrue(toasted("订单获取中，请勿重复下单"));
        await(XxPayDialog.class);
        assertEquals(2, backend.payOrders().size());
        tap("xinxin_iv_close_dia");
        await(PayTipsDialog.class);
        tap("tv_place_order");

        // A pay verdict stops the order before it is made, so the order count stays at 2. Its
        // message and button names fill the tips dialog.
        backend.putVerdict("alice", "pay", "{\"sm_message\":\"未成年人充值受限\",\"sm_buttons\":[\"btn_submit_logout\",\"btn_autonym\"]}");
        pay(6);
        await(XxPreventIndulgenceTipsDialog.class);
        assertEquals(2, backend.payOrders().size());
        assertEquals("未成年人充值受限 退出游戏 立即实名", text("tvTips") + " " + text("xinxin_btn_cancel") + " " + text("xinxin_btn_submit"));
        // The cancel button here leads back to the login dialog.
        tap("xinxin_btn_cancel");
        await(XxLoginDialog.class);
    }

    @Test
    public void theNoticeBeforeLoginAndAnAntiAddictionVerdictAtLogin() throws Exception {
        backend.putAccount("bob", "pw1", null);
        // The verdict for bob's login offers wait and verify; submit opens the authentication
        // dialog.
        backend.putVerdict("bob", "login", "{\"sm_message\":\"请先完成实名认证\",\"sm_buttons\":[\"btn_wait_autonym\",\"btn_autonym\"]}");
        backend.putNotice("https://image.sdk-main.example/notice.html");
        start();
        // The notice comes before the login dialog, which appears only after the notice is closed.
        await(XxNoticeBeforeLoginDialog.class);
        assertEquals("https://image.sdk-main.example/notice.html", shadowOf((WebView) view("xinxin_webview_notice")).getLastLoadedUrl());
        tap("xinxin_iv_close_dia");
        await(XxLoginDialog.class);
        tap("xinxin_tv_registeraccount");
        type("xinxin_account_login_account", "bob");
        type("xinxin_account_login_password", "pw1");
        tap(LOGIN);
        await(XxPreventIndulgenceTipsDialog.class);
        assertEquals("请先完成实名认证 稍后实名 立即实名", text("tvTips") + " " + text("xinxin_btn_cancel") + " " + text("xinxin_btn_submit"));
        tap("xinxin_btn_submit");
        await(XxAuthenticationDialog.class);
    }

    @Test
    public void theFloatBallShrinksSnapsToASideAndItsMenuOpensTheOfficialSiteAndGifts() throws Exception {
        backend.putLoginConfig("red_tip", 1);
        backend.putLoginConfig("switch_official", 1);
        backend.putLoginConfig("official_url", "https://www.game.example/");
        loggedIn();
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        View ball = XxFloatView.getInstance().getContentView();
        ImageView dot = ball.findViewById(id("xinxin_red_dot_float"));
        int big = dot.getDrawable().getIntrinsicWidth();
        // The float dot shrinks on its own after it is shown; the original width is kept to check
        // that it is restored.
        assertTrue(AppHost.runUntil(() -> dot.getDrawable().getIntrinsicWidth() < big, 10));

        View button = ball.findViewById(id("img_floatwindows"));
        // A tap at x 10, then a press at 10 moved to 100. The drag moves the ball by the 90-pixel
        // difference, as asserted below.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_UP, 10}, {MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}};
        for (int[] touch : touches) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 400, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(90, ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).x);
        // Releasing snaps the ball to x 0 and brings the dot back to full size.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((WindowManager.LayoutParams) ball.getRootView().getLayoutParams()).x);
        assertEquals(big, dot.getDrawable().getIntrinsicWidth());

        tap(menu().findViewById(id("xinxin_tv_official_website")));
        Intent site = opened();
        assertEquals(XxCommonWebActivity.class.getName(), site.getComponent().getClassName());
        // The official-site item opens the configured URL with action 390.
        assertEquals("https://www.game.example/ 390", site.getStringExtra("url") + " " + site.getStringExtra("action"));
        View menu = menu();
        assertTrue(menu.findViewById(id("xinxin_red_dot")).isShown());
        tap(menu.findViewById(id("xinxin_rbtn_float_gif")));
        await(GiftBagDialog.class);
        // Opening gifts from the menu hides the float ball's dot.
        assertFalse(dot.isShown());
    }

    /**
     * The button's label, plus " (disabled)" when it cannot be clicked.
     */
    private String button(ListView list, int i) {
        TextView b = row(list, i).findViewById(id("xinxin_btn_getgift"));
        return b.getText() + (b.isEnabled() ? "" : " (disabled)");
    }

    @Test
    public void giftsAreClaimedOnceWhileCodesLastAndAskForWhatTheyNeed() throws Exception {
        // g1 has two codes, g2 one code but needs a bound phone, and g3 none, so its button reads
        // sold out and is disabled.
        backend.putGift("g1", Map.of("name", "新手礼包", "content", "金币x100", "usage", "游戏内兑换", "e_date", "2030-12-31"), "CODE-1", "CODE-2");
        backend.putGift("g2", Map.of("name", "绑定礼包", "content", "钻石x10", "e_date", "2030-12-31", "need", "phone"), "CODE-3");
        backend.putGift("g3", Map.of("name", "限量礼包", "content", "坐骑", "e_date", "2030-12-31"));
        loggedIn();
        tap(menu().findViewById(id("xinxin_rbtn_float_gif")));
        await(GiftBagDialog.class);
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        assertTrue(AppHost.runUntil(() -> gifts.getAdapter().getCount() == 3, 5));
        // The remaining count of 2 comes from g1's two codes.
        assertEquals("新手礼包 剩余量:2 截止日期:2030-12-31", ((TextView) row(gifts, 0).findViewById(id("xinxin_tv_gift_name"))).getText()
                + " " + ((TextView) row(gifts, 0).findViewById(id("xinxin_tv_gift_surplus"))).getText()
                + " " + ((TextView) row(gifts, 0).findViewById(id("xinxin_tv_gift_deadline"))).getText());
        assertEquals("领取 领取 已领完 (disabled)", button(gifts, 0) + " " + button(gifts, 1) + " " + button(gifts, 2));

        // Claiming hands out the first unused code. After the copy, the list reloads with the
        // button disabled and one entry in the player's own codes.
        tap(row(gifts, 0).findViewById(id("xinxin_btn_getgift")));
        await(GetGiftCodeDialog.class);
        assertEquals("CODE-1", text("xinxin_tv_giftcode"));
        tap("xinxin_getgiftcode_copy");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toasted("复制成功！"));
        await(GiftBagDialog.class);
        assertTrue(AppHost.runUntil(() -> button(gifts, 0).equals("已领取 (disabled)"), 5));
        ListView mine = (ListView) view("xinxin_lv_number_case");
        assertTrue(AppHost.runUntil(() -> mine.getAdapter().getCount() == 1, 5));
        assertEquals("CODE-1", ((TextView) row(mine, 0).findViewById(id("xinxin_tv_gift_code"))).getText().toString());

        gifts.performItemClick(row(gifts, 0), 0, 0);
        await(GiftContentDialog.class);
        assertEquals("新手礼包 游戏内兑换", text("xinxin_tv_gift_name_detail") + " " + text("xinxin_tv_gift_getgift_detail"));
        tap("xinxin_iv_close_dia");
        await(GiftBagDialog.class);
        // g2 asks for a phone binding first, and the dialog's right button opens the binding
        // dialog.
        tap(row(gifts, 1).findViewById(id("xinxin_btn_getgift")));
        await(XxCommomDialog.class);
        assertEquals("领取该礼包需要先绑定手机", text("xinxin_tv_dialog_content"));
        tap("xinxin_tv_dialog_right");
        await(XxBindingPhoneDialog.class);
    }

    /** The gift dialog of a player logged in, with one gift listed. */
    private ListView oneGift() throws Exception {
        backend.putGift("g1", Map.of("name", "新手礼包", "content", "金币x100", "usage", "游戏内兑换", "e_date", "2030-12-31"), "CODE-1");
        loggedIn();
        tap(menu().findViewById(id("xinxin_rbtn_float_gif")));
        await(GiftBagDialog.class);
        ListView gifts = (ListView) view("xinxin_lv_gift_bag");
        assertTrue(AppHost.runUntil(() -> gifts.getAdapter().getCount() == 1, 5));
        return gifts;
    }

    @Test
    public void aGiftsDetailAndItsCodeShowAgainWhenTheSystemRecreatesTheScreen() throws Exception {
        ListView gifts = oneGift();
        gifts.performItemClick(row(gifts, 0), 0, 0);
        await(GiftContentDialog.class);
        // Recreating the activity must bring the detail dialog back with the same gift.
        app = started.recreate().get();
        await(GiftContentDialog.class);
        assertEquals("新手礼包 游戏内兑换", text("xinxin_tv_gift_name_detail") + " " + text("xinxin_tv_gift_getgift_detail"));
        tap("xinxin_iv_close_dia");
        await(GiftBagDialog.class);
        ListView shown = (ListView) view("xinxin_lv_gift_bag");
        assertTrue(AppHost.runUntil(() -> shown.getAdapter().getCount() == 1, 5));
        tap(row(shown, 0).findViewById(id("xinxin_btn_getgift")));
        await(GetGiftCodeDialog.class);
        // The claimed code also survives recreation, without a second claim.
        app = started.recreate().get();
        await(GetGiftCodeDialog.class);
        assertEquals("CODE-1", text("xinxin_tv_giftcode"));
    }

    @Test
    public void aGiftDialogClosedWhileItsCodeIsFetchedLeavesTheCodeClaimed() throws Exception {
        ListView gifts = oneGift();
        // Counts the list requests made before the claim, so only a reload after it raises the
        // count.
        long listed = backend.requests().stream().filter(r -> r.matches(".*\\bdo=gamecode\\b.*")).count();
        int toasts = ShadowToast.shownToastCount();
        row(gifts, 0).findViewById(id("xinxin_btn_getgift")).performClick();
        view("xinxin_iv_close_dia").performClick();
        // the claim's answer reloads the list
        assertTrue(AppHost.runUntil(() -> backend.requests().stream().filter(r -> r.matches(".*\\bdo=gamecode\\b.*")).count() > listed, 5));
        // neither a code nor a failure is shown
        assertFalse(AppHost.runUntil(() -> AppHost.top(app) instanceof GetGiftCodeDialog || ShadowToast.shownToastCount() > toasts, 1));
    }

    @Test
    public void customerServiceShowsOnlyTheContactsGivenAndEachOneWorks() throws Exception {
        backend.putContact("kft", "4000000000");
        backend.putContact("kfq", "10001");
        backend.putContact("kfq_url", "mqqwpa://im/chat?uin=10001");
        backend.putContact("contactURL", "https://kf.game.example/");
        backend.putContact("gamePlayer", "游戏公众号");
        loggedIn();
        tap(menu().findViewById(id("xinxin_tv_customer_service")));
        await(XxContactCustomerServicesDialog.class);
        // Waits until the loading area is hidden, after which only the contacts given are shown.
        assertTrue(AppHost.runUntil(() -> !view("xinxin_ll_contact_customer").isShown(), 5));
        // No QQ group contact was stored, so that row alone stays hidden.
        assertEquals("true true true false true", view("xinxin_tv_call_phone").isShown() + " " + view("xinxin_tv_add_qq").isShown() + " "
                + view("xinxin_tvcontact_online").isShown() + " " + view("xinxin_tv_add_qq_group").isShown() + " " + view("xinxin_tv_add_wx_gzh").isShown());
        tap("xinxin_tv_call_phone");
        Intent dial = opened();
        assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getData());
        tap("xinxin_tv_add_qq");
        // The QQ entry opens the kfq_url link, not the bare number.
        assertEquals("mqqwpa://im/chat?uin=10001", opened().getDataString());
        tap("xinxin_tvcontact_online");
        Intent online = opened();
        assertEquals(XxCommonWebActivity.class.getName() + " https://kf.game.example/", online.getComponent().getClassName() + " " + online.getStringExtra("url"));
        tap("xinxin_tv_add_wx_gzh");
        await(XxCommomDialog.class);
        // The official-account entry copies its name to the clipboard before asking to open
        // WeChat, which is not installed here.
        assertEquals("游戏公众号", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        tap("xinxin_tv_dialog_right");
        assertTrue(toasted("您的手机没有安装微信"));
    }

    @Test
    public void roleDataGoesToTheBackendAndToTheRedPacketPageWhenThatFlavorAsks() throws Exception {
        loggedIn();
        XxAPI.getInstance().submitData("3", "s1", "Server 1", "", "r1", "Hero", "12", "0", "levelUp", "{}", "warrior", "1", "1700000000", "5000", "2");
        assertTrue(AppHost.runUntil(() -> backend.role(uid) != null, 5));
        Map<String, String> role = backend.role(uid);
        // submitData's positional arguments reach the backend under these keys, with the logged-in
        // account's name added as uname.
        assertEquals("3 s1 r1 Hero 12 warrior 5000 alice", role.get("dataType") + " " + role.get("serverID") + " " + role.get("roleID")
                + " " + role.get("roleName") + " " + role.get("roleLevel") + " " + role.get("role_career") + " " + role.get("fight") + " " + role.get("uname"));
        XXUserExtraData data = new XXUserExtraData();
        data.setDataType(4);
        data.setRoleName("Hero");
        data.setRoleLevel("13");
        XxAPI.getInstance().submitExtendData(app, data);
        // An extended-data submit with level 13 updates the same role record.
        assertTrue(AppHost.runUntil(() -> "13".equals(backend.role(uid).get("roleLevel")), 5));

        XXConfig.setAppInfo(app, "ui_sanguo");
        // Both settings are static, so they are reset in finally. With them set, the role data is
        // also handed to WebJs, which returns it with the player's uid.
        XxBaseInfo.SDK_ENTER_BY_URL = true;
        try {
            XxAPI.getInstance().submitData("4", "s1", "Server 1", "", "r1", "Hero", "14", "0", "levelUp", "{}", "warrior", "1", "1700000000", "5000", "2");
            JSONObject page = new JSONObject(new WebJs(app, new WebView(app), false).getUserData());
            assertEquals("Hero 14 " + uid, page.getString("role_name") + " " + page.getString("role_level") + " " + page.getString("user_id"));
        } finally {
            XXConfig.setAppInfo(app, "");
            XxBaseInfo.SDK_ENTER_BY_URL = false;
        }
    }
}
