/*
 * Singleton that runs patch tasks on a pool of three threads and relays their callbacks.
 * runningTasks holds each task's future by id from submission until the task ends, pauses or
 * cancels. A task started while the previous run with the same id is stopping waits in
 * waitingTasks, and onApkPatchState starts it once that run reports a pause or cancel. init must
 * run before startPatch so that each ApkPatchTask receives the task store.
 */
package com.tencent.yybsdk.apkpatch;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.storage.db.PatchTaskStore;
import com.tencent.yybsdk.apkpatch.task.PatchTaskInfo;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class PatchManager
  implements PatchCallback
{
  private static final String TAG = "s";
  private static PatchManager instance;
  private AppInfo appInfo = new AppInfo();
  private Context context;
  private PatchCallback listener;
  private PatchTaskStore taskDb;
  /**
   * Holds at most one waiting task per id, because putIfAbsent keeps the first one.
   */
  private final ConcurrentHashMap<String, PatchTask> waitingTasks = new ConcurrentHashMap();
  private final ConcurrentHashMap<String, PatchFutureTask> runningTasks = new ConcurrentHashMap();
  private PatchThreadPool threadPool = new PatchThreadPool(3, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());
  
  private PatchManager()
  {
    PatchLog.debug(TAG, "this: " + this);
  }
  
  public static PatchManager getInstance()
  {
    if (instance == null) {
      instance = new PatchManager();
    }
    return instance;
  }
  
  public void setContext(Context appContext)
  {
    context = appContext;
  }
  
  public void setListener(PatchCallback callback)
  {
    listener = callback;
  }
  
  /**
   * There are three outcomes. A task that is already running and not stopping is refused. A task
   * whose previous run is stopping is queued. Otherwise a new future is registered before execute,
   * so early callbacks can find it, and it is removed again if the pool rejects it, which is
   * reported as state 8 with error -32. The passed task's taskInfo is closed only when it was
   * refused or rejected.
   */
  public void startPatch(PatchTask task)
  {
    if (task == null) {
      PatchLog.error(TAG, "startPatch param task == null");
      return;
    }
    PatchLog.debug(TAG, "startPatch called with param " + task.toString());
    PatchFutureTask futureTask = (PatchFutureTask)runningTasks.get(task.getId());
    boolean accepted = false;
    if (futureTask != null)
    {
      if (!futureTask.isStopping)
      {
        PatchLog.warn(TAG, "Task has existed1");
      }
      else
      {
        PatchLog.debug(TAG, "waiting last Task for stopping");
        getTaskInfo(task.getId()).stop();
        waitingTasks.putIfAbsent(task.getId(), task);
        accepted = true;
      }
    }
    else
    {
      ApkPatchTask patchTask = new ApkPatchTask(task, this, taskDb);
      PatchFutureTask newFutureTask = new PatchFutureTask(patchTask);
      runningTasks.put(task.getId(), newFutureTask);
      try
      {
        threadPool.execute(newFutureTask);
        accepted = true;
      }
      catch (RejectedExecutionException exception)
      {
        PatchLog.error(TAG, "mApkPatchThreadPool is full.");
        runningTasks.remove(task.getId());
        listener.onApkPatchState(task, 8, -32, null);
      }
    }
    if (!accepted)
    {
      try
      {
        task.taskInfo.close();
      }
      catch (IOException exception)
      {
        exception.printStackTrace();
      }
    }
  }
  
  @Override
  public void onApkPatchProgress(PatchTask task, int state, int progress)
  {
    if (listener != null) {
      listener.onApkPatchProgress(task, state, progress);
    }
  }
  
  /**
   * States 7 and 8 end a task, while 4 and 6 pause or cancel it; in both cases the task leaves
   * runningTasks. If a pause or cancel frees a waiting task with the same id, that task is started
   * and the listener is not told; for example, state 6 with a waiting task restarts it silently.
   * Any other state returns without reaching the listener.
   */
  @Override
  public void onApkPatchState(PatchTask task, int state, int errorCode, String errorMsg)
  {
    PatchLog.debug(TAG, "onApkPatchState, state = " + state + " errorCode = " + errorCode + " errorMsg = " + errorMsg + "\n task = " + task.toString());
    if ((state != 7) && (state != 8))
    {
      if ((state != 4) && (state != 6)) {
        return;
      }
      PatchLog.info(TAG, "remove future task from mApkFutureTaskMap as the task pause|cancel");
      runningTasks.remove(task.taskInfo.getTaskId());
      PatchTask waitingTask = (PatchTask)waitingTasks.get(task.taskInfo.getTaskId());
      if (waitingTask != null)
      {
        PatchLog.debug(TAG, "start a waiting task");
        waitingTasks.remove(task.taskInfo.getTaskId());
        startPatch(waitingTask);
        return;
      }
    }
    else
    {
      PatchLog.info(TAG, "remove future task from mApkFutureTaskMap as the task end");
      runningTasks.remove(task.taskInfo.getTaskId());
    }
    // The listener is notified only when one has been set.
    if (listener != null) {
      listener.onApkPatchState(task, state, errorCode, errorMsg);
    }
  }
  
  public void setAppId(String appId)
  {
    appInfo.setAppId(appId);
  }
  
  public void setAppKey(String appKey)
  {
    appInfo.setAppKey(appKey);
  }
  
  public Context getContext()
  {
    return context;
  }
  
  /**
   * Returns null for an empty id or for an id that has no entry in runningTasks.
   */
  public PatchTaskInfo getTaskInfo(String taskId)
  {
    if (!TextUtils.isEmpty(taskId))
    {
      PatchFutureTask futureTask = (PatchFutureTask)runningTasks.get(taskId);
      if (futureTask != null) {
        return futureTask.patchTask.taskParam.taskInfo;
      }
    }
    return null;
  }
  
  /**
   * The context is set first because both AppInfo and the task store read it. Finished or expired
   * tasks are then removed from the store.
   */
  public void init(Context appContext)
  {
    setContext(appContext);
    appInfo.init(context);
    taskDb = new PatchTaskStore(context);
    boolean deleted = taskDb.deleteFinishedOrExpiredTasks();
    PatchLog.debug(TAG, "delete finished or expired apk patch task, result = " + deleted);
  }
  
  public void setLogFlags(boolean logEnabled, boolean debugEnabled)
  {
    PatchLog.logEnabled = logEnabled;
    PatchLog.debugEnabled = debugEnabled;
  }
}
