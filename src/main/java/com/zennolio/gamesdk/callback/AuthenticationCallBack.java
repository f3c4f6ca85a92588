/*
 * Success and failure each carry a code and a message.
 */
package com.zennolio.gamesdk.callback;

/**
 * Outcome of XxAPI.forceVerify (real-name check).
 */
public interface AuthenticationCallBack {
    void realNameAuthenticatSucc(int code, String msg);

    void realNameAuthenticatError(int code, String msg);
}
