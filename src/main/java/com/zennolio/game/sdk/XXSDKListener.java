/*
 * Two callbacks: a numeric code with a message, and the user produced by a login.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * Receives what XXSDK reports: result codes (1 init, 8 logout, 10/11/33 pay, 34 exit) and the
 * outcome of a login.
 */
public interface XXSDKListener {
    void onResult(int code, String msg);

    void onAuthResult(XxUser user);
}
