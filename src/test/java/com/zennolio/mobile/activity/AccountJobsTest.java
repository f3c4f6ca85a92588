package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxAccountUpgradeDialog;
import com.zennolio.gamesdk.dialog.XxAccountUpgradeHintDialog;
import com.zennolio.gamesdk.dialog.XxAuthenticationDialog;
import com.zennolio.gamesdk.dialog.XxBindingPhoneDialog;
import com.zennolio.gamesdk.dialog.XxChangePsdDialog;
import com.zennolio.gamesdk.dialog.XxExitDialog;
import com.zennolio.gamesdk.dialog.XxForgetPsdDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxRegisterQuickDialog;
import com.zennolio.gamesdk.dialog.XxSetPsdDialog;
import com.zennolio.gamesdk.dialog.XxSwiAccountLoadingDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.xinxinh5demo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The account jobs of the default flavor, from the app's start against the backend stand-in. */
public class AccountJobsTest extends StartedApp {
    private static final String LOGIN = "xinxin_btn_login_account";

    private void loginAs(String name, String password) throws Exception {
        await(XxLoginDialog.class);
        if (!text("xinxin_tv_title").equals("账号登录")) {
            tap("xinxin_tv_registeraccount");
        }
        type("xinxin_account_login_account", name);
        type("xinxin_account_login_password", password);
        tap(LOGIN);
        assertTrue(playing(name));
    }

    /** The float ball's menu, its account entry. */
    private void openAccountCenter() throws Exception {
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        tap(shadowOf(app.getApplication()).getLatestPopupWindow().getContentView().findViewById(id("xinxin_tv_account")));
        await(XxAccountDialog.class);
    }

    private void bindPhone(String phone) throws Exception {
        type("xinxin_account_phone", phone);
        assertEquals("验证码已发送", toastAfter("xinxin_btn_get_code"));
        type("xinxin_et_input_code", backend.sentCode(phone));
        assertEquals("手机绑定成功", toastAfter("xinxin_btn_bind_phone"));
    }

    private void assertLoggedOut() throws Exception {
        await(XxLoginDialog.class);
        assertEquals("about:blank", gameUrl());
        assertEquals(View.VISIBLE, app.findViewById(R.id.tw_homepage_readypage).getVisibility());
    }

    @Test
    public void accountLoginShowsTheBackendsRefusalsThenEntersTheGame() throws Exception {
        backend.putAccount("alice", "pw1", null);
        backend.putLoginConfig("red_tip", 1);
        start();
        shadowOf((WebView) app.findViewById(R.id.tw_game_webview)).performSuccessfulPageLoadClientCallbacks();
        await(XxLoginDialog.class);
        tap("xinxin_tv_registeraccount");
        assertEquals("账号登录", text("xinxin_tv_title"));
        assertEquals("请输入账号和密码", toastAfter(LOGIN));
        type("xinxin_account_login_account", "alice");
        type("xinxin_account_login_password", "bad");
        assertEquals("账号或密码错误", toastAfter(LOGIN));
        assertTrue(AppHost.top(app) instanceof XxLoginDialog);

        type("xinxin_account_login_password", "pw1");
        tap(LOGIN);
        assertTrue(playing("alice"));
        assertFalse(AppHost.top(app) instanceof XxLoginDialog);
        AppHost.runUntil(() -> false, 1);
        assertEquals(View.GONE, app.findViewById(R.id.tw_homepage_readypage).getVisibility());
        assertEquals("pw1", LoginInfoUtils.getLastLoginInfo(app, LoginInfoUtils.getLoginInfoFormSDCard()).getP());
        assertTrue((Boolean) SPUtils.get(app, "isautologin", false));
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        assertEquals(View.VISIBLE, XxFloatView.getInstance().getContentView().findViewById(id("xinxin_red_dot_float")).getVisibility());
        assertTrue(AppHost.runUntil(() -> backend.requests().stream().anyMatch(r -> r.matches(".*\\bdo=accountUp\\b.*")), 5));
    }

    @Test
    public void theNextStartLogsInByItselfOrOffersTheSavedAccounts() throws Exception {
        backend.putAccount("bob", "pwb", null);
        backend.putAccount("alice", "pw1", null);
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "bob", "pwb", true);
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "alice", "pw1", true);
        start();
        await(XxSwiAccountLoadingDialog.class);
        assertEquals("亲爱的alice，登陆中", text("xinxin_tv_loading_text"));
        assertTrue(playing("alice"));

        start();
        await(XxSwiAccountLoadingDialog.class);
        tap("xinxin_btn_swi_account");
        await(XxLoginDialog.class);
        assertEquals("alice", text("xinxin_account_login_account"));
        tap("xinxin_account_login_more");
        ListView saved = (ListView) shadowOf(app.getApplication()).getLatestPopupWindow().getContentView();
        tap(((ViewGroup) saved.getAdapter().getView(1, null, saved)).getChildAt(2));
        assertEquals("", text("xinxin_account_login_account"));
        tap(((ViewGroup) saved.getAdapter().getView(1, null, saved)).getChildAt(1));
        assertEquals("pwb", text("xinxin_account_login_password"));
        tap(LOGIN);
        assertTrue(playing("bob"));
        assertEquals(1, LoginInfoUtils.getLoginInfoFormSDCard().size());
    }

    @Test
    public void phoneLoginNeedsTheCodeSentToThePhone() throws Exception {
        backend.putAccount("carol", "pwc", "13800000001");
        start();
        await(XxLoginDialog.class);
        tap("xinxin_tv_phonelogin");
        assertEquals("手机登录", text("xinxin_tv_title"));
        assertEquals("请先获取验证码", toastAfter("xinxin_btn_login_phonenum"));
        type("xinxin_phonenum_input", "13800000001");
        assertEquals("发送验证码成功", toastAfter("xinxin_btn_getverificationcode"));
        type("xinxin_verificationcode_input", backend.sentCode("13800000001"));
        tap("xinxin_btn_login_phonenum");
        assertTrue(playing("carol"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToTheBoundPhone() throws Exception {
        backend.putAccount("dave", "old1", "13800000002");
        start();
        await(XxLoginDialog.class);
        tap("xinxin_tv_registeraccount");
        tap("xinxin_login_forget_password");
        await(XxForgetPsdDialog.class);
        assertEquals("请输入用户名", toastAfter("xinxin_btn_get_code"));
        type("xinxin_input_account", "dave");
        type("xinxin_input_phone", "13800000002");
        assertEquals("请输入验证码", toastAfter("xinxin_btn_bind_phone"));
        assertEquals("验证码发送成功", toastAfter("xinxin_btn_get_code"));
        type("xinxin_et_input_code", backend.sentCode("13800000002"));
        tap("xinxin_btn_bind_phone");
        await(XxSetPsdDialog.class);
        type("xinxin_input_newpsd", "new2");
        type("xinxin_input_newpsd_again", "new3");
        assertEquals("您两次输入的密码不一致!", toastAfter("xinxin_btn_set_psd"));
        type("xinxin_input_newpsd_again", "new2");
        assertEquals("密码重置成功", toastAfter("xinxin_btn_set_psd"));

        await(XxLoginDialog.class);
        type("xinxin_account_login_account", "dave");
        type("xinxin_account_login_password", "old1");
        assertEquals("账号或密码错误", toastAfter(LOGIN));
        loginAs("dave", "new2");
    }

    @Test
    public void theAccountCenterBindsAPhoneChecksTheRealNameAndChangesThePassword() throws Exception {
        backend.putAccount("erin", "pw1", null);
        start();
        loginAs("erin", "pw1");
        openAccountCenter();
        assertEquals(View.GONE, view("xinxin_tv_account_upgrade").getVisibility());
        tap("xinxin_tv_binding_phone");
        await(XxBindingPhoneDialog.class);
        bindPhone("13800000003");
        await(XxAccountDialog.class);
        assertEquals(View.GONE, view("xinxin_tv_binding_phone").getVisibility());

        tap("xinxin_tv_registration");
        await(XxAuthenticationDialog.class);
        assertEquals("请输入真实姓名", toastAfter("xinxin_btn_submit"));
        type("xinxin_et_authentication", "张三");
        type("xinxin_et_input_id", "110105198001010016");
        assertEquals("认证成功", toastAfter("xinxin_btn_submit"));
        await(XxAccountDialog.class);
        assertEquals(View.GONE, view("xinxin_tv_registration").getVisibility());

        tap("xinxin_change_psd");
        await(XxChangePsdDialog.class);
        type("xinxin_old_psd", "bad");
        type("xinxin_new_psd", "pw2");
        type("xinxin_again_new_psd", "pw3");
        assertEquals("您两次输入的密码不一致!", toastAfter(LOGIN));
        type("xinxin_again_new_psd", "pw2");
        assertEquals("原密码错误", toastAfter(LOGIN));
        type("xinxin_old_psd", "pw1");
        assertEquals("修改密码成功,请重新登录", toastAfter(LOGIN));
        assertLoggedOut();
        type("xinxin_account_login_password", "pw1");
        assertEquals("账号或密码错误", toastAfter(LOGIN));
        loginAs("erin", "pw2");
    }

    @Test
    public void aQuickRegisteredAccountIsUpgradedOnceItHasAPhone() throws Exception {
        start();
        await(XxLoginDialog.class);
        assertTrue(AppHost.runUntil(() -> text("xinxin_account_login_account").length() > 0, 10));
        String name = text("xinxin_account_login_account");
        String password = text("xinxin_account_login_password");
        tap("xinxin_account_login_reg");
        await(XxRegisterQuickDialog.class);
        assertEquals(name, text("xinxin_account_hint"));
        assertEquals(password, text("xinxin_psd_hint"));
        assertTrue(playing(name));

        openAccountCenter();
        tap("xinxin_tv_account_upgrade");
        await(XxAccountUpgradeHintDialog.class);
        tap("xinxin_btn_upgrade_account");
        await(XxBindingPhoneDialog.class);
        bindPhone("13800000005");
        await(XxAccountDialog.class);
        tap("xinxin_tv_account_upgrade");
        await(XxAccountUpgradeDialog.class);
        type("xinxin_account_input_account", "frank");
        type("xinxin_et_ungraccount_password", "pwf");
        backend.putAccount(name, password, null);
        tap("xinxin_btn_getverificationcode");
        await(XxAccountUpgradeHintDialog.class);
        tap("xinxin_iv_close_dia");
        await(XxAccountUpgradeDialog.class);
        backend.putAccount(name, password, "13800000005");
        assertEquals("验证码已发送", toastAfter("xinxin_btn_getverificationcode"));
        type("xinxin_verificationcode_input", backend.sentCode("13800000005"));
        assertEquals("账号升级成功，请重新登录", toastAfter("xinxin_btn_upgrade_account"));
        assertLoggedOut();
        loginAs("frank", "pwf");
    }

    @Test
    public void logoutEndsTheSessionAndTheAppLogsInAgain() throws Exception {
        backend.putAccount("alice", "pw1", null);
        start();
        loginAs("alice", "pw1");
        String session = XxAPI.getInstance().getSessionId(app);
        assertEquals("alice", backend.account(session));
        XxAPI.getInstance().logout(app);
        assertLoggedOut();
        assertNull(backend.account(session));

        loginAs("alice", "pw1");
        session = XxAPI.getInstance().getSessionId(app);
        openAccountCenter();
        tap("xinxin_tv_unsubscribe");
        assertLoggedOut();
        assertNull(backend.account(session));
    }

    @Test
    public void exitAsksThePlayerOrTellsTheListener() throws Exception {
        start();
        XxAPI.getInstance().exit(app);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        assertEquals("退出游戏?", shadowOf(question).getTitle());

        int[] told = {0};
        XxAPI.getInstance().exit(app, code -> told[0] = code);
        await(XxExitDialog.class);
        tap("xinxin_tv_dialog_right");
        assertFalse(AppHost.top(app) instanceof XxExitDialog);
        XxAPI.getInstance().exit(app, code -> told[0] = code);
        await(XxExitDialog.class);
        assertEquals(0, told[0]);
        tap("xinxin_tv_dialog_lift");
        assertEquals(54, told[0]);
    }

    @Test
    public void bindPhoneAndForceVerifyTellTheGameForTheLoggedInUser() throws Exception {
        String uid = backend.putAccount("gina", "pw1", null);
        start();
        loginAs("gina", "pw1");
        assertEquals("gina", XxAPI.getInstance().getAccountName(app));
        assertEquals(uid, XxAPI.getInstance().getUid());
        assertEquals("gina", backend.account(XxAPI.getInstance().getSessionId(app)));

        List<String> told = new ArrayList<>();
        XxAPI.getInstance().bindPhone(app, new BindPhoneCallBack() {
            public void bindPhoneSucc(int code, String msg) {
                told.add("bound " + code);
            }

            public void bindPhoneError(int code, String msg) {
                told.add(msg);
            }
        });
        await(XxBindingPhoneDialog.class);
        type("xinxin_account_phone", "13800000004");
        assertEquals("验证码已发送", toastAfter("xinxin_btn_get_code"));
        type("xinxin_et_input_code", "000000");
        assertEquals("验证码错误", toastAfter("xinxin_btn_bind_phone"));
        type("xinxin_et_input_code", backend.sentCode("13800000004"));
        tap("xinxin_btn_bind_phone");
        assertTrue(AppHost.runUntil(() -> told.size() == 2, 10));

        XxAPI.getInstance().forceVerify(app, new AuthenticationCallBack() {
            public void realNameAuthenticatSucc(int code, String msg) {
                told.add("adult " + code);
            }

            public void realNameAuthenticatError(int code, String msg) {
                told.add(msg);
            }
        });
        await(XxAuthenticationDialog.class);
        type("xinxin_et_authentication", "李四");
        type("xinxin_et_input_id", "110105201501010018");
        assertEquals("身份证号码不正确", toastAfter("xinxin_btn_submit"));
        type("xinxin_et_input_id", "110105201501010017");
        tap("xinxin_btn_submit");
        assertTrue(AppHost.runUntil(() -> told.size() == 4, 10));
        assertEquals(List.of("验证码错误", "bound 1", "身份证号码不正确", "adult 2"), told);
    }
}
