/*
 * Links a caller's task id and patch stream to its PatchFutureTask once that is set. future is
 * volatile, so a stop from another thread sees the latest run; close closes the stream, not the
 * run.
 */
package com.tencent.yybsdk.apkpatch.task;

import com.tencent.yybsdk.apkpatch.PatchFutureTask;

import java.io.Closeable;
import java.io.IOException;

/** A patch request's handle: its id, the run it has started (if any), and its patch stream. */
public class PatchTaskInfo {
    private final String taskId;
    private final Closeable patchStream;
    public volatile PatchFutureTask future;

    public PatchTaskInfo(String taskId, Closeable patchStream) {
        this.taskId = taskId;
        this.patchStream = patchStream;
    }

    public String getTaskId() {
        return taskId;
    }

    /** Pauses the request's run, if it has one. */
    public void stop() {
        // Reads the field once, so the null check and the call see the same run.
        PatchFutureTask running = future;
        if (running != null) {
            running.stop();
        }
    }

    public void close() throws IOException {
        patchStream.close();
    }
}
