/*
 * Keys records by the text of the id array, so start(3, 1) and stop(3, 1) meet at the key "[3,
 * 1]". A second start under the same ids replaces the earlier record, and stop on ids never
 * started does nothing.
 */
package com.tencent.yybsdk.apkpatch.report;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Times the steps of a patch, each named by its ids (a step, or a step and its part). */
public class CostTracker {
    private final Map<String, CostRecord> records = new ConcurrentHashMap<>();

    public void start(int... ids) {
        records.put(Arrays.toString(ids), new CostRecord());
    }

    public void stop(int... ids) {
        CostRecord record = getRecord(ids);
        if (record != null) {
            record.stop();
        }
    }

    /** Null if the step never started. */
    public CostRecord getRecord(int... ids) {
        return records.get(Arrays.toString(ids));
    }
}
