/*
 * Wraps ApkPatchTask as a FutureTask and links itself into the task's info, so the task and its
 * future can reach each other.
 */
package com.tencent.yybsdk.apkpatch;

import java.util.concurrent.FutureTask;

/**
 * Runs an ApkPatchTask on the pool and, once it has ended, reports its final state (4, 6, 7 or 8).
 */
public class PatchFutureTask extends FutureTask<Object> {
    public volatile boolean isStopping;
    public final ApkPatchTask patchTask;

    @SuppressWarnings("unchecked")
    public PatchFutureTask(ApkPatchTask task) {
        super(task);
        patchTask = task;
        // Registers this future on the task info while it is being constructed.
        task.taskParam.taskInfo.future = this;
    }

    /** Asks the running task to pause; it keeps its progress for a later start. */
    public void stop() {
        isStopping = true;
        patchTask.pause();
    }

    @Override
    protected void done() {
        // FutureTask calls done after a normal end, an exception or a cancel, so the final state
        // is reported in every case.
        patchTask.reportStatus();
    }
}
