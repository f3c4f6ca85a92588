/*
 * Receives each assemble task's outcome, updates the patch task's ProgressRecord, and signals the
 * executor once per task whatever the outcome.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.task.AssembleListener;
import com.tencent.yybsdk.apkpatch.task.AssembleTask;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

import java.util.BitSet;

/**
 * Counts the assembled old entries: assembledCount is the run of records done from the first one,
 * and stage 1 follows the last. A failure, unless the task is stopping, is the task's error -42.
 */
class AssembleCallback implements AssembleListener {
    private final ApkPatchTask task;
    private final BitSet done = new BitSet();

    AssembleCallback(ApkPatchTask task) {
        this.task = task;
    }

    @Override
    public synchronized void onAssembled(AssembleTask assembleTask, Throwable error) {
        ProgressRecord progress = task.progress;
        if (error == null) {
            done.set(assembleTask.name);
            // Example: with records 0, 2 and 3 done, assembledCount stops at 1; once record 1
            // finishes it runs on to 4.
            while (done.get(progress.assembledCount)) {
                progress.assembledCount++;
            }
            if (progress.assembledCount == task.patchContext.fileHeader.diffFileCount) {
                progress.stage = 1;
            }
        } else if (!task.isStopRequested()) {
            task.errMsg = "assemble " + assembleTask.name + " failed: " + PatchLog.getStackTraceString(error);
            task.errCode = -42;
        }
        // Called on success and failure alike, so the executor's count of outstanding tasks always
        // drops.
        task.patchContext.taskExecutor.markTaskDone();
    }
}
