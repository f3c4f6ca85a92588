/*
 * A singleton facade in the framework package. submit adds no logic, so ordering and threading are
 * whatever TaskManager gives.
 */
package com.tencent.ysdk.framework.task;

import com.tencent.ysdk.libware.task.TaskManager;

/** Runs a task in the background: hands on to TaskManager. */
public final class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        TaskManager.getInstance().addTask(task);
    }
}
