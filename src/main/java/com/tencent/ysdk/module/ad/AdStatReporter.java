/*
 * Stamps each ad stat with the current time in milliseconds and hands it to StatReporter with the
 * final flag set to true.
 */
package com.tencent.ysdk.module.ad;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

/** The ad stats: hands on to StatReporter. */
final class AdStatReporter {
    private AdStatReporter() {
    }

    static void report(String name, int code, String msg, HashMap<String, Object> params) {
        StatReporter.report(name, code, msg, params, System.currentTimeMillis(), true);
    }
}
