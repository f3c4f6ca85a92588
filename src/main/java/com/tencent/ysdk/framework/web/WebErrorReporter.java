/*
 * Sends one YSDK_WEBVIEW_ERROR stat event per failure, with kind as the message and url and
 * errorCode as params.
 */
package com.tencent.ysdk.framework.web;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

/** Reports a web page that failed to load. */
public final class WebErrorReporter {
    private WebErrorReporter() {
    }

    public static void report(String url, String code, String kind) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("errorCode", code);
        // Result code -1 marks the event as a failure, and the current time is used as its time.
        StatReporter.report("YSDK_WEBVIEW_ERROR", -1, kind, params, System.currentTimeMillis(), false);
    }
}
