/*
 * One run's objects, shared by reference among the patch steps and their callbacks; every field is
 * public and mutable.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.apk.OldApkFile;
import com.tencent.yybsdk.apkpatch.bsdiff.BsPatch;
import com.tencent.yybsdk.apkpatch.io.RafStream;
import com.tencent.yybsdk.apkpatch.stream.PatchDataStream;
import com.tencent.yybsdk.apkpatch.task.IoPool;
import com.tencent.yybsdk.apkpatch.task.TaskExecutor;

import java.util.List;

/** What one patch run has open: the streams, the header, the current entry and the workers. */
public class PatchConfig {
    public ApkOutputStream outputStream;
    /**
     * currentEntry serves algorithm 32 and currentEntry64 algorithm 64.
     */
    public PatchEntry currentEntry;
    public PatchFileEntry currentEntry64;
    public PatchInputStream patchReader;
    public PatchDataStream patchDataStream;
    public PatchHeader fileHeader;
    public EntryFlag patchFlag;
    public OldApkFile oldApk;
    public RafStream oldApkStream;
    public List<BsdiffRecord> bsdiffRecords;
    public List<EntryInfo> compressRecords;
    /**
     * Counts outstanding assemble and deflate tasks; both AssembleCallback and ProgressManager
     * call markTaskDone on it once per task.
     */
    public TaskExecutor taskExecutor;
    public IoPool ioPool;
    public BsPatch bspatch;
    public boolean initialized;
}
