/*
 * Holds one patch run's resumable state. The three paths are fixed at construction and key the
 * record in PatchTaskStore. The counters and positions are plain mutable fields: the patch code
 * updates them as it goes, and the store saves and loads them column by column. BsPatch moves the
 * three bspatch positions on only after a whole diff block.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * How far a patch has got, kept to resume it. Algorithm 32 uses successEntryCount (1-based) and
 * successFilePosition. Algorithm 64 uses stage: 0 assembling the old entries (assembledCount),
 * 1 bspatch running (bspatch positions, deflateProgress), 2 deflating (deflateProgress), 3 deflated.
 */
public class ProgressRecord {
    public final String oldApkPath;
    public final String patchPath;
    public final String newApkPath;
    public int algorithm;
    public int status;
    public int successEntryCount;
    public long successFilePosition;
    public int stage;
    public int assembledCount;
    public long bspatchOldPos;
    public long bspatchNewPos;
    public long bspatchCtrlPos;
    public int deflateProgress;

    public ProgressRecord(String oldApkPath, String patchPath, String newApkPath, int algorithm) {
        this.oldApkPath = oldApkPath;
        this.patchPath = patchPath;
        this.newApkPath = newApkPath;
        this.algorithm = algorithm;
    }

    @Override
    public String toString() {
        // Lists the counters and positions; the three paths are left out.
        return "ProgressRecord{algorithm=" + algorithm + ", status=" + status + ", entries=" + successEntryCount
                + ", position=" + successFilePosition + ", stage=" + stage + ", assembled=" + assembledCount
                + ", bspatch=" + bspatchOldPos + "/" + bspatchNewPos + "/" + bspatchCtrlPos
                + ", deflated=" + deflateProgress + "}";
    }
}
