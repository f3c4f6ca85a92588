/*
 * Success and failure each carry a code and a message.
 */
package com.zennolio.gamesdk.callback;

/**
 * Outcome of XxAPI.bindPhone.
 */
public interface BindPhoneCallBack {
    void bindPhoneSucc(int code, String msg);

    void bindPhoneError(int code, String msg);
}
