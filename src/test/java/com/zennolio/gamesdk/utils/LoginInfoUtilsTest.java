/*
 * Checks the saved-account history. Adding an account moves it to the end, a false flag saves it
 * without a password, and deleting removes it. The account and password preferences follow the
 * latest addition, and getLastLoginInfo returns the last entry of a history or null for an empty
 * one.
 */
package com.zennolio.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zennolio.gamesdk.net.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String names(List<LoginInfo> list) {
        List<String> names = new ArrayList<>();
        for (LoginInfo info : list) {
            names.add(info.getU() + ":" + info.getP());
        }
        return names.toString();
    }

    @Test
    public void keepsTheAccountsThatLoggedInLatestLastAndTheLatestForAutoLogin() {
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw-a", true);
        LoginInfoUtils.addLoginInfoToSDCard(context, "bob", "pw-b", true);
        // alice again without the password: she moves behind bob and her saved password becomes
        // empty.
        LoginInfoUtils.addLoginInfoToSDCard(context, "alice", "pw-a2", false);

        // read back as a restarted app reads it
        List<LoginInfo> history = LoginInfoUtils.getLoginInfoFormSDCard();
        assertEquals("[bob:pw-b, alice:]", names(history));
        assertEquals("alice", LoginInfoUtils.getLastLoginInfo(context, history).getU());
        // The preferences mirror this latest addition, empty password included.
        assertEquals("alice", XxUtils.getStringKeyForValue(context, "xinxin_account"));
        assertEquals("", XxUtils.getStringKeyForValue(context, "xinxin_password"));

        LoginInfoUtils.addLoginInfoToSDCard(context, "bob", "pw-b", true);
        // bob was re-added first, so after alice is deleted he is the only entry and the password
        // preference holds his.
        LoginInfoUtils.delAccountFormSDCard("alice");
        history = LoginInfoUtils.getLoginInfoFormSDCard();
        assertEquals("[bob:pw-b]", names(history));
        assertEquals("pw-b", XxUtils.getStringKeyForValue(context, "xinxin_password"));
        assertNull(LoginInfoUtils.getLastLoginInfo(context, new ArrayList<LoginInfo>()));
    }
}
