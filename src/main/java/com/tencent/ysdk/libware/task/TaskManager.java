/*
 * Keeps one shared single-thread executor, so tasks queued with addTask run in the order given and
 * never overlap.
 */
package com.tencent.ysdk.libware.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the SDK's background tasks one after another on its own thread. */
public final class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    /**
     * A daemon thread does not keep the process alive, so tasks still queued can be dropped when
     * the app exits.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "YSDK_TASK");
        t.setDaemon(true);
        return t;
    });

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
