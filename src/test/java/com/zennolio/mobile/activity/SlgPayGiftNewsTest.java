/*
 * Robolectric tests of the slg pay dialog with coupons, and of the gift and news dialogs opened
 * from the float menu. playingSlg seeds an account and channel 67, saves the login on the device,
 * launches, selects ui_sanguo through XXConfig.setAppInfo and waits until the player is in the
 * game. The helpers read the tabbed dialogs: list finds a tab's ListView through the child
 * fragment tag, rowText joins the texts of named views in one row, rows polls the adapter count,
 * and toastAfter counts new toasts. Lists fill only after the Backend replies, so every count is
 * polled, not read once.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXConfig;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.slg.dialog.XxCouponDialog_slg;
import com.zennolio.slg.dialog.XxGetGiftCodeDialog_slg;
import com.zennolio.slg.dialog.XxGiftBagDialog_slg;
import com.zennolio.slg.dialog.XxNewsDetailDialog_slg;
import com.zennolio.slg.dialog.XxNewsDialog_slg;
import com.zennolio.slg.dialog.XxPayDialog_slg;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The slg flavor's pay with coupons, gifts and news, the flavor selected as a game selects it at start. */
public class SlgPayGiftNewsTest extends StartedApp {
    /** A player whose login the device keeps starts a game that selects the slg flavor. */
    private void playingSlg() throws Exception {
        backend.putAccount("sam", "pw1", null);
        backend.putChannelPlatform("67", "1");
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "sam", "pw1", true);
        app = (started = AppHost.launch()).get();
        // The flavor is selected after launch and before permissions are granted; after recreate
        // it is selected again for the new activity.
        XXConfig.setAppInfo(app, "ui_sanguo");
        AppHost.grantAsked(app);
        assertTrue(playing("sam"));
    }

    /** The list of a tab of the dialog on top (its child fragment by tag). */
    private ListView list(String tab) {
        // The tags are used as written in both the coupon and the gift dialog: xxGiftBagFragment
        // for the unused or unclaimed tab, xxNumberCaseFrgment for the used or claimed one.
        return AppHost.top(app).getChildFragmentManager().findFragmentByTag(tab).getView().findViewById(id("rlv_notice"));
    }

    private String rowText(ListView list, int i, String... ids) {
        StringBuilder s = new StringBuilder();
        for (String v : ids) {
            // A space goes before every text but the first, so ids a and b give "textA textB".
            s.append(s.length() == 0 ? "" : " ").append(((TextView) row(list, i).findViewById(id(v))).getText());
        }
        return s.toString();
    }

    private boolean rows(ListView list, int n) throws Exception {
        // Waits until the adapter holds exactly n rows, failing if the list never reaches that
        // count.
        return AppHost.runUntil(() -> list.getAdapter().getCount() == n, 5);
    }

    /** Taps a tab; the tab's list is shown, the other's hidden. */
    private void tab(String button, String shown, String hidden) throws Exception {
        tap(button);
        assertTrue(AppHost.runUntil(() -> list(shown).isShown() && !list(hidden).isShown(), 5));
    }

    private String toastAfter(View view) throws Exception {
        // The toast count is compared instead of the latest text, so a toast repeating the
        // previous text still counts as new.
        int shown = ShadowToast.shownToastCount();
        tap(view);
        assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() > shown, 5));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCouponChosenInThePayLowersThePriceTheOrderIsChargedAndUsedCouponsAreReceivedAgain() throws Exception {
        // The coupon row of the pay dialog is shown only when the Backend's coupon_open setting is
        // on.
        backend.putLoginConfig("coupon_open", 1);
        // The id returned for the 5-off coupon is kept to check later that the order was charged
        // with it.
        String five = backend.putCoupon("sam", Map.of("title", "满6减5", "coupon_money", 5, "min_order_money", 6, "expire_date", "2030-12-31"));
        backend.putCoupon("sam", Map.of("title", "满50减10", "coupon_money", 10, "min_order_money", 50, "expire_date", "2030-12-31"));
        // A used coupon with one_more set appears on the used tab with a button to claim it again.
        backend.putCoupon("sam", Map.of("title", "首充券", "coupon_money", 3, "min_order_money", 1, "used", 1, "one_more", 1));
        playingSlg();
        XXPayParams p = new XXPayParams();
        p.setPrice(6);
        p.setServerName("S1");
        p.setRoleName("Hero");
        p.setProductDesc("60钻石");
        XxAPI.getInstance().pay(app, p);
        await(XxPayDialog_slg.class);
        assertTrue(AppHost.runUntil(() -> view("ll_coupon_slg").isShown(), 5));
        assertEquals("6.0 【S1】-  Hero 60钻石", text("xinxin_tv_price") + " " + text("xinxin_tv_service_name") + " "
                + text("xinxin_tv_game_name") + " " + text("xinxin_tv_game_hint"));

        tap("ll_coupon_slg");
        await(XxCouponDialog_slg.class);
        ListView unused = list("xxGiftBagFragment");
        // Only the two unused coupons are listed; the used one appears on the other tab.
        assertTrue(rows(unused, 2));
        assertEquals("满6减5 5.0 满6.0元可用 有效期至2030-12-31", rowText(unused, 0, "tv_coupon_name", "tv_coupon_price", "tv_coupon_max_price", "tv_coupon_end_time"));
        tab("rb_collected", "xxNumberCaseFrgment", "xxGiftBagFragment");
        ListView used = list("xxNumberCaseFrgment");
        assertTrue(rows(used, 1));
        // Claiming again adds the coupon to the unused list (2 becomes 3) and hides its button.
        assertEquals("领取成功", toastAfter(row(used, 0).findViewById(id("tv_coupon_use"))));
        assertTrue(rows(unused, 3));
        assertTrue(AppHost.runUntil(() -> row(used, 0).findViewById(id("tv_coupon_use")).getVisibility() == View.GONE, 5));
        // recreate rebuilds the activity, and the coupon dialog is expected on top again once the
        // flavor is reapplied.
        app = started.recreate().get();
        XXConfig.setAppInfo(app, "ui_sanguo");
        await(XxCouponDialog_slg.class);
        unused = list("xxGiftBagFragment");
        tab("rb_uncollected", "xxGiftBagFragment", "xxNumberCaseFrgment");
        assertTrue(rows(unused, 3));
        // Row 1 needs an order of 50 and this order is 6, so it is refused with a toast.
        assertEquals("该代金券满50.0元可用", toastAfter(row(unused, 1).findViewById(id("tv_coupon_use"))));
        tap(row(unused, 0).findViewById(id("tv_coupon_use")));
        await(XxPayDialog_slg.class);
        // Price 6.0 minus the 5.0 coupon shows 1.0, with the old price 6.0 shown as well.
        assertEquals("1.0 -5.0 6.0", text("xinxin_tv_price") + " " + text("tv_coupon_price") + " " + text("xinxin_tv_old_price"));
        assertTrue(view("xinxin_tv_old_price").isShown());

        tap("xinxin_ll_zfbpay");
        assertTrue(AppHost.runUntil(() -> view("iv_qr").isShown() && !view("ll_sel_pay").isShown(), 5));
        // Choosing a pay method shows a QR code and creates order oi1 charged "1.00" with the
        // chosen coupon id in cpc.
        assertEquals(five + " 1.00", backend.payOrders().get("oi1").get("cpc") + " " + backend.payOrders().get("oi1").get("amount"));
        backend.payOrders().get("oi1").put("state", "paid");
        // Marking the order paid in the Backend is enough: the app notices, toasts and closes the
        // pay dialog.
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast("订单已支付") && !(AppHost.top(app) instanceof XxPayDialog_slg), 10));

        pay(6);
        await(XxPayDialog_slg.class);
        tap("ll_coupon_slg");
        await(XxCouponDialog_slg.class);
        // The 5-off coupon is spent, so two remain. Row 1 yields an amount of "3.00", that is 6 -
        // 3 with the reclaimed 3-off coupon.
        assertTrue(rows(unused = list("xxGiftBagFragment"), 2));
        tap(row(unused, 1).findViewById(id("tv_coupon_use")));
        payWith(XxPayDialog_slg.class, "xinxin_ll_zfbpay");
        assertTrue(AppHost.runUntil(() -> "3.00".equals(backend.payOrders().get("oi2").get("amount")), 5));
        backend.payOrders().get("oi2").put("state", "paid");
        assertTrue(AppHost.runUntil(() -> !(AppHost.top(app) instanceof XxPayDialog_slg), 10));
        pay(6);
        payWith(XxPayDialog_slg.class, "xinxin_ll_zfbpay");
        assertTrue(AppHost.runUntil(() -> view("iv_qr").isShown(), 5));
        // A pay with no coupon picked creates oi3 with no cpc.
        assertNull(backend.payOrders().get("oi3").get("cpc"));
    }

    @Test
    public void theFloatMenuOpensGiftsToClaimAndSeeAndTheNewsByKind() throws Exception {
        backend.putGift("g1", Map.of("name", "新手礼包", "content", "金币x100", "s_date", "2024-01-01", "e_date", "2030-12-31"), "CODE-1", "CODE-2");
        backend.putGift("g2", Map.of("name", "限量礼包", "content", "坐骑"));
        backend.putArticle(1, Map.of("title", "停服维护公告", "create_time", "2024-05-01"));
        backend.putArticle(2, Map.of("title", "端午活动", "creator", "运营", "create_time", "2024-06-01", "content", "<b>登录</b>领粽子"));
        playingSlg();
        tap(menu().findViewById(id("xinxin_rbtn_float_gif")));
        await(XxGiftBagDialog_slg.class);
        ListView gifts = list("xxGiftBagFragment");
        // Two gifts are seeded but only one row is expected; after its claim the list empties.
        assertTrue(rows(gifts, 1));
        assertEquals("新手礼包 金币x100 剩余100.0%", rowText(gifts, 0, "tv_t", "tv_content", "tv_zb"));
        assertEquals("领取成功", toastAfter(row(gifts, 0).findViewById(id("tv_get_code"))));
        assertTrue(rows(gifts, 0));
        tab("rb_collected", "xxNumberCaseFrgment", "xxGiftBagFragment");
        ListView mine = list("xxNumberCaseFrgment");
        assertTrue(rows(mine, 1));
        tap(row(mine, 0).findViewById(id("tv_get_code")));
        await(XxGetGiftCodeDialog_slg.class);
        // The claimed gift shows its first code and its date range.
        assertEquals("CODE-1 发放日期：2024-01-01 - 2030-12-31", text("xinxin_tv_giftcode") + " " + text("tv_data"));
        tap("xinxin_getgiftcode_copy");
        // Copying puts the code on the clipboard as the first clip item, and the gift dialog comes
        // back on top.
        assertEquals("CODE-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        await(XxGiftBagDialog_slg.class);
        tap("xinxin_iv_close_dia");

        tap(menu().findViewById(id("xinxin_tv_news")));
        await(XxNewsDialog_slg.class);
        DialogFragment news = AppHost.top(app);
        // The first child fragment is the notice tab; the activity tab's fragment exists only
        // after its tab is tapped, so the count is polled until it reaches two.
        ListView notices = news.getChildFragmentManager().getFragments().get(0).getView().findViewById(id("rlv_notice"));
        assertTrue(rows(notices, 1));
        assertEquals("停服维护公告 2024-05-01", rowText(notices, 0, "tv_t", "tv_time"));
        tap("rb_activity");
        assertTrue(AppHost.runUntil(() -> news.getChildFragmentManager().getFragments().size() == 2, 5));
        ListView activities = news.getChildFragmentManager().getFragments().get(1).getView().findViewById(id("rlv_notice"));
        assertTrue(rows(activities, 1) && AppHost.runUntil(() -> activities.isShown() && !notices.isShown(), 5));
        tap(row(activities, 0).findViewById(id("ll_item")));
        await(XxNewsDetailDialog_slg.class);
        assertTrue(AppHost.runUntil(() -> text("tv_title").equals("端午活动"), 5));
        // The article's HTML content is shown as text with its tags dropped.
        assertEquals("作者:运营 时间:2024-06-01 登录领粽子", text("tv_zz") + " " + text("tv_time") + " " + text("tv_content"));
    }
}
