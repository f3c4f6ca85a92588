/*
 * Tests of the app's first screens: the init toast, quick register on a fresh install, and the
 * agreement dialog with its linked word. Each test sets SDK settings on the Backend before
 * launching, then reads the top dialog through StartedApp's helpers. agreementFirst sets
 * gamenotice and gamedict, launches, grants permissions and waits for AgreementDialog, so anything
 * else must be set up before calling it.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.AgreementDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.xinxinh5demo.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class XinxinH5GameActivityTest extends StartedApp {
    private boolean showing(Class<? extends DialogFragment> dialog) {
        return dialog.isInstance(AppHost.top(app));
    }

    /** The app starts and shows its agreement first: the text given, with "Terms" linked. */
    private void agreementFirst(String text) throws Exception {
        backend.putSdkSetting("gamenotice", 1);
        backend.putSdkSetting("gamedict", Map.of("gametitle", "Terms", "gametext", text,
                "gametextment", "Terms", "gameage", "https://image.sdk-main.example/terms.html"));
        app = (started = AppHost.launch()).get();
        AppHost.grantAsked(app);
        assertTrue(AppHost.runUntil(() -> showing(AgreementDialog.class), 10));
    }

    @Test
    public void aFreshInstallInitsAtTheBackendAndOffersQuickRegister() throws Exception {
        backend.putSdkSetting("agreement_checked", 0);
        app = (started = AppHost.launch()).get();
        // The ready page is tapped before permissions are granted, while init is still going, and
        // must answer with the toast asserted below.
        app.findViewById(R.id.tw_homepage_readypage).performClick();
        // The result of runUntil is ignored here; the assert below checks the text.
        AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5);
        assertEquals("正在初始化，请稍后", ShadowToast.getTextOfLatestToast());

        AppHost.grantAsked(app);
        assertTrue(AppHost.runUntil(() -> showing(XxLoginDialog.class), 10));
        // With agreement_checked set to 0, the register form comes up with its agreement box
        // unchecked.
        assertEquals("账号注册", text("xinxin_tv_title"));
        assertFalse(((CheckBox) view("xinxin_cb_register_agreement")).isChecked());
        // The very first request must be the init call: do=update to /mpsw/index.php on the face
        // host, matched as host, path and query.
        assertTrue(backend.requests().get(0).matches("face\\.sdk-main\\.example /mpsw/index\\.php .*\\bdo=update\\b.*"));
    }

    @Test
    public void theAgreementComesFirstAndAgreeingGoesOnToLogin() throws Exception {
        // A saved login for alice makes the login dialog open on the login form with the name
        // already filled in.
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "alice", "pw", false);
        agreementFirst("Read the Terms.");
        assertEquals("Terms", text("xinxin_agreement_tv_title"));
        assertEquals("Read the Terms.", text("xinxin_agreement_tv_message"));
        // Two units of fake time pass, and the agreement must still be on top: it does not go away
        // by itself.
        AppHost.runUntil(() -> false, 2);
        assertTrue(showing(AgreementDialog.class));

        view("xinxin_agreement_tv_agree").performClick();
        assertTrue(AppHost.runUntil(() -> showing(XxLoginDialog.class), 5));
        assertEquals("账号登录", text("xinxin_tv_title"));
        assertEquals("alice", text("xinxin_account_login_account"));
    }

    @Test
    public void anAgreementEndingWithItsLinkWordStillLinksIt() throws Exception {
        // The text ends right at the link word, with nothing after it. Exactly one span must still
        // cover "Terms".
        agreementFirst("Read the Terms");
        Spanned message = (Spanned) ((TextView) view("xinxin_agreement_tv_message")).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Terms", message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
    }
}
