/*
 * One result callback for each SDK operation: init, login, logout, pay and exit.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * What the game hears from the SDK.
 */
public interface XxSDKCallBack {
    void onInitResult(int code);

    void onLoginResult(XxUser user, boolean success);

    void onLogoutResult(int code);

    void onPayResult(int code);

    void onExitResult(boolean exit);
}
