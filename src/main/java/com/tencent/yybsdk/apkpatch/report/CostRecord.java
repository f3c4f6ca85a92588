/*
 * Stamps its start at construction. stop, callable only within the package, sets the end; until
 * then endTime is 0 and getCost measures against the current clock.
 */
package com.tencent.yybsdk.apkpatch.report;

/** When a step started and ended, in milliseconds; a step still running costs the time so far. */
public class CostRecord {
    private final long startTime = System.currentTimeMillis();
    private long endTime;

    void stop() {
        endTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCost() {
        return (endTime > 0 ? endTime : System.currentTimeMillis()) - startTime;
    }
}
