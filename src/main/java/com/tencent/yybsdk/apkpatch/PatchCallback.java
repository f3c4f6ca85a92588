/*
 * Two callbacks per task: a progress report carries the current state, and a state report adds the
 * error code and message.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * Hears how patch tasks go: their progress and their states (2 running, 3 pausing, 4 paused,
 * 6 canceled, 7 done, 8 failed with a negative error code).
 */
public interface PatchCallback {
    void onApkPatchProgress(PatchTask task, int state, int progress);

    void onApkPatchState(PatchTask task, int state, int errorCode, String errorMsg);
}
