/*
 * Thin static wrappers over StatReporter that stamp each event with the current time and pass true
 * for the flag argument; report also forwards an event type and a tag.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.event.StatEventType;

import java.util.Map;

/** The icon's stats: hands on to StatReporter. */
public final class IconStats {
    private IconStats() {
    }

    public static void report(String name, int code, String msg, Map params, StatEventType type, String tag) {
        StatReporter.report(name, code, msg, params, System.currentTimeMillis(), true, type, tag);
    }

    public static void reportEvent(String name, int code, String msg, Map params) {
        StatReporter.report(name, code, msg, params, System.currentTimeMillis(), true);
    }
}
