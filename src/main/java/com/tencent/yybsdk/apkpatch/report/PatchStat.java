/*
 * Collects one patch run's statistics as plain public fields set by the patch code. toString lists
 * them through reflection, so a new public field shows up in the text with no change there.
 */
package com.tencent.yybsdk.apkpatch.report;

import java.lang.reflect.Field;

/**
 * The statistics of one patch run. waitMode "0" bounds the waits for the worker tasks.
 */
public class PatchStat {
    public String oldApkPath;
    public String newApkPath;
    public String patchPath;
    public String patchComment;
    public String errMsg;
    public String waitMode = "0";
    public long startTime;
    public long endTime;
    public long finishTime;
    public long tempFileCost;
    public long inflateCost;
    public long inflateStartTime;
    public long bspatchCost;
    public long deflateStartTime;
    public long deflateCost;
    public long mergeCost;
    public long patchReadSize;
    public long oldApkSize;
    public long patchSize;
    public long newApkSize;
    public int lastEntryIndex;
    public int entryCount;
    public int errCode;
    public int resultCode;
    public int algorithm;
    public int bsdiffRecordCount;
    public int oldEntrySize;
    public int diffFileLength;
    public int resumeEntryIndex;
    public int resumed;
    public int patchingTaskCount;

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("PatchStat{");
        // getFields returns only public fields, in no order the reflection API promises. Each
        // value is printed after its name, and a trailing comma is left before the closing brace.
        for (Field field : PatchStat.class.getFields()) {
            try {
                text.append(field.getName()).append('=').append(field.get(this)).append(", ");
            } catch (IllegalAccessException e) {
                // Cannot happen for this class's own public fields, so it is raised as an error
                // and not passed on.
                throw new AssertionError(e);
            }
        }
        return text.append('}').toString();
    }
}
