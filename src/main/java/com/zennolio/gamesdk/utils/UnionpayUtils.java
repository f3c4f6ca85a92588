/*
 * Thin wrapper that hands the order number and mode to the UnionPay library, which starts payment
 * from the given Activity.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;

import com.unionpay.UPPay;

/**
 * Pays an order (tn) through UnionPay; mode "00" is the live service. The outcome comes back to
 * the game Activity's onActivityResult as pay_result.
 */
public class UnionpayUtils {

    public static void pay(Activity activity, String tn, String mode) {
        UPPay.startPay(activity, tn, mode);
    }
}
