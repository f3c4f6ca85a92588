/*
 * Listens to bspatch progress and turns each newly finished entry into a deflate task on the
 * executor. Each task reads its bytes from the new-entry file, deflates them raw into the merging
 * APK at the entry's offset, and advances the shared deflate counter. Every index marks the
 * executor done exactly once: at once when it is skipped, or when its task ends.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.bsdiff.BsdiffProgressListener;
import com.tencent.yybsdk.apkpatch.task.IoPool;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

import java.util.BitSet;
import java.util.zip.Deflater;

/**
 * Deflates each new entry into the merging APK once bspatch has written it. deflateProgress is the
 * run of entries deflated from the first one (those of an earlier run are not deflated again);
 * stage 2 follows the last entry's bspatch, stage 3 its deflate. A failure is the error -43.
 */
class ProgressManager implements BsdiffProgressListener {
    private final ApkPatchTask task;
    private final BitSet done = new BitSet();
    /**
     * The first index not yet handed out; only onProgress moves it.
     */
    private int next;
    /**
     * ends[i] is where entry i ends in the new-entry file, computed once on the first progress
     * call.
     */
    private int[] ends;

    ProgressManager(ApkPatchTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int lastFinishedIndex) {
        PatchConfig config = task.patchContext;
        synchronized (this) {
            if (ends == null) {
                ends = task.computeEntryOffsets(config.compressRecords);
            }
            // Only the call that reports the last index sets stage 2, and a later stage is never
            // moved back.
            if (lastFinishedIndex == ends.length - 1 && task.progress.stage < 2) {
                task.progress.stage = 2;
            }
        }
        for (; next <= lastFinishedIndex; next++) {
            // next keeps changing as the loop goes on, so the task captures a copy.
            final int index = next;
            // Entries below deflateProgress were written in an earlier run; they still mark done
            // so the executor's count stays balanced.
            if (index < task.progress.deflateProgress) {
                config.taskExecutor.markTaskDone();
            } else {
                config.taskExecutor.execute(() -> deflate(config, index));
            }
        }
    }

    private void deflate(PatchConfig config, int index) {
        Deflater deflater = null;
        try {
            EntryInfo entry = config.compressRecords.get(index);
            // Example: with ends {100, 250}, entry 1 reads 150 bytes starting at 100.
            int start = index == 0 ? 0 : ends[index - 1];
            byte[] data = new byte[ends[index] - start];
            IoPool.readFully(config.ioPool.newEntry, data, start);
            // nowrap true gives raw deflate data with no zlib header or checksum, the form a ZIP
            // entry stores.
            deflater = new Deflater(entry.flag, true);
            deflater.setInput(data);
            deflater.finish();
            byte[] out = new byte[8192];
            // Output goes out in 8192-byte chunks, each written at a running position that starts
            // at the entry's offset.
            for (long position = entry.offset; !deflater.finished(); ) {
                int count = deflater.deflate(out);
                IoPool.write(config.ioPool.merging, out, count, position);
                position += count;
            }
            synchronized (this) {
                done.set(index);
                while (done.get(task.progress.deflateProgress)) {
                    task.progress.deflateProgress++;
                }
                if (task.progress.deflateProgress == ends.length) {
                    task.progress.stage = 3;
                }
            }
        } catch (Throwable e) {
            // Errors raised during a stop are dropped, so a pause is not reported as a failure.
            if (!task.isStopRequested()) {
                task.errMsg = "deflate " + index + " failed: " + PatchLog.getStackTraceString(e);
                task.errCode = -43;
            }
        } finally {
            // end frees the Deflater's native memory even when deflating failed.
            if (deflater != null) {
                deflater.end();
            }
            // Runs on every path, keeping one done mark per index.
            config.taskExecutor.markTaskDone();
        }
    }
}
