/*
 * Stand-in for the WeChat sign-in SDK behind com.zennolio.thirdlogin: there is no WeChat app
 * here, so a request ends as cancelled by the user (ERR_USER_CANCEL, no code) unless a test's own
 * call to grantNext plays the player granting it in WeChat.
 */
package com.tencent.mm.auth;

import android.app.Activity;

public class WxAuth {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    private static String granted;

    public interface Listener {
        void onResult(int errCode, String code);
    }

    /** A test's own call: the player grants the next request, and WeChat gives the game this code. */
    public static void grantNext(String code) {
        granted = code;
    }

    public static void authorize(Activity activity, String appId, Listener listener) {
        String code = granted;
        granted = null;
        listener.onResult(code == null ? ERR_USER_CANCEL : ERR_OK, code);
    }
}
