/*
 * Stand-in for the WeChat sign-in SDK behind com.zennolio.thirdlogin: there is no WeChat app
 * here, so every request ends as cancelled by the user (ERR_USER_CANCEL, no code).
 */
package com.tencent.mm.auth;

import android.app.Activity;

public class WxAuth {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public interface Listener {
        void onResult(int errCode, String code);
    }

    public static void authorize(Activity activity, String appId, Listener listener) {
        listener.onResult(ERR_USER_CANCEL, null);
    }
}
