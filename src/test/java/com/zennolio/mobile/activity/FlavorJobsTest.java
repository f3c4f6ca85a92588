package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import com.zennolio.game.sdk.XXConfig;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxChangePsdDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxUserCenterDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.mr.dialog.XxLoginDialog_mr;
import com.zennolio.mr.dialog.XxUserCenterDialog_mr;
import com.zennolio.mx.dialog.XxLoginDialog_mx;
import com.zennolio.mx.dialog.XxUserCenterDialog_mx;

import java.util.Map;

import org.junit.Test;

/** The ui_maoxian, ui_mori and ui_gaoda flavors, each selected as a game selects it at start (issue 9). */
public class FlavorJobsTest extends StartedApp {
    private static final String LOGIN = "xinxin_btn_login_account";
    private static final String SITE = "https://image.sdk-main.example/site.html";

    private void start(String flavor, Class<?> login) throws Exception {
        app = (started = AppHost.launch()).get();
        XXConfig.setAppInfo(app, flavor);
        AppHost.grantAsked(app);
        await(login);
    }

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
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        await(center);
    }

    private void opensTheSite(String entry) {
        tap(entry);
        Intent site = shadowOf(app).getNextStartedActivity();
        assertEquals(XxCommonWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(SITE, site.getStringExtra("url"));
    }

    @Test
    public void maoxianLogsInAfterTheAgreementAndItsUserCenterOpensTheSiteAndTheAccount() throws Exception {
        backend.putAccount("mia", "pw1", null);
        backend.putSdkSetting("agreement_checked", 0);
        backend.putLoginConfig("official_url", SITE);
        start("ui_maoxian", XxLoginDialog_mx.class);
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
        type("xinxin_old_psd", "pw1");
        type("xinxin_new_psd", "pw2");
        type("xinxin_again_new_psd", "pw2");
        assertEquals("修改密码成功,请重新登录", toastAfter(LOGIN));
        await(XxLoginDialog_mx.class);
        assertEquals("账号登录", text("xinxin_tv_title"));
    }

    @Test
    public void moriLogsInByPhoneAndItsUserCenterShowsTheUserAndLogsOut() throws Exception {
        String uid = backend.putAccount("rui", "pw1", "13800000011");
        start("ui_mori", XxLoginDialog_mr.class);
        assertTrue(((CompoundButton) view("mr_rb_register")).isChecked());
        tap("mr_rb_phone_login");
        assertEquals("手机登录", text("xinxin_tv_title"));
        type("xinxin_phonenum_input", "13800000011");
        assertEquals("发送验证码成功", toastAfter("xinxin_btn_getverificationcode"));
        type("xinxin_verificationcode_input", backend.sentCode("13800000011"));
        tap("xinxin_btn_login_phonenum");
        openUserCenter(XxUserCenterDialog_mr.class);
        String session = XxAPI.getInstance().getSessionId(app);
        assertEquals("rui", text("mr_xinxin_user_name"));
        assertEquals("UID:" + uid, text("mr_xinxin_user_id"));
        assertEquals("版本:3.4.3", text("mr_xinxin_tv_version"));

        tap("mr_xinxin_logout");
        await(XxLoginDialog_mr.class);
        assertNull(backend.account(session));
        tap("mr_rb_account_login");
        assertEquals("rui", text("xinxin_account_login_account"));
    }

    @Test
    public void gaodaLogsInAfterTheAgreementAndItsUserCenterOpensTheSiteAndTheRedPacket() throws Exception {
        backend.putAccount("gus", "pw1", null);
        backend.putSdkSetting("agreement_checked", 0);
        backend.putSdkSetting("eventInfo", Map.of("status", true, "icon", "https://image.sdk-main.example/rp.png", "address", SITE));
        backend.putLoginConfig("official_url", SITE);
        start("ui_gaoda", XxLoginDialog.class);
        tap("xinxin_tv_registeraccount");
        loginNeedsTheAgreement("gus", "请先阅读并同意协议");

        openUserCenter(XxUserCenterDialog.class);
        assertEquals("账号:gus", text("xinxin_user_name"));
        opensTheSite("xinxin_web");
        assertEquals("请先进入游戏", toastAfter("xinxin_hongbao"));
    }
}
