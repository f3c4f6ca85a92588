/*
 * Stand-in for the UnionPay payment entry (billing): it opens UPPayActivity for the order, which
 * answers the caller's onActivityResult with pay_result "cancel" (unpaid) unless a test sets the
 * outcome.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPay {
    public static final int REQUEST_CODE = 10;
    /** "success", "fail" or "cancel" for the next payments; only a test sets it. */
    public static String payResult = "cancel";

    /**
     * tn and mode are never read; UPPay.payResult alone decides the outcome.
     */
    public static void startPay(Activity activity, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class)
                .putExtra("tn", tn).putExtra("mode", mode), REQUEST_CODE);
    }
}
