/*
 * Stand-in for the Alipay SDK's PayTask (billing): there is no Alipay here, so a payment ends
 * unpaid, as cancelled by the user (resultStatus 6001), unless a test sets the outcome.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The resultStatus of the next payments; only a test sets it. */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, unlike Alipay's blocking payV2; showLoading is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "6001".equals(resultStatus) ? "user cancelled" : "");
        return result;
    }
}
