/*
 * Five outcomes a payment reports to the pay dialog; web pay hands back its raw Intent rather than
 * a message.
 */
package com.zennolio.gamesdk.pay;

import android.content.Intent;

/**
 * What a payment tells the pay dialog.
 */
public interface XXPayCallback {
    void paySDKSuccess(String msg);

    void paySDKFail(String msg);

    void paySDKCanecl(String msg);

    void payWebGetDataCallback(Intent data);

    void payGetOrderInfoFailCallback(String msg);
}
