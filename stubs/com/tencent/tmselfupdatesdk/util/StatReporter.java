package com.tencent.tmselfupdatesdk.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the self-update SDK's statistics backend, which is not ours: it keeps each event
 * reported to it, as "event:value,value".
 */
public class StatReporter {
    public static final List<String> reported = new CopyOnWriteArrayList<>();

    public static void report(String event, boolean immediately, String... values) {
        reported.add(event + ":" + String.join(",", values));
    }
}
