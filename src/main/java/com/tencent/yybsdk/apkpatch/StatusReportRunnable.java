/*
 * Takes a snapshot of a task's entry progress as a percentage when built, and hands it to the
 * task's callback together with the status current at run time.
 */
package com.tencent.yybsdk.apkpatch;

/** Tells the callback how far a task has got, as a percentage of its entries. */
class StatusReportRunnable implements Runnable {
    private final ApkPatchTask task;
    private final int percent;

    StatusReportRunnable(ApkPatchTask task) {
        this.task = task;
        // Integer division rounds down: 7 of 30 entries gives 700 / 30 = 23.
        percent = task.progress.successEntryCount * 100 / task.patchContext.fileHeader.fileItemCount;
    }

    @Override
    public void run() {
        task.callback.onApkPatchProgress(task.taskParam, task.progress.status, percent);
    }
}
