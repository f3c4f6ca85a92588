/*
 * Holds a fixed pool of three threads and a done counter guarded by the object's monitor. Callers
 * set the task count, execute that many tasks, have each one call markTaskDone, and block in
 * awaitCompletion. A wait also ends on shutdown, so callers check isShutdown to tell the two cases
 * apart. The counter is not tied to the tasks actually executed.
 */
package com.tencent.yybsdk.apkpatch.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a known count of tasks on a few threads and waits until each has been marked done. A
 * shutdown drops the tasks not yet started and ends every wait at once.
 */
public class TaskExecutor {
    /**
     * Core and maximum are both 3 with an unbounded queue, so extra tasks wait in the queue
     * instead of adding threads.
     */
    private final ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private int taskCount;
    private int doneCount;
    private boolean shutdown;

    public TaskExecutor(int taskCount) {
        this.taskCount = taskCount;
    }

    /** Throws RejectedExecutionException after a shutdown. */
    public void execute(Runnable task) {
        pool.execute(task);
    }

    public synchronized void markTaskDone() {
        doneCount++;
        notifyAll();
    }

    /** Starts counting again, for the next count of tasks. */
    public synchronized void setTaskCount(int count) {
        taskCount = count;
        doneCount = 0;
    }

    /** Returns false if the time ran out first. */
    public synchronized boolean awaitCompletion(long timeout, TimeUnit unit) throws InterruptedException {
        // A fixed deadline means each wakeup, whether spurious or from markTaskDone, waits only
        // the time left.
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (doneCount < taskCount && !shutdown) {
            long left = end - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        // Also true when a shutdown ended the wait early.
        return true;
    }

    public synchronized void awaitCompletion() throws InterruptedException {
        while (doneCount < taskCount && !shutdown) {
            wait();
        }
    }

    public synchronized boolean isShutdown() {
        return shutdown;
    }

    public void shutdown() {
        synchronized (this) {
            shutdown = true;
            notifyAll();
        }
        // Dropped tasks never call markTaskDone; tasks already running are left to finish.
        pool.getQueue().clear();
        pool.shutdown();
    }

    /** Shuts down and waits for the tasks that had started. */
    public void shutdownAll() {
        shutdown();
        try {
            // Waits at most 60 seconds; an interrupt restores the flag instead of propagating.
            pool.awaitTermination(60L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
