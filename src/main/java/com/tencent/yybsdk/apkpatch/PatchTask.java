/*
 * Describes one patch job; every field but statKey is final. The constructor also creates the
 * PatchTaskInfo that PatchFutureTask links itself to.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.stream.PatchFileStream;
import com.tencent.yybsdk.apkpatch.task.PatchTaskInfo;

/**
 * One request to turn the old APK and a patch into the new APK. algorithm is 32 (entry by entry)
 * or 64 (bsdiff); statKey names the statistics record (the task id unless set).
 */
public class PatchTask {
    public final String taskId;
    public final String oldApkPath;
    public final String newApkPath;
    public final PatchFileStream patchInputStream;
    public final int algorithm;
    public String statKey;
    public final PatchTaskInfo taskInfo;

    public PatchTask(String taskId, String oldApkPath, PatchFileStream patch, String newApkPath, int algorithm) {
        this.taskId = taskId;
        this.oldApkPath = oldApkPath;
        this.patchInputStream = patch;
        this.newApkPath = newApkPath;
        this.algorithm = algorithm;
        // Defaults to the task id; since it is not final, a caller can reassign it.
        this.statKey = taskId;
        // Built from the same id and patch stream that this task holds.
        this.taskInfo = new PatchTaskInfo(taskId, patch);
    }

    public String getId() {
        return taskId;
    }

    @Override
    public String toString() {
        // Calls getPath on the patch stream, so printing a task with a null stream throws.
        return "PatchTask{" + taskId + ", old=" + oldApkPath + ", patch=" + patchInputStream.getPath()
                + ", new=" + newApkPath + ", algorithm=" + algorithm + "}";
    }
}
