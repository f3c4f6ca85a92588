/*
 * A single process-wide instance owns one daemon thread named patch-report. post queues runnables
 * on it, so they run in post order and never in parallel, and the thread does not keep the JVM
 * alive.
 */
package com.tencent.yybsdk.apkpatch.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs reports one after another on a background thread of their own. */
public class TaskDispatcher {
    private static final TaskDispatcher instance = new TaskDispatcher();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread dispatcher = new Thread(runnable, "patch-report");
        dispatcher.setDaemon(true);
        return dispatcher;
    });

    public static TaskDispatcher getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        thread.execute(runnable);
    }
}
