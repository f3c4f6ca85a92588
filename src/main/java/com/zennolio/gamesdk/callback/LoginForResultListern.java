/*
 * Success hands over the built XxUser; failure gives only a code and a message.
 */
package com.zennolio.gamesdk.callback;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * Outcome of a login, for whoever waits on it (XXSDK.setLoginForResultListern).
 */
public interface LoginForResultListern {
    void onSucceed(XxUser user);

    void onError(int code, String msg);
}
