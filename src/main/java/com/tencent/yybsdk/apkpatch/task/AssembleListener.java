/*
 * Callback that AssembleTask calls once, on the thread that ran it, after success or failure.
 */
package com.tencent.yybsdk.apkpatch.task;

/** Hears that an assemble task has ended: error is null if it wrote all its bytes. */
public interface AssembleListener {
    void onAssembled(AssembleTask task, Throwable error);
}
