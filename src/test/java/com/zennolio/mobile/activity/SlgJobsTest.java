/*
 * Robolectric tests of the slg flavor's screens: registration by phone, by account and quickly;
 * login with saved accounts; password reset; phone binding and real-name in the account center;
 * the shared notice, anti-addiction and update dialogs; and the red-packet page entries when
 * SDK_ENTER_BY_URL is on. StartedApp provides backend, app and the helpers used here (start,
 * await, type, tap, text, view, toastAfter, playing). This class only sets flavor, in an instance
 * initializer. Each test seeds the Backend, starts the app and walks the dialogs by resource-id
 * name. It checks toasts, the dialog type on top, and the requests the Backend recorded.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.dialog.XxExitDialog;
import com.zennolio.gamesdk.dialog.XxNoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.XxPreventIndulgenceTipsDialog;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateDialog;
import com.zennolio.slg.dialog.XxAccountCenterDialog_slg;
import com.zennolio.slg.dialog.XxAuthenticationDialog_slg;
import com.zennolio.slg.dialog.XxBindingPhoneDialog_slg;
import com.zennolio.slg.dialog.XxChangePsdDialog_slg;
import com.zennolio.slg.dialog.XxCommomWhiteDialog_slg;
import com.zennolio.slg.dialog.XxForgetPsdDialog_slg;
import com.zennolio.slg.dialog.XxLoginDialog_slg;
import com.zennolio.slg.dialog.XxRegisterAccountDialog_slg;
import com.zennolio.slg.dialog.XxRegisterQuickDialog_slg;
import com.zennolio.slg.dialog.XxRegisterSuccessDialog_slg;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The slg flavor's screens, selected as a game selects it at its start, against the backend stand-in. */
public class SlgJobsTest extends StartedApp {
    /**
     * These ids are reused across several slg dialogs: LOGIN is also the submit button of the
     * change-password dialog, and REG is the register button of both register dialogs.
     */
    private static final String LOGIN = "xinxin_btn_login_account";
    private static final String REG = "xinxin_account_login_reg";

    {
        // An instance initializer runs when JUnit builds the test object, so the flavor is set
        // before any @Before method of StartedApp.
        flavor = "ui_sanguo";
    }

    @After
    public void byDialogs() {
        // SDK_ENTER_BY_URL is a static that one test turns on. Resetting it after every test keeps
        // the dialog path for tests that run later in the same JVM.
        XxBaseInfo.SDK_ENTER_BY_URL = false;
    }

    private boolean sent(String action) {
        // The Backend keeps each request as a string. Matching "do=" plus the action plus "&"
        // keeps an action name from also matching a longer one.
        return backend.requests().stream().anyMatch(r -> r.contains("do=" + action + "&"));
    }

    private void slgLoginAs(String name, String password) throws Exception {
        // Waits for the slg login dialog, fills both fields and expects the player to be in the
        // game under that name.
        await(XxLoginDialog_slg.class);
        type("xinxin_account_login_account", name);
        type("xinxin_account_login_password", password);
        tap(LOGIN);
        assertTrue(playing(name));
    }

    /** The float ball's menu, one of its entries. */
    private void menu(String entry) throws Exception {
        // The ball is shown only after login settles, so the test polls for it; tapping its icon
        // opens a popup, and the entry is looked up in the newest popup window.
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        tap(shadowOf(app.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(entry)));
    }

    /** The new account is shown, to keep, and enters the game. */
    private void registered(String name) throws Exception {
        // The success dialog shows the new account name; closing it enters the game.
        await(XxRegisterSuccessDialog_slg.class);
        assertEquals(name, text("xinxin_account_hint"));
        tap("xinxin_iv_close_dia");
        assertTrue(playing(name));
    }

    /** A new player without phone or real name logs in; the account center reminds of both. */
    private void newPlayerOpensTheAccountCenter(String name) throws Exception {
        // A null phone gives an account with no bound phone, and no real name is registered
        // either.
        backend.putAccount(name, "pw1", null);
        start();
        // Closes the first dialog shown after start, which leads to the slg login dialog.
        tap("xinxin_iv_close_dia");
        slgLoginAs(name, "pw1");
        menu("xinxin_tv_account");
        await(XxCommomWhiteDialog_slg.class);
    }

    private void bindPhone(String phone) throws Exception {
        // The code is read back from the Backend with sentCode, so the test types exactly the code
        // that was issued to that phone.
        type("xinxin_account_phone", phone);
        assertEquals("验证码已发送", toastAfter("xinxin_btn_get_code"));
        type("xinxin_et_input_code", backend.sentCode(phone));
        tap("xinxin_btn_bind_phone");
        // The success panel appears only after the Backend answers the bind, so the test polls its
        // visibility.
        assertTrue(AppHost.runUntil(() -> view("ll_bind_phone_success").getVisibility() == View.VISIBLE, 10));
        tap("btn_success_back");
        await(XxAccountCenterDialog_slg.class);
    }

    @Test
    public void aNewPlayerRegistersByPhoneByAccountOrQuickly() throws Exception {
        start();
        await(XxRegisterQuickDialog_slg.class);
        // The quick-register dialog fills a generated name starting with "xx" once the Backend
        // replies.
        assertTrue(AppHost.runUntil(() -> text("xinxin_account_login_account").startsWith("xx"), 10));
        tap("xinxin_iv_close_dia");
        await(XxLoginDialog_slg.class);
        tap("tv_phone_register");
        await(XxRegisterAccountDialog_slg.class);
        type("xinxin_account_login_phone", "13800000011");
        type("xinxin_account_login_password", "pw1");
        assertEquals("发送验证码成功", toastAfter("xinxin_btn_get_code"));
        // Registering before typing the code is refused by the dialog itself, and the assertion
        // below confirms no reg_phone request was sent.
        assertEquals("请输入验证码", toastAfter(REG));
        assertFalse(sent("reg_phone"));
        type("xinxin_account_login_code", backend.sentCode("13800000011"));
        tap(REG);
        await(XxRegisterSuccessDialog_slg.class);
        // The success dialog also shows the password chosen, to keep.
        assertEquals("pw1", text("xinxin_psd_hint"));
        registered("13800000011");

        XxAPI.getInstance().logout(app);
        await(XxLoginDialog_slg.class);
        tap("tv_account_register");
        await(XxRegisterAccountDialog_slg.class);
        // The phone registered above already exists as an account name, so the account form
        // refuses it until another name is typed.
        type("xinxin_account_login_account", "13800000011");
        type("xinxin_account_login_password", "pw2");
        assertEquals("账号已存在", toastAfter(REG));
        type("xinxin_account_login_account", "ivan");
        tap(REG);
        registered("ivan");

        XxAPI.getInstance().logout(app);
        await(XxLoginDialog_slg.class);
        tap("tv_register_quick");
        await(XxRegisterQuickDialog_slg.class);
        assertTrue(AppHost.runUntil(() -> text("xinxin_account_login_account").startsWith("xx"), 10));
        String name = text("xinxin_account_login_account");
        tap(REG);
        registered(name);
    }

    @Test
    public void theLoginScreenOffersTheSavedAccountsAndResetsAForgottenPassword() throws Exception {
        backend.putAccount("alice", "pw1", null);
        backend.putAccount("bob", "pwb", "13800000013");
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "alice", "pw1", true);
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "bob", "pwb", true);
        // Auto-login is off, so the login dialog is shown with the last saved account filled in
        // rather than logging in at once.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", false);
        start();
        await(XxLoginDialog_slg.class);
        assertEquals("bob", text("xinxin_account_login_account"));
        tap("xinxin_account_login_more");
        ListView saved = (ListView) shadowOf(app.getApplication()).getLatestPopupWindow().getContentView();
        // Tapping child 1 of row 2 in the saved-account list selects the account saved with pw1,
        // as the next assertion shows.
        tap(((ViewGroup) saved.getAdapter().getView(2, null, saved)).getChildAt(1));
        assertEquals("pw1", text("xinxin_account_login_password"));
        ((CheckBox) view("xinxin_cb_register_agreement")).setChecked(false);
        assertEquals("请先同意协议", toastAfter(LOGIN));
        ((CheckBox) view("xinxin_cb_register_agreement")).setChecked(true);
        type("xinxin_account_login_password", "bad");
        assertEquals("账号或密码错误", toastAfter(LOGIN));

        tap("xinxin_login_forget_password");
        await(XxForgetPsdDialog_slg.class);
        // Requesting a code with no user name is refused; so is resetting before any code is
        // entered.
        assertEquals("请输入用户名", toastAfter("xinxin_btn_get_code"));
        type("xinxin_input_account", "bob");
        type("xinxin_input_phone", "13800000013");
        assertEquals("请输入验证码", toastAfter("xinxin_btn_bind_phone"));
        assertEquals("验证码发送成功", toastAfter("xinxin_btn_get_code"));
        type("xinxin_et_input_code", backend.sentCode("13800000013"));
        type("xinxin_input_newpsd", "new2");
        // The reset uses the code sent to the account's bound phone, and the new password then
        // logs in.
        assertEquals("密码重置成功", toastAfter("xinxin_btn_bind_phone"));
        slgLoginAs("bob", "new2");
    }

    @Test
    public void theAccountCenterBindsAndChangesThePhoneAndRegistersTheRealName() throws Exception {
        newPlayerOpensTheAccountCenter("erin");
        // A player with neither a phone nor a real name sees all three buttons in the reminder.
        for (String button : new String[] {"xinxin_tv_dialog_lift", "xinxin_tv_dialog_center", "xinxin_tv_dialog_right"}) {
            assertEquals(View.VISIBLE, view(button).getVisibility());
        }
        tap("xinxin_tv_dialog_center");
        await(XxBindingPhoneDialog_slg.class);
        assertEquals("绑定手机", text("xinxin_tv_top_title_slg"));
        tap("btn_bind_phone_empty");
        bindPhone("13800000012");

        tap("slg_tv_bind_phone");
        await(XxBindingPhoneDialog_slg.class);
        // The bound phone is shown masked, keeping the first three and last three digits.
        assertEquals("138*****012", text("tv_phone_text"));
        tap("btn_bind_phone_change");
        assertEquals("验证码已发送", toastAfter("xinxin_btn_get_code_change"));
        // A wrong code is rejected. The code sent to the current phone then opens the bind form
        // for the new one.
        type("xinxin_et_input_code_change", "000000");
        assertEquals("验证码错误", toastAfter("xinxin_btn_bind_phone_change"));
        type("xinxin_et_input_code_change", backend.sentCode("13800000012"));
        tap("xinxin_btn_bind_phone_change");
        assertTrue(AppHost.runUntil(() -> view("ll_bind_phone").getVisibility() == View.VISIBLE, 10));
        bindPhone("13900000012");

        tap("tv_authentication");
        await(XxAuthenticationDialog_slg.class);
        assertEquals("请输入真实姓名", toastAfter("xinxin_btn_submit"));
        type("xinxin_et_authentication", "张三");
        type("xinxin_et_input_id", "110105198001010016");
        assertEquals("认证成功", toastAfter("xinxin_btn_submit"));
        await(XxAccountCenterDialog_slg.class);
        assertEquals("实名认证(已认证)", text("tv_authentication"));
    }

    @Test
    public void passwordManagementNeedsABoundPhoneAndTheCodeSentToIt() throws Exception {
        newPlayerOpensTheAccountCenter("frank");
        // The left button goes straight to the account center, skipping both reminders.
        tap("xinxin_tv_dialog_lift");
        await(XxAccountCenterDialog_slg.class);
        tap("tv_password");
        await(XxCommomWhiteDialog_slg.class);
        // Password management is blocked until a phone is bound; the center button of this notice
        // opens phone binding.
        assertEquals("尊敬的用户,您尚未绑定手机,为了账户安全,请绑定后再进行密码管理", text("xinxin_tv_dialog_content"));
        tap("xinxin_tv_dialog_center");
        await(XxBindingPhoneDialog_slg.class);
        tap("btn_bind_phone_empty");
        bindPhone("13800000014");

        tap("tv_password");
        await(XxChangePsdDialog_slg.class);
        // Opening the change-password dialog and tapping get-code sends a code to the bound phone;
        // the change needs that code and the old password.
        assertEquals("验证码已发送", toastAfter("xinxin_btn_get_code"));
        type("xinxin_old_psd", "bad");
        type("xinxin_new_psd", "pw2");
        type("xinxin_again_new_psd", "pw2");
        type("xinxin_get_code", backend.sentCode("13800000014"));
        assertEquals("原密码错误", toastAfter(LOGIN));
        type("xinxin_old_psd", "pw1");
        // A successful change sends the player back to login, where the old password no longer
        // works.
        assertEquals("修改密码成功,请重新登录", toastAfter(LOGIN));
        await(XxLoginDialog_slg.class);
        type("xinxin_account_login_password", "pw1");
        assertEquals("账号或密码错误", toastAfter(LOGIN));
        slgLoginAs("frank", "pw2");
    }

    @Test
    public void theSharedDialogsAndTheLoginsRequestsShowInTheSlgLayouts() throws Exception {
        // A notice page, required phone and real-name reminder make every shared dialog appear
        // around the login.
        backend.putNotice("https://image.sdk-main.example/notice.html");
        backend.setPhoneRequired(true);
        backend.setRealNameReminded(true);
        backend.putAccount("gina", "pw1", null);
        start();
        // The notice is shown once before login and again after it.
        await(XxNoticeBeforeLoginDialog.class);
        tap("xinxin_iv_close_dia");
        await(XxRegisterQuickDialog_slg.class);
        tap("xinxin_iv_close_dia");
        slgLoginAs("gina", "pw1");
        // The session id is read while logged in, so the test can later check that the Backend
        // dropped it.
        String session = XxAPI.getInstance().getSessionId(app);
        await(XxNoticeBeforeLoginDialog.class);
        tap("xinxin_iv_close_dia");
        await(XxPreventIndulgenceTipsDialog.class);
        assertEquals("根据国家规定，游戏用户需进行实名认证", text("tvTips"));
        tap("xinxin_btn_submit");
        await(XxAuthenticationDialog_slg.class);
        tap("xinxin_iv_close_dia");
        await(XxCommomDialog.class);
        assertEquals("温馨提示", text("xinxin_tv_dialog_title"));
        tap("xinxin_tv_dialog_right");
        await(XxBindingPhoneDialog_slg.class);
        // With a phone required the bind dialog cannot be cancelled; closing it ends the session,
        // which the Backend shows by no longer finding the account.
        assertFalse(AppHost.top(app).isCancelable());
        tap("xinxin_iv_close_dia");
        assertTrue(AppHost.runUntil(() -> backend.account(session) == null, 10));

        int[] told = {0};
        // The exit callback stores its code in an array slot because the lambda cannot assign a
        // local variable.
        XxAPI.getInstance().exit(app, code -> told[0] = code);
        await(XxExitDialog.class);
        tap("xinxin_tv_dialog_lift");
        // The left button of the exit dialog reports code 54 to the callback.
        assertEquals(54, told[0]);
    }

    @Test
    public void anUpdateOpensInTheSlgLayouts() throws Exception {
        // A newer version with a download URL and text makes the update dialog appear at start;
        // confirming it opens the download dialog.
        backend.putVersion(3, "https://image.sdk-main.example/apk/game-2.0.apk", "2.0 is out");
        start();
        await(VersionUpdateDialog.class);
        assertEquals("2.0 is out", text("xinxin_tv_version_upgrade"));
        tap("xinxin_tv_confirm");
        await(DownLoadDialog.class);
    }

    @Test
    public void withTheUrlSwitchTheEntriesOpenTheRedPacketPage() throws Exception {
        backend.putSdkSetting("mixed_sdk_url", "https://face.sdk-main.example/mixed/");
        backend.setPhoneRequired(true);
        backend.setRealNameReminded(true);
        backend.putAccount("hank", "pw1", null);
        backend.putNextStep("hank", "red_packet");
        // With the switch on, entries open pages instead of dialogs; it is reset in byDialogs
        // after the test.
        XxBaseInfo.SDK_ENTER_BY_URL = true;
        start();
        tap("xinxin_iv_close_dia");
        slgLoginAs("hank", "pw1");
        await(XxPreventIndulgenceTipsDialog.class);
        tap("xinxin_btn_submit");
        await(XxCommomDialog.class);
        tap("xinxin_tv_dialog_right");
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        List<String> pages = new ArrayList<>();
        // Drains every started activity and keeps only the red-packet pages, each recorded as its
        // jsMethod followed by its isForce flag.
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (XxWebActivity_redpacket.class.getName().equals(opened.getComponent().getClassName())) {
                assertEquals("https://face.sdk-main.example/mixed/", opened.getStringExtra("url"));
                pages.add(opened.getStringExtra("jsMethod") + opened.getBooleanExtra("isForce", false));
            }
        }
        // Order expected: a page with no method, then a forced phone-binding page, then real-name,
        // then red envelopes; every one loads the mixed_sdk_url setting.
        assertEquals(List.of("false", "goBindPhone()true", "goRealNameAuthentication()false", "goRedEnvelopes()false"), pages);
        // No dialog is left on top, so every step went to a page.
        assertNull(AppHost.top(app));
    }
}
