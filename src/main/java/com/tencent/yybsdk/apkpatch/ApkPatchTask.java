/*
 * Builds a new APK from an installed old APK and a gzip-compressed patch stream, writing into a
 * temporary merging file that is renamed to the target path on success. runPatch drives the run:
 * it checks free space, restores saved progress from the task store, builds a PatchConfig,
 * validates the header, then runs either the entry-by-entry merge (header version 32) or the
 * bsdiff pipeline of assemble, bspatch, merge and deflate (version 64). Failures are recorded by
 * setting errMsg and calling reportError, which stores errCode and sets status 8; pause and cancel
 * set flags that every loop polls through isStopRequested. The finally block of runPatch then
 * saves or clears progress, posts a statistics report and closes streams, in that order.
 */
package com.tencent.yybsdk.apkpatch;

import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.apk.OldApkFile;
import com.tencent.yybsdk.apkpatch.bsdiff.BsPatch;
import com.tencent.yybsdk.apkpatch.bsdiff.BsdiffProgressListener;
import com.tencent.yybsdk.apkpatch.io.RafStream;
import com.tencent.yybsdk.apkpatch.report.CostRecord;
import com.tencent.yybsdk.apkpatch.report.CostTracker;
import com.tencent.yybsdk.apkpatch.report.PatchStat;
import com.tencent.yybsdk.apkpatch.report.PatchStatManager;
import com.tencent.yybsdk.apkpatch.report.TaskDispatcher;
import com.tencent.yybsdk.apkpatch.storage.db.PatchTaskStore;
import com.tencent.yybsdk.apkpatch.stream.PatchDataStream;
import com.tencent.yybsdk.apkpatch.task.AssembleListener;
import com.tencent.yybsdk.apkpatch.task.AssembleTask;
import com.tencent.yybsdk.apkpatch.task.IoPool;
import com.tencent.yybsdk.apkpatch.task.TaskExecutor;
import com.tencent.yybsdk.apkpatch.util.FileUtils;
import com.tencent.yybsdk.apkpatch.util.PatchLog;
import com.tencent.yybsdk.apkpatch.util.disk.DiskUtils;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Callable whose call runs runPatch and returns the final status. All merge methods read into the
 * one shared buffer and write through byteBuffer, which wraps that same array.
 */
@SuppressWarnings({"TryFinallyCanBeTryWithResources", "deprecation"})
public class ApkPatchTask implements Callable
{
    // Stop flags read through isStopRequested; pause sets paused, and the finally block of
    // runPatch chooses its cleanup by which flag is set.
    private boolean paused;
    private boolean canceled;

    // Receives every status change pushed by reportStatus, directly or through a posted
    // StatusReportRunnable.
    final PatchCallback callback;
    private final PatchTaskStore taskStore;
    // Holds the current status and the resume data (entry count, file position, stage, bspatch
    // positions); saveProgress writes it to the task store and loadLastProgress refills it from
    // there.
    final ProgressRecord progress;

    // Prefix for every log line of this task, built from the task id.
    final String logTag;
    final PathConfig pathConfig;

    /** 计数结束标志 */
    private boolean finished = false;
    // Paths, algorithm and patch stream supplied by the caller; the patch stream is closed by
    // pause to break blocking reads.
    public final PatchTask taskParam;

    // Written next to each reportError call; the finally block of runPatch also searches it for
    // "No space" to reclassify a failure as -59.
    String errMsg = "";
    /** 补丁过程当前的状态，如果是失败的话，就失败在这个状态上 */
    private int proCode;

    // 0 after success, 1 after cancel, 2 after pause, negative codes for failures. It is volatile,
    // and runBsdiffPatch reads it after waiting on the task executor so that a failure recorded
    // while workers ran stops the merge.
    volatile int errCode;

    // byte buffer used for all I/O
    private byte[] buffer = new byte[8196];
    // Each write sequence clears byteBuffer and sets its limit to the count just read into buffer,
    // so only those bytes are written.
    private ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);

    // Created by initPatchContext; it stays null if runPatch stops before that point, which is why
    // closeStreams and saveProgress check it.
    PatchConfig patchContext;

    // Shared statistics object looked up by statKey; fields are filled during the run and sent by
    // reportPatchResult.
    public PatchStat patchStat = null;
    // Timings are keyed by group 2 plus a phase id; reportPatchResult maps 10006 to temp files,
    // 10001 to inflate, 10003 to bspatch, 10004 to deflate and 10005 to merge.
    CostTracker costTracker = null;

    public ApkPatchTask(PatchTask task, PatchCallback callback,
                        PatchTaskStore taskStore)
    {
        this.taskParam = task;
        this.callback = callback;
        this.taskStore = taskStore;
        this.logTag = "ApkPatchCallable ~ " + task.taskId;
        // The progress record starts with the paths and algorithm only; resume fields are copied
        // in later by loadLastProgress.
        this.progress = new ProgressRecord(task.oldApkPath,
                task.patchInputStream.getPath(), task.newApkPath, task.algorithm);
        this.pathConfig = new PathConfig(task.oldApkPath, task.newApkPath);

        // The stat comes from the manager, so other holders of the same statKey see the same
        // object.
        patchStat = PatchStatManager.getInstance().getStat(task.statKey);
        patchStat.oldApkPath = task.oldApkPath;
        patchStat.newApkPath = task.newApkPath;
        if (null != task.patchInputStream)
        {
            patchStat.patchPath = task.patchInputStream.getPath();
            // The patch stream gets the same stat object, linking stream-side figures to this
            // task's report.
            task.patchInputStream.patchStat = patchStat;
        }
        costTracker = new CostTracker();
    }

    // Entry point for reporting the patch result from outside this class
    static void reportResult(ApkPatchTask task, PatchConfig apkPatchInfo)
    {
        task.reportPatchResult(apkPatchInfo);
    }

    // Fills patchStat from the cost records and the files on disk, then sends it. A phase with no
    // record leaves its fields as they were, so a run that stopped early reports only the phases
    // that started.
    private void reportPatchResult(PatchConfig apkPatchInfo)
    {
        CostRecord costRecord = costTracker.getRecord(2);
        if(costRecord != null)
        {
            patchStat.startTime = costRecord.getStartTime();
            patchStat.endTime = costRecord.getEndTime();
        }

        CostRecord cr;

        cr = costTracker.getRecord(2, 10006);
        if(cr != null)
            patchStat.tempFileCost = cr.getCost();

        cr = costTracker.getRecord(2, 10001);
        if(cr != null)
        {
            patchStat.inflateCost = cr.getCost();
            patchStat.inflateStartTime = cr.getStartTime();
        }

        cr = costTracker.getRecord(2, 10003);
        if(cr != null)
            patchStat.bspatchCost = cr.getCost();

        cr = costTracker.getRecord(2, 10004);
        if(cr != null)
        {
            patchStat.deflateStartTime = cr.getStartTime();
            patchStat.deflateCost = cr.getCost();
        }

        // merge
        cr = costTracker.getRecord(2, 10005);
        if(cr != null)
            patchStat.mergeCost = cr.getCost();

        // A finish time set earlier is kept; otherwise the end of the group-2 record is used.
        if(patchStat.finishTime <= 0)
            patchStat.finishTime = patchStat.endTime;

        // Falls back to the bytes consumed from the patch stream, e.g. startPosition 0 and
        // position 5000 give 5000.
        if(patchStat.patchReadSize <= 0)
            patchStat.patchReadSize = taskParam.patchInputStream.position - taskParam.patchInputStream.startPosition;

        // Zero-based index of the last merged entry: successEntryCount 10 gives 9, and nothing
        // merged gives -1.
        patchStat.lastEntryIndex = progress.successEntryCount - 1;
        // Zero when the header was never read, for example when initPatchContext failed early.
        patchStat.entryCount = (apkPatchInfo != null && apkPatchInfo.fileHeader != null) ? apkPatchInfo.fileHeader.fileItemCount : 0;

        try
        {
            // The header comment is raw bytes decoded as UTF-8; if decoding throws, patchComment
            // keeps its earlier value.
            if (apkPatchInfo != null && apkPatchInfo.fileHeader != null && apkPatchInfo.fileHeader.comment != null)
                patchStat.patchComment = new String(apkPatchInfo.fileHeader.comment, "UTF-8");
            else
                patchStat.patchComment = "";
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        patchStat.oldApkSize = new File(taskParam.oldApkPath).length();

        // Only logs a mismatch between the recorded patch size and the file length on disk; the
        // recorded size is kept if it is positive.
        if (patchStat.patchSize != new File(taskParam.patchInputStream.getPath()).length())
            PatchLog.error(logTag, "mPatchSize: " + patchStat.patchSize + " " + new File(taskParam.patchInputStream.getPath()).length());

        if (patchStat.patchSize <= 0)
            patchStat.patchSize = new File(taskParam.patchInputStream.getPath()).length();

        if (patchStat.newApkSize <= 0)
            patchStat.newApkSize = new File(this.taskParam.newApkPath).length();

        patchStat.errCode = errCode;
        // Any negative errCode collapses to result 3, while 0, 1 and 2 pass through; e.g. -28
        // gives 3 and 2 (paused) gives 2.
        patchStat.resultCode = errCode < 0 ? 3 : errCode;
        patchStat.errMsg = errMsg == null ? "" : errMsg;

        PatchLog.info(logTag, patchStat.toString());
        PatchStatManager.getInstance().report(patchStat);
    }

    // Writes a version-64 type-0 entry, which has no data: only the local header and, when flag
    // bit 0x08 is set, the data descriptor after it.
    private boolean mergeDirEntry(String fileName)
    {
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry64.header);
            if ((patchContext.currentEntry64.header.flags & 0x08) == 8) //flag for data descriptor
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry64.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            // A failure after a stop request is taken as a result of the stop (pause closes the
            // patch stream), so it returns false without recording an error.
            if(isStopRequested())
                return false;
            errMsg = "mergeDirEntry failed, fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            reportError(-27);
            e.printStackTrace();
        }
        return false;
    }

    // Handles a type-3 entry by writing its header and moving the output position past the
    // compressed data without writing it. The compressed size comes from the descriptor (extra)
    // when flag bit 0x08 is set, because ZIP local headers carry zero sizes in that case.
    private boolean mergeEntryFromPatch(String fileName)
    {
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry64.header);
            int patchFileSize = 0;
            if ((patchContext.currentEntry64.header.flags & 0x08) == 8) //flag for data descriptor
            {
                patchFileSize = patchContext.currentEntry64.extra.compressedSize;
            }
            else
            {
                patchFileSize = patchContext.currentEntry64.header.compressedSize;
            }
            // This leaves a gap the size of the compressed data, e.g. 4096 bytes, and the
            // following header is written after the gap; runBsdiffPatch later waits on the task
            // executor and finishDeflate before it renames the file.
            patchContext.outputStream.skipBytes(patchFileSize);

            if ((patchContext.currentEntry64.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry64.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            if(isStopRequested())
                return false;
            e.printStackTrace();
            errMsg = "mergeEntryFromPatch failed, innerErrorCode =  fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            reportError(-44);
            return false;
        }
    }

    // Later calls overwrite errCode, so the last code reported is the one that appears in the
    // result. Status 8 is set even during a stop, but the finally block of runPatch then
    // overwrites it for pause or cancel.
    private void reportError(int errorCode)
    {
        if(!isStopRequested())
            PatchLog.debug(logTag, "patchFailed errCode = " + errorCode + " errMsg = " + errMsg);

        errCode = errorCode;
        setStatus(8);
    }

    // Handles a type-1 entry by copying its compressed bytes straight from the patch stream into
    // the output, after the local header. Chunks are at most 8196 bytes, the buffer size: for
    // entrySize 20000 the reads ask for 8196, 8196 and then 3608.
    private boolean mergeDeflatedEntry(String fileName)
    {
        final int kBufSize = 8196;
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry64.header);
            int entrySize = 0;
            if ((patchContext.currentEntry64.header.flags & 8) == 8) //flag for data descriptor
            {
                entrySize = patchContext.currentEntry64.extra.compressedSize;
            }
            else
            {
                entrySize = patchContext.currentEntry64.header.compressedSize;
            }

            int offset = 0;
            while (offset < entrySize)
            {
                int readLen = kBufSize;
                if ((entrySize - offset) < kBufSize)
                {
                    readLen = entrySize - offset;
                }
                // A read may return fewer bytes than asked; the loop then asks again for what is
                // left.
                int len = patchContext.patchReader.read(buffer, 0, readLen);
                if (len <= 0)
                    throw new EOFException();
                byteBuffer.clear();
                byteBuffer.limit(len);
                patchContext.outputStream.write(byteBuffer);

                // The offset grows by the bytes actually read, and an end of stream before
                // entrySize is an error.
                offset += len;
            }

            if ((patchContext.currentEntry64.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry64.extra);
            }
            return true;
        }
        catch (Exception e)
        {
            if(isStopRequested())
                return false;
            e.printStackTrace();
            errMsg = "mergeEntryFromPatch failed, innerErrorCode =  fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            reportError(-28);
            return false;
        }
    }

    // Handles a type-2 entry by copying dataSize bytes from the old APK starting at dataOffset.
    // setLimit caps the stream so that read returns 0 or less once the entry's bytes are used up,
    // which ends the loop.
    private boolean mergeStoredEntryV64(String fileName)
    {
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry64.header);
            patchContext.oldApkStream.seek(patchContext.currentEntry64.dataOffset);
            patchContext.oldApkStream.setLimit(patchContext.currentEntry64.dataSize);

            for (; ; )
            {
                int len = patchContext.oldApkStream.read(buffer);
                if (len <= 0)
                {
                    break;
                }
                byteBuffer.clear();
                byteBuffer.limit(len);
                patchContext.outputStream.write(byteBuffer);
            }

            if ((patchContext.currentEntry64.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry64.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            if(isStopRequested())
                return false;
            reportError(-34);
            errMsg = "mergeEntryFromOldApkV64 failed, innerErrorCode = fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            return false;
        }
    }

    // Unlike reportError, keeps the errCode already stored, so a code recorded elsewhere during
    // the run (for example while workers ran) reaches the report.
    final void finishWithError()
    {
        if(!isStopRequested())
            PatchLog.debug(logTag, "patchFailed errCode = " + errCode + " errMsg = " + errMsg);

        setStatus(8);
    }

    // Version-32 counterpart of mergeDirEntry; it does not call reportError, so runPatchV2 reports
    // -27 itself when this returns false.
    private boolean mergeDirEntryV2(String fileName)
    {
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry.header);
            if ((patchContext.currentEntry.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errMsg = "mergeDirEntry failed, fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            return false;
        }
    }

    // Status 7 is the value the finally block of runPatch checks to remove stored progress;
    // finished also stops setPatchingTaskCount from updating the stat.
    private void markSuccess()
    {
        finished = true;
        errCode = 0;
        setStatus(7);
    }

    // Streams a flag-1 entry's data from the patch through readEntryData until that returns 0 or
    // less, then writes the descriptor if flag bit 0x08 is set. innerErrorCode marks the step in
    // progress (-2 reading, -3 writing, -4 after a write) for the error message.
    private boolean mergeEntryFromPatchV2(String fileName)
    {
        int innerErrorCode = -1;
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry.header);

            int readLen = 0;
            innerErrorCode = -2;
            // A stop request ends the copy early and still returns true; runPatchV2 then skips
            // saveMergeProgress, so the partial entry is not counted as done.
            while (!isStopRequested())
            {
                readLen = patchContext.patchReader.readEntryData(buffer, 0, 8196);
                if (readLen <= 0)
                {
                    break;
                }
                byteBuffer.clear();
                byteBuffer.limit(readLen);

                innerErrorCode = -3;
                patchContext.outputStream.write(byteBuffer);
                innerErrorCode = -4;
            }

            if ((patchContext.currentEntry.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An EOFException means the patch ended inside the entry, so the message carries the
            // total patch size instead of a stack trace.
            if(e instanceof EOFException)
                errMsg = "mergeEntryFromPatch EOF," + "fileName = " + fileName + ",totalPatchSize=" + taskParam.patchInputStream.totalSize;
            else
                errMsg = "mergeEntryFromPatch failed, innerErrorCode = " + innerErrorCode +" fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            reportError(-28);
            return false;
        }
    }

    // Merges version-32 patches one entry at a time until nextEntry returns null or a stop is
    // requested. Each entry's data comes from the patch (flag 1), from the old APK (flag 2) or is
    // absent (flag 0); when entries run out, the remaining patch bytes are appended and the file
    // is renamed.
    private void runPatchV2()
    {
        proCode = 6;

        while (!isStopRequested())
        {
            long startTime = System.currentTimeMillis();

            try
            {
                // A failure while reading the next entry header ends the run with -15.
                patchContext.currentEntry = patchContext.patchReader.nextEntry();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                reportError(-15);
                return;
            }

            if (null == patchContext.currentEntry)
            {
                // A null entry means all entries have been read; success is marked only if both
                // the trailing copy and the rename succeed, and either method reports its own
                // error otherwise.
                if (mergeCdfhAndEocdNew() && finishMerge())
                {
                    PatchLog.info(logTag, "patch succeed");
                    markSuccess();
                }
                break;
            }

            String fileName = "";
            try
            {
                // If the name cannot be decoded, fileName stays empty and is only used in
                // messages.
                fileName = new String(patchContext.currentEntry.header.fileName, "UTF-8");
            }
            catch (UnsupportedEncodingException e1)
            {
                e1.printStackTrace();
            }

            // Resume path: while the reader's entry count is at or below the saved
            // successEntryCount, the entry was already written in an earlier run. With a saved
            // count of 5, entries 1 to 5 are skipped, the output is moved to the saved position at
            // entry 5, and merging starts with entry 6.
            if (null != progress && progress.successEntryCount > 0)
            {
                if (patchContext.patchReader.getEntryCount() <= progress.successEntryCount)
                {
                    if (!skipLastPatchEntryV2())
                        return;
                    continue;
                }
            }

            // Flag values: 0 directory (header only), 1 data from the patch, 2 data from the old
            // APK; any other value fails with -31.
            if (patchContext.currentEntry.flag == 0)
            {
                if (mergeDirEntryV2(fileName) == false)
                {
                    reportError(-27);
                    break;
                }
            }
            else if (patchContext.currentEntry.flag == 1)
            {
                if (!mergeEntryFromPatchV2(fileName))
                    return;
            }
            else if (patchContext.currentEntry.flag == 2)
            {
                if (!mergeEntryFromOldApkV2(fileName))
                    return;
            }
            else
            {
                errMsg = "Unsupport fileDataType: " + (int) patchContext.currentEntry.flag + " DataSize: " + patchContext.currentEntry.size + " HeaderSize: " + patchContext.currentEntry.getLength() + " curPosition:" + patchContext.patchReader.getTotalBytesRead() + " " + fileName;
                reportError(-31);
                break;
            }

            // No progress is recorded after a stop, so a half-copied entry is never counted as
            // finished.
            if(!isStopRequested())
            {
                // In-memory progress is updated after every entry, while saveProgress persists it
                // only at the checkpoints below.
                saveMergeProgress();

                // Checkpoints fall on every quarter of fileItemCount, and never on the final
                // entry. With 100 items, the divisor is 25 and saves happen at 25, 50 and 75; with
                // 3 items, max(1, 0) gives 1, so entries 1 and 2 trigger a save.
                if (patchContext.patchReader.getEntryCount() != patchContext.fileHeader.fileItemCount &&
                        patchContext.patchReader.getEntryCount() % Math.max(1, patchContext.fileHeader.fileItemCount / 4) == 0)
                {
                    scheduleCallback();
                    saveProgress();
                    PatchLog.debug(logTag, "Log when patch 1/4,cost:" + (System.currentTimeMillis() - startTime) + "ms");
                }
            }

        }
    }

    // Copies a flag-2 entry's bytes from the old APK, found by name through getEntrySize and
    // getEntryOffset. A size of 0 or less copies nothing, so only the header and possible
    // descriptor are written; innerErrorCode marks the step in progress for the message.
    private boolean mergeEntryFromOldApkV2(String fileName)
    {
        int innerErrorCode = -1;
        try
        {
            patchContext.outputStream.writeLocalFileHeader(patchContext.currentEntry.header);

            innerErrorCode = -2;
            int oldFileSize = patchContext.oldApk.getEntrySize(fileName);
            if (oldFileSize > 0)
            {
                innerErrorCode = -3;
                int oldFileStartIndex = patchContext.oldApk.getEntryOffset(fileName);
                innerErrorCode = -4;
                patchContext.oldApk.randomAccessFile.seek(oldFileStartIndex);

                while (oldFileSize > 0)
                {
                    // Bytes are copied in 8196-byte chunks. A read that returns 0 or less means the
                    // old APK ended early and is an error.
                    int len = (oldFileSize > 8196) ? 8196 : oldFileSize;
                    innerErrorCode = -5;
                    int readLen = patchContext.oldApk.randomAccessFile.read(buffer, 0, len);
                    if (readLen > 0)
                    {
                        byteBuffer.clear();
                        byteBuffer.limit(readLen);
                        innerErrorCode = -6;
                        patchContext.outputStream.write(byteBuffer);
                        oldFileSize = oldFileSize - readLen;
                        innerErrorCode = -6;
                    }
                    else
                    {
                        innerErrorCode = -5;
                        throw new EOFException();
                    }
                }
            }

            if ((patchContext.currentEntry.header.flags & 0x08) == 8)
            {
                patchContext.outputStream.writeDataDescriptor(patchContext.currentEntry.extra);
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // A FileNotFoundException whose message names base.apk is reported as -40, while every
            // other failure is reported as -34.
            reportError((e instanceof FileNotFoundException && e.getMessage().contains("base.apk")) ? -40 : -34);

            errMsg = "mergeEntryFromOldApkV2 failed, innerErrorCode = " + innerErrorCode + " fileName = " + fileName + " ," + PatchLog.getStackTraceString(e);
            return false;
        }
    }

    /**
     * merge the old apk and patch to the new apk
     *
     * @return true if merge succeed, or false while merge error happens.
     */
    private boolean runBsdiffPatch()
    {
        // Pipeline order: read the bsdiff record list, assemble old entry data through worker
        // tasks, read the new file list, wait for the workers, read the diff length, run bspatch,
        // write every entry, append the trailing bytes, wait for deflate work, then rename. Each
        // step that fails records its own error code and returns false.
        PatchLog.debug(logTag, "begin to patchMergeBsdiffV2()");

        try
        {
            patchContext.bsdiffRecords = patchContext.patchReader.readOldFileList();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errCode = -41;
            errMsg = "get bsdiffRecord error" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(errCode);
            return false;
        }

        // Created with diffFileCount, which is the number of tasks assembleOldData either submits
        // or marks done.
        patchContext.taskExecutor = new TaskExecutor(patchContext.fileHeader.diffFileCount);

        costTracker.start(2, 10001);
        PatchLog.debug("cost analysis", "inflate begin,time = " + costTracker.getRecord(2, 10001).getStartTime());
        // assembleOldData reports its own error, or returns false silently when submission was
        // rejected after a pause.
        if (!assembleOldData())
        {
            return false;
        }

        try
        {
            // The new file list is read while the assemble tasks may still be running.
            patchContext.compressRecords = patchContext.patchReader.readNewFileList();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errCode = -53;
            errMsg = "get compressRecord error" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(errCode);
            return false;
        }

        try
        {
            if (null != patchContext.taskExecutor)
            {
                // waitMode "0" bounds the wait to 300 seconds and fails with -58 on timeout; any
                // other mode waits without a limit.
                if (patchStat.waitMode.equals("0"))
                {
                    if (patchContext.taskExecutor.awaitCompletion(300L, TimeUnit.SECONDS) == false)
                    {
                        reportError(-58);
                        return false;
                    }
                }
                else
                {
                    patchContext.taskExecutor.awaitCompletion();
                }
                // A stop during the wait returns true with no error recorded; the finally block of
                // runPatch then handles the pause or cancel.
                if (isStopRequested())
                {
                    return true;
                }

                // A non-zero errCode here was recorded while the workers ran, so the code is kept
                // and only the status is set.
                if (errCode != 0)
                {
                    finishWithError();
                    return false;
                }
                // The record list is no longer needed once the old entry data is complete.
                patchContext.bsdiffRecords.clear();

                patchContext.ioPool.finishInflate();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            errMsg = "wait for inflateTaskExecutor error" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(-54);
            return false;
        }
        costTracker.stop(2, 10001);
        PatchLog.debug("cost analysis", "inflate done,cost = " + costTracker.getRecord(2, 10001).getCost());

        int diffFileLen = 0;
        try
        {
            // Length of the bsdiff payload in the patch stream; the resume branches below skip
            // exactly this many bytes.
            diffFileLen = patchContext.patchReader.readInt();
            if (diffFileLen < 0)
            {
                errMsg = "diffFileLen < 0";
                reportError(-1);
                return false;
            }
            patchStat.diffFileLength = diffFileLen;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errMsg = "read diffFileLen error";
            reportError(-1);
            return false;
        }

        costTracker.start(2, 10003);
        // progress.stage selects the resume point: below 2, bspatch runs and is handed the
        // progress record; at 2, the payload is skipped and the listener is told the last diff
        // file (diffFileCount - 1) is done; at 3, the payload is only skipped.
        if (progress.stage < 2)
        {
            patchContext.taskExecutor.setTaskCount(patchContext.fileHeader.diffFileCount);
            boolean isStopRequested = false;
            try
            {
                patchContext.bspatch = new BsPatch();
                // computeEntryOffsets passes cumulative end offsets of the new entries, and
                // bsdiffListener relays bspatch progress back to this task.
                patchContext.bspatch.patch(pathConfig.getOldEntryPath(), pathConfig.getNewEntryPath(), patchContext.patchDataStream,
                        computeEntryOffsets(patchContext.compressRecords),
                        this.bsdiffListener, progress);
                isStopRequested = isStopRequested();
            }
            catch (Exception e)
            {
                if (!isStopRequested())
                {
                    e.printStackTrace();
                    errMsg = "BspatchError:" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                    reportError(-47);
                }
                else
                    PatchLog.debug(logTag, "bspatch exit because of pause");

                return false;
            }
            // bspatch returned normally but a stop was requested meanwhile, so the run ends
            // without an error and the finally block saves progress.
            if (isStopRequested)
                return true;
        }
        else if (progress.stage == 2)
        {
            try
            {
                patchContext.taskExecutor.setTaskCount(patchContext.fileHeader.diffFileCount);
                patchContext.patchDataStream.skip(diffFileLen);
                bsdiffListener.onProgress(patchContext.fileHeader.diffFileCount - 1);
                PatchLog.debug(logTag, "bspatch has been done,skip it");
            }
            catch (IOException e)
            {
                errMsg = "skip bspatch error";
                reportError(-1);
                e.printStackTrace();
                return false;
            }
        }
        else if (progress.stage == 3)
        {
            try
            {
                PatchLog.debug(logTag, "bspatch has been done,skip it");

                patchContext.patchDataStream.skip(diffFileLen);
                PatchLog.debug(logTag, "deflate has been done,skip it");
            }
            catch (IOException e)
            {
                errMsg = "skip deflate error";
                reportError(-1);
                e.printStackTrace();
                return false;
            }
        }

        // Any error recorded during the bspatch phase, for example by a listener, stops the merge
        // here.
        if (errCode != 0)
            return false;

        try
        {
            // The old APK is reopened as a RafStream because type-2 entries are copied from it by
            // offset.
            patchContext.oldApkStream = new RafStream(taskParam.oldApkPath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errMsg = "new oldApk RafStream failed " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            // An open failure naming base.apk maps to -40; any other failure maps to -45.
            errCode = (e.getMessage() != null && e.getMessage().contains("base.apk") && e.getMessage().contains("open failed")) ? -40 : -45;

            reportError(errCode);
            return false;
        }

        costTracker.start(2, 10005);
        // Exactly fileItemCount entries are read from the patch. Types are 0 directory, 1 bytes
        // copied from the patch, 2 bytes copied from the old APK, and 3 header only with the data
        // left as a gap; any other type fails with -31.
        for (int i = 0; i < patchContext.fileHeader.fileItemCount; i++)
        {
            if (isStopRequested())
                return false;

            try
            {
                // A failure while reading the entry header ends the run with -15.
                patchContext.currentEntry64 = patchContext.patchReader.readFileEntry();
            }
            catch (Exception e)
            {
                errMsg = "getNextEntry64() failed " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                reportError(-15);
                e.printStackTrace();
                return false;
            }

            String fileName;
            try
            {
                fileName = new String(patchContext.currentEntry64.header.fileName, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                errMsg = "UnsupportedEncodingException when get entryFileName";
                reportError(-1);
                return false;
            }

            switch (patchContext.currentEntry64.type)
            {
                case 0:
                    if (!mergeDirEntry(fileName))
                        return false;
                    break;
                case 1:
                    if (!mergeDeflatedEntry(fileName))
                        return false;
                    break;

                case 3:
                    if (!mergeEntryFromPatch(fileName))
                        return false;
                    break;

                case 2:
                    if (!mergeStoredEntryV64(fileName))
                        return false;
                    break;

                default:
                    errMsg = "Unsupport fileDataType: " + (int) patchContext.currentEntry64.type + ",entryFileName=" + fileName;
                    reportError(-31);
                    return false;
            }
        }

        // After the last entry, everything left in the patch stream is appended unchanged.
        if (mergeCdfhAndEocd64() == false)
        {
            return false;
        }

        costTracker.stop(2, 10005);
        PatchLog.debug(logTag, "finish to write new apk except deflated file , cost:" + costTracker.getRecord(2, 10005).getCost());

        try
        {
            // Second wait, for the deflate work, bounded to 500 seconds in waitMode "0" and
            // unbounded otherwise; a timeout fails with -58.
            if (null != patchContext.taskExecutor)
            {
                if (patchStat.waitMode.equals("0"))
                {
                    if (patchContext.taskExecutor.awaitCompletion(500L, TimeUnit.SECONDS) == false)
                    {
                        reportError(-58);
                        return false;
                    }
                }
                else
                {
                    patchContext.taskExecutor.awaitCompletion();
                }
            }

            if (isStopRequested())
                return false;

            // An error recorded by a deflate worker keeps its own code.
            if (errCode != 0)
            {
                finishWithError();
                return false;
            }
            patchContext.ioPool.finishDeflate();
        }
        catch (InterruptedException e)
        {
            errMsg = "deflateTaskExecutor.join() error" + ":" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(-1);
            e.printStackTrace();
            return false;
        }

        // Temporary files are deleted only after a successful rename; the finally block then
        // removes the stored progress because the status is 7.
        if (finishMerge())
        {
            markSuccess();
            PatchLog.info(logTag, "patch succeed");
            deleteTempFiles();
            return true;
        }
        return false;
    }

    // Posts the status report to TaskDispatcher so the callback runs there instead of inside the
    // merge loop.
    private void scheduleCallback()
    {
        StatusReportRunnable callbackRunnable = new StatusReportRunnable(this);
        TaskDispatcher.getInstance().post(callbackRunnable);
    }

    // Restores only the parts of the saved record whose files still exist, and returns whether
    // anything usable was found. When nothing is loaded, all temporary files are deleted and
    // runPatch clears the store, so the next run starts fresh; when something is loaded, the stat
    // is marked as resumed.
    private boolean loadLastProgress()
    {
        boolean loaded = false;
        ProgressRecord lastProgress = taskStore.load(taskParam);
        if(lastProgress != null)
        {
            // Version 32 resumes only if entries were done, the old APK is non-empty and the
            // merging file holds at least the saved position; e.g. a saved position of 40960 needs
            // a merging file of at least 40960 bytes.
            if (lastProgress.algorithm == 32)
            {
                if (lastProgress.successEntryCount > 0)
                {
                    File newApkFile = new File(pathConfig.getMergingApkPath());
                    File oldApkFile = new File(taskParam.oldApkPath);
                    if (oldApkFile.exists() && oldApkFile.length() > 0 && newApkFile.exists()
                            && newApkFile.length() >= lastProgress.successFilePosition)
                    {
                        progress.successEntryCount = lastProgress.successEntryCount;
                        progress.successFilePosition = lastProgress.successFilePosition;
                        progress.status = lastProgress.status;
                        // Zero-based index of the entry the run resumes after.
                        patchStat.resumeEntryIndex = progress.successEntryCount - 1;
                        PatchLog.debug(logTag,"loadLastPatchProgress success");
                        loaded = true;
                    }
                    else
                    {
                        PatchLog.warn(logTag, "last newApkFile.exists:" + newApkFile.exists() + " length:" + newApkFile.length()
                                + " oldApkFile.exists:" + oldApkFile.exists() + " length:" + oldApkFile.length());
                    }
                }
            }
            else if (lastProgress.algorithm == 64)
            {
                // Stage 0 keeps the default stage and restores only assembledCount, so assembly
                // resumes after the already built records.
                if (lastProgress.stage == 0)
                {
                    File oldEntryFile = new File(pathConfig.getOldEntryPath());
                    if (oldEntryFile.exists())
                    {
                        progress.assembledCount = lastProgress.assembledCount;
                        loaded = true;
                    }
                    else
                    {
                        PatchLog.debug(logTag, "load progress info failed,oldEntryFile is not existed");
                    }
                }
                else if (lastProgress.stage == 1)
                {
                    File oldEntryFile = new File(pathConfig.getOldEntryPath());
                    if (oldEntryFile.exists())
                    {
                        progress.stage = lastProgress.stage;

                        File newEntryFile = new File(pathConfig.getNewEntryPath());
                        if (newEntryFile.exists())
                        {
                            progress.bspatchOldPos = lastProgress.bspatchOldPos;
                            progress.bspatchNewPos = lastProgress.bspatchNewPos;
                            progress.bspatchCtrlPos = lastProgress.bspatchCtrlPos;
                            progress.deflateProgress = lastProgress.deflateProgress;
                        }
                        loaded = true;
                    }
                    else
                    {
                        PatchLog.debug(logTag, "load progress info failed,oldEntryFile is not existed");
                    }
                }
                else if (lastProgress.stage == 2)
                {
                    File newEntryFile = new File(pathConfig.getNewEntryPath());
                    if (newEntryFile.exists())
                    {
                        progress.stage = lastProgress.stage;

                        File newApkMergingFile = new File(pathConfig.getMergingApkPath());
                        if (newApkMergingFile.exists())
                        {
                            progress.deflateProgress = lastProgress.deflateProgress;
                        }
                        loaded = true;
                    }
                    else
                    {
                        PatchLog.debug(logTag, "load progress info failed,newEntryFile is not existed");
                    }
                }
                else if (lastProgress.stage == 3)
                {
                    File newApkMergingFile = new File(pathConfig.getMergingApkPath());
                    if (newApkMergingFile.exists())
                    {
                        progress.stage = lastProgress.stage;
                        loaded = true;
                    }
                    else
                    {
                        PatchLog.debug(logTag, "load progress info failed,newApkMergingFile is not existed");
                    }
                }
                else
                {
                    // Any other stage counts as loaded without copying any fields.
                    loaded = true;
                }
                if (loaded)
                {
                    PatchLog.debug(logTag,"loadLastPatchProgress success,taskInfo:" + progress);
                }
            }
        }
        else
            PatchLog.debug(logTag, "no last patch progress info");


        if(loaded == false)
        {
            deleteTempFiles();
        }
        else
        {
            patchStat.resumed = 1;
        }

        return loaded;
    }

    // Removes this task's saved progress record from the store.
    private void clearProgress()
    {
        taskStore.remove(this.taskParam);
    }

    // Synchronized with saveMergeProgress so the position and count it saves form a matching pair.
    // It saves only when the store, progress and an open output stream all exist, then syncs the
    // output after the record is stored; it returns false without error when any of these is
    // missing, and any Throwable becomes -57.
    final synchronized boolean saveProgress()
    {
        try	{
            if (taskStore != null
                    && progress != null
                    && patchContext != null
                    && patchContext.outputStream != null
                    && taskStore.save(progress)) {
                if (patchContext != null && patchContext.outputStream != null)
                    patchContext.outputStream.sync();
                if (progress.algorithm == 32)
                {
                    PatchLog.debug(logTag, "savePatchProgress success, algorithm=" + progress.algorithm
                            + " successEntryCount:" + progress.successEntryCount
                            + " successFilePosition:" + progress.successFilePosition);
                }
                return true;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            errMsg = "savePatchProgress failed" + e.getClass().getName() + ": " +
                    PatchLog.getStackTraceString(e);
            reportError(-57);
        }
        return false;
    }

    // Estimates free space on the new APK's volume, counting bytes already written to temporary
    // files toward the requirement. For version 32 with a 100 MB old APK and a 20 MB merging file,
    // more than 130 MB is needed; version 64 needs more than 3 times the APK size minus all three
    // temporary files. A missing file has length 0, and any other algorithm passes.
    private boolean isEnoughFreeSpace2()
    {
        long apkSize = new File(taskParam.oldApkPath).length();

        if (taskParam.algorithm == 32)
        {
            long mergingSize = new File(pathConfig.getMergingApkPath()).length();
            long availableSize = DiskUtils.getAvailableSize(taskParam.newApkPath);
            if (availableSize > (apkSize * 1.5F - mergingSize))
                return true;
            else
                return false;
        }
        else if (taskParam.algorithm == 64)
        {
            long mergingSize = new File(pathConfig.getMergingApkPath()).length();
            long oldEntrySize = new File(pathConfig.getOldEntryPath()).length();
            long newEntrySize = new File(pathConfig.getNewEntryPath()).length();
            long availableSize = DiskUtils.getAvailableSize(taskParam.newApkPath);
            if (availableSize > (apkSize * 3.0F - mergingSize - oldEntrySize - newEntrySize))
                return true;
            else
                return false;
        }
        else
            return true;
    }

    // Builds the PatchConfig for a run: the gzip-wrapped patch reader, the header, the entry flag,
    // the version-specific resources and the output stream. Each failure records its own code and
    // returns false, and runPatch then stops.
    private boolean initPatchContext()
    {
        patchContext = new PatchConfig();
        if (taskParam.algorithm == 32 || taskParam.algorithm == 64)
        {
            try
            {
                // The reader chain is GZIPInputStream with an 8192-byte buffer, then
                // PatchDataStream, then PatchInputStream; bspatch later reads the same
                // PatchDataStream.
                patchContext.patchDataStream = new PatchDataStream(
                        new GZIPInputStream(taskParam.patchInputStream, 8192)); //buffer is 8k
                patchContext.patchReader = new PatchInputStream(patchContext.patchDataStream);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                errMsg = "makeGzipIs falied:" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                reportError(-37);
                return false;
            }
        }

        try
        {
            // The header supplies the version, the diff record count and the old merge total size;
            // these are copied into the stat before validation.
            patchContext.fileHeader = patchContext.patchReader.readPatchHeader();
            patchStat.algorithm = patchContext.fileHeader.version;
            patchStat.bsdiffRecordCount = patchContext.fileHeader.diffFileCount;
            patchStat.oldEntrySize = patchContext.fileHeader.oldMergeTotalSize;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errMsg = "getPatchFileHeader() falied:" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(-5);
            return false;
        }

        if (patchStat.algorithm == 32 || patchStat.algorithm == 64)
        {
            try
            {
                patchContext.patchFlag = patchContext.patchReader.readEntryFlag();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                errMsg = "getPatchFlag() falied:" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                reportError(-33);
                return false;
            }
        }

        // Version 32 opens the old APK so that entries can be looked up by name; an open failure
        // naming base.apk gives -40, anything else -4.
        if (patchContext.fileHeader.version == 32)
        {
            try
            {
                patchContext.oldApk = new OldApkFile(taskParam.oldApkPath);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                errMsg = "failed to decode oldApk: " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                if (e.getMessage() != null && e.getMessage().contains("base.apk") && e.getMessage().contains("open failed"))
                    reportError(-40);
                else
                    reportError(-4);
                return false;
            }
        }

        // Version 64 preallocates the merging file to newApkSize and, unless assembly is already
        // done (stage 1 or later), the old entry file to oldMergeTotalSize; the time spent is
        // recorded under phase 10006.
        if (patchContext.fileHeader.version == 64)
        {
            costTracker.start(2, 10006);
            try
            {
                FileUtils.preallocateFile(pathConfig.getMergingApkPath(), patchContext.fileHeader.newApkSize);
                if (progress.stage < 1)
                {
                    FileUtils.preallocateFile(pathConfig.getOldEntryPath(), patchContext.fileHeader.oldMergeTotalSize);
                }
            }
            catch (IOException e)
            {
                reportError(-55);
                errMsg = "failed to create temp file: " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                return false;
            }
            costTracker.stop(2, 10006);

            try
            {
                // The IoPool is built from the path config and is used by the assemble tasks; a
                // FileNotFoundException naming base.apk gives -40, anything else -56.
                patchContext.ioPool = new IoPool(pathConfig);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                if(e instanceof FileNotFoundException && e.getMessage().contains("base.apk"))
                    reportError(-40);
                else
                {
                    errMsg = "failed to new IOPool: " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
                    reportError(-56);
                }
                return false;
            }
        }

        try
        {
            // The output stream writes into the merging file, which may already be preallocated or
            // partly filled from an earlier run.
            patchContext.outputStream = new ApkOutputStream(pathConfig.getMergingApkPath());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            errMsg = "new ApkOutputStream(mergingApkPath) falied, mergingApkPath = " + pathConfig.getMergingApkPath();
            reportError(-3);
        }
        patchContext.initialized = true;
        return true;
    }

    // Releases each resource independently, printing and ignoring its error, and sets each field
    // to null so a second call does nothing. The shared buffers are dropped as well, so no merge
    // method may run afterwards.
    private void closeStreams()
    {
        if (null != patchContext)
        {
            if (null != patchContext.outputStream)
            {
                try
                {
                    patchContext.outputStream.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                patchContext.outputStream = null;
            }
            if (null != patchContext.patchReader)
            {
                try
                {
                    patchContext.patchReader.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                patchContext.patchReader = null;
            }
            if (null != patchContext.oldApk)
            {
                try
                {
                    patchContext.oldApk.release();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                patchContext.oldApk = null;
            }
            if (null != patchContext.oldApkStream)
            {
                try
                {
                    patchContext.oldApkStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                patchContext.oldApkStream = null;
            }
            if (null != patchContext.taskExecutor && !patchContext.taskExecutor.isShutdown())
            {
                patchContext.taskExecutor.shutdown();
            }
            if (null != patchContext.ioPool)
            {
                patchContext.ioPool.release();
            }

            // release resouces
            buffer = null;
            byteBuffer = null;
        }
    }

    // Validates the header: magic must equal 61680, headerType must be at most 3, and version must
    // have bit 32 or bit 64 set. For example, version 32 passes, while version 16 gives (16 & 96)
    // == 0 and fails with -8.
    private boolean checkPatchHeader()
    {
        if (patchContext.fileHeader.magic != 61680)
        {
            errCode = -6;
            errMsg = "patch file signature wrong, pfh.signature = " + patchContext.fileHeader.magic + " HEADSIGNATURE: 61680";
            reportError(errCode);
            return false;
        }
        if (patchContext.fileHeader.headerType > 3)
        {
            errCode = -7;
            errMsg = "patch file version not support, pfh.versionCode = " + patchContext.fileHeader.headerType;
            reportError(errCode);
            return false;
        }

        if ((patchContext.fileHeader.version & 96) == 0) // 96 == 0110 0000
        {
            errCode = -8;
            errMsg = "patchAlorithms not support: " + patchContext.fileHeader.version;
            reportError(errCode);
            return false;
        }
        else
        {
            PatchLog.debug(logTag, "patchAlorithms: " + patchContext.fileHeader.version);
        }

        return true;
    }

    // Runs only on the failure path of runPatch. It returns false when the context is initialized
    // but no merging file exists, or when the patch file is both missing and empty; the message
    // records the stream position, proCode and the stop flags.
    private boolean checkPatchFileExists()
    {
        File newApkFile = new File(pathConfig.getMergingApkPath());
        if(!(patchContext != null && patchContext.initialized
                && !newApkFile.exists() && newApkFile.length() <= 0))
        {
            File patchFile = new File(taskParam.patchInputStream.getPath());
            if (!(patchFile.exists()
                    || patchFile.length() > 0))
            {
                errMsg = "patch not exists:" + taskParam.patchInputStream.position + "," + proCode + "," + canceled + "," + paused + "," + errMsg;
                return false;
            }
        }
        else
        {
            errMsg =  "newApkFile.exists(): " + newApkFile.exists() + " length: " + newApkFile.length() + " " + pathConfig.getMergingApkPath();
            return false;
        }
        return true;
    }


    // Queues one AssembleTask per bsdiff record, in record order. A record's offset in the old
    // entry file is the sum of the lengths before it: with lengths 100, 50 and 30 and an
    // assembledCount of 1, the first record is marked done, the second is submitted at offset 100
    // and the third at offset 150.
    private boolean assembleOldData()
    {
        try
        {
            // Stage 1 or later means the old entry file is complete, so every task slot is marked
            // done without doing any work.
            if(progress.stage >= 1)
            {
                for(int i = 0;i< patchContext.fileHeader.diffFileCount;i++)
                {
                    patchContext.taskExecutor.markTaskDone();
                }
                PatchLog.debug(logTag, "assembleOldData has been done,skip it");
                return true;
            }

            int entrySize = 0;
            int entryAssemblingOffset = 0;
            while (entrySize < patchContext.fileHeader.diffFileCount)
            {
                BsdiffRecord record = (BsdiffRecord) patchContext.bsdiffRecords.get(entrySize);
                entrySize++;
                if (entrySize > progress.assembledCount)
                {
                    AssembleTask task = new AssembleTask(
                            record.name,
                            entryAssemblingOffset, record.flag, record.offset,
                            record.length);
                    task.setIoPool(patchContext.ioPool);
                    task.setListener(assembleCallback);
                    patchContext.taskExecutor.execute(task);
                }
                else
                {
                    patchContext.taskExecutor.markTaskDone();
                }

                entryAssemblingOffset += record.length;
            }
        }
        catch (Throwable e)
        {
            // A rejected submission happens after pause shuts down the executor, so it returns
            // false without recording an error.
            if (e instanceof RejectedExecutionException)
            {
                return false;
            }
            e.printStackTrace();
            errMsg = "assemble old data failed:" + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(-42);
            return false;
        }
        return true;
    }

    // Both listeners hold this task and are created with the object, so they exist before runPatch
    // starts any work.
    AssembleListener assembleCallback = new AssembleCallback(this);
    private BsdiffProgressListener bsdiffListener = new ProgressManager(this);

    // Appends everything left in the patch stream to the output, with no parsing. A failure after
    // a stop request returns false without recording an error.
    private boolean mergeCdfhAndEocd64()
    {
        try
        {
            for (; ; )
            {
                int len = patchContext.patchReader.read(buffer);
                if (len <= 0)
                {
                    return true;
                }
                byteBuffer.clear();
                byteBuffer.limit(len);
                patchContext.outputStream.write(byteBuffer);
            }
        }
        catch (Exception e)
        {
            if(isStopRequested())
                return false;
            e.printStackTrace();
            errMsg = "mergeCdfhAndEocd64 falied," + e.getClass().getName() +
                    " " + PatchLog.getStackTraceString(e);
            reportError(-36);
        }
        return false;
    }

    // Same copy as mergeCdfhAndEocd64 for version 32, but it reports -36 even during a stop.
    private boolean mergeCdfhAndEocdNew()
    {
        try
        {
            for (; ; )
            {
                int len = patchContext.patchReader.read(buffer);
                if (len <= 0)
                {
                    break;
                }
                else
                {
                    byteBuffer.clear();
                    byteBuffer.limit(len);
                    patchContext.outputStream.write(byteBuffer);
                }
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errMsg = "mergeCdfhAndEocdNew falied," + e.getClass().getName() +
                    " " + PatchLog.getStackTraceString(e);
            reportError(-36);
            return false;
        }
    }

    /**
     * Flushes and closes the merged apk, then renames it to the target path.
     *
     * @return true if success merge, or false if error happens.
     */
    private boolean finishMerge()
    {
        // innerErrorCode is -21 while syncing and -22 while closing, so a caught IOException
        // reports which of the two failed. The stream is set to null after closing so closeStreams
        // does not close it again.
        int IO_RETRY_COUNT = 4;
        int innerErrorCode = -21;
        try
        {
            patchContext.outputStream.sync();
            innerErrorCode = -22;
            patchContext.outputStream.close();

            patchContext.outputStream = null;

            // The rename is tried up to four times in a row with no delay; -23 is reported only
            // after the fourth failure.
            for (int i = 0; i < IO_RETRY_COUNT; i++)
            {
                if (FileUtils.renameFile(pathConfig.getMergingApkPath(), taskParam.newApkPath))
                    break;

                if (i == (IO_RETRY_COUNT - 1))
                {
                    errMsg = "finishMerge - rename failed";
                    reportError(-23);
                    return false;
                }
            }
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            errMsg = "finishMerge falied," + e.getClass().getName() +
                    " " + PatchLog.getStackTraceString(e);
            reportError(innerErrorCode);
            return false;
        }
    }

    // Skips one entry that an earlier run already wrote. Flags 1, 3 and 4 carry data in the patch
    // that must be consumed, while the others have none.
    private boolean skipLastPatchEntryV2()
    {
        int innerErrorCode = -24;
        try
        {
            if (patchContext.currentEntry.flag == 1 || patchContext.currentEntry.flag == 3
                    || patchContext.currentEntry.flag == 4)
            {
                patchContext.patchReader.skipEntryData();
            }
            // At the last entry already written, the output moves to the saved position so the
            // next entry overwrites any bytes written after the last save.
            if (patchContext.patchReader.getEntryCount() == progress.successEntryCount)
            {
                innerErrorCode = -26;
                if (progress.successFilePosition > 0)
                {
                    patchContext.outputStream.setPosition((int) progress.successFilePosition);
                }
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            errMsg = "skipLastPatchEntryV2 failed: " + e.getClass().getName() + " " + PatchLog.getStackTraceString(e);
            reportError(innerErrorCode);
            return false;
        }
    }

    // Records the output position and entry count after each entry; synchronized with saveProgress
    // so a save never sees one value updated without the other.
    private synchronized void saveMergeProgress()
    {
        progress.successFilePosition = patchContext.outputStream.getPosition();
        progress.successEntryCount = patchContext.patchReader.getEntryCount();
    }

    // Deletes the old entry, new entry and merging files; the merging file is deleted too, so this
    // runs only after a rename or when the run is abandoned.
    private void deleteTempFiles()
    {
        FileUtils.deleteFile(pathConfig.getOldEntryPath());
        FileUtils.deleteFile(pathConfig.getNewEntryPath());
        FileUtils.deleteFile(pathConfig.getMergingApkPath());
    }

    // Sends the current status with errCode and errMsg to the callback on the calling thread.
    public void reportStatus()
    {
        this.callback.onApkPatchState(taskParam, this.progress.status, errCode, errMsg);
    }

    public void setStatus(int status)
    {
        this.progress.status = status;
    }

    // Returns cumulative end offsets: lengths 100, 50 and 30 give [100, 150, 180], so element i
    // marks where entry i ends, not where it starts. An empty list gives an empty array, and every
    // element must be an EntryInfo.
    public int[] computeEntryOffsets(List records)
    {
        int[] offset = new int[records.size()];
        int offsetSize = 0;
        for (int i = 0; i < records.size(); i++)
        {
            offsetSize += ((EntryInfo) records.get(i)).length;
            offset[i] = offsetSize;
        }

        return offset;
    }


    /**
     * run patch task, and return the result status.
     *
     * @return the patch status
     */
    public Integer runPatch()
    {
        long start = System.currentTimeMillis();
        proCode = 0;
        try
        {
            try
            {
                PatchLog.debug(logTag, "start patching");
                // Status 2 is reported before any check, so the callback hears about the start
                // even if a stop was already requested.
                setStatus(2);
                reportStatus();
                // A stop requested before start skips all work, but the finally block still runs
                // its cleanup for the flag that was set.
                if (canceled)
                {
                    PatchLog.debug(logTag, "canceling");
                }
                else if (paused)
                {
                    PatchLog.debug(logTag, "pausing");
                }
                else
                {
                    costTracker.start(2);
                    proCode = 1;

                    // A space failure gives -2, which the finally block later uses to skip the
                    // patch file check.
                    if (!isEnoughFreeSpace2())
                    {
                        PatchLog.warn(logTag, "isEnoughFreeSpace() == false");
                        reportError(-2);
                    }
                    else
                    {
                        proCode = 2;

                        // A record that cannot be used is removed from the store so it is not
                        // tried again.
                        if(!loadLastProgress())
                            clearProgress();

                        proCode = 3;

                        if (!initPatchContext())
                            PatchLog.error(logTag, "apkPatchInfoInit() = false, " + errMsg);
                        else if (!checkPatchHeader())
                            PatchLog.error(logTag, "apkPatchInfoCheck() = false, " + errMsg);
                        else
                        {
                            proCode = 4;
                            // Dispatch uses the header version, not the algorithm given with the
                            // task.
                            if (patchContext.fileHeader.version == 32)
                                runPatchV2();
                            else if (patchContext.fileHeader.version == 64)
                                runBsdiffPatch();
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                // A failure message containing "No space" maps to -59 and any other Throwable to
                // -1; errMsg is built after, keeping proCode and the stop flags for diagnosis.
                if(e.getMessage() != null && e.getMessage().contains("No space"))
                    reportError(-59);
                else
                    reportError(-1);
                errMsg = "proCode = " + proCode + " pause = " + paused + " cancel = " + canceled
                        + " status: " + progress.status + " "
                        + e.getClass().getName() + " "
                        + PatchLog.getStackTraceString(e);
            }
        }
        finally
        {
            try
            {

                // Cleanup by outcome: success removes the stored record; cancel removes it,
                // deletes every temporary file and ends with errCode 1 and status 6; pause stops
                // the workers, saves progress and ends with errCode 2 and status 4; any other
                // outcome is a failure.
                if(progress.status == 7)
                    taskStore.remove(taskParam);
                else if(canceled)
                {
                    taskStore.remove(taskParam);
                    FileUtils.deleteFile(pathConfig.getMergingApkPath());
                    deleteTempFiles();
                    errCode = 1;
                    setStatus(6);
                }
                else if(paused)
                {
                    PatchLog.debug(logTag,"finally,join");
                    if (null != patchContext
                            && null != patchContext.taskExecutor
                            )
                        patchContext.taskExecutor.shutdownAll();

                    saveProgress();
                    errCode = 2;
                    setStatus(4);
                }
                else
                {
                    // On failure, the code may be reclassified as -59 (no space) or -39 (files
                    // gone); then temporary files and stored progress are both removed, so a
                    // failed run never resumes.
                    if (TextUtils.isEmpty(errMsg) == false && errMsg.contains("No space"))
                        reportError(-59);
                    else if(errCode != -2
                            && checkPatchFileExists() == false)
                        reportError(-39);

                    deleteTempFiles();
                    clearProgress();
                }
            }
            catch(Throwable e)
            {
                PatchLog.error(logTag, e.getClass().getName() + " " + PatchLog.getStackTraceString(e));
                e.printStackTrace();
            }

            try
            {
                // Timing stops before the report is posted, so the group-2 record has an end time
                // when reportPatchResult reads it.
                costTracker.stop(2);
                // update patch statistics
                PatchRunnable patchRunnable = new PatchRunnable(this, patchContext);
                TaskDispatcher.getInstance().post(patchRunnable);
            }
            catch (Throwable e2)
            {
                e2.printStackTrace();
            }

            try
            {
                // Runs after the report is posted, and also when the run stopped early, because
                // each close is guarded by a null check.
                closeStreams();
            }
            catch (Throwable e2)
            {
                e2.printStackTrace();
            }
            PatchLog.info(logTag, "[patch finished] cost: " + (System.currentTimeMillis() - start)
                    + " status = " + progress.status + " errCode = " + errCode + " errMsg = " + errMsg);
        }
        // 7 success, 8 failure, 6 cancel, 4 pause, or 2 if nothing changed the status.
        return progress.status;
    }

    // Updates are ignored after markSuccess has set finished.
    public void setPatchingTaskCount(int count)
    {
        if (finished == false)
        {
            // set task count
            patchStat.patchingTaskCount = count;
            PatchLog.debug(logTag + "-" + "PatchingTask", "setPatchingTaskCount:" + count);
        }
    }

    public boolean isStopRequested()
    {
        return paused || canceled;
    }

    @Override
    public Object call()
    {
        return runPatch();
    }

    // Runs on the caller's thread while runPatch may still be running. It sets the flag and status
    // 3 and reports at once; shutting down the executor makes later task submissions fail,
    // cancelling bspatch stops the diff, and closing the patch stream makes blocking reads in the
    // merge loops fail. Those failures go unreported because isStopRequested is now true. A second
    // call while a stop is pending is ignored.
    public void pause()
    {
        PatchLog.debug(logTag, "pause");
        if(isStopRequested())
        {
            PatchLog.info(logTag, "ignore pause, stop request is running, status: " + progress.status);
            return;
        }

        paused = true;
        setStatus(3);
        reportStatus();

        if (null != patchContext && null != patchContext.taskExecutor)
            patchContext.taskExecutor.shutdown();

        if (null != patchContext && null != patchContext.bspatch)
            patchContext.bspatch.cancel();

        try
        {
            taskParam.patchInputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            PatchLog.warn(logTag, "pause, task.patchInputStream close failed");
        }
        try
        {
            // The old APK is released here as well, and its field is set to null so closeStreams
            // does not release it a second time.
            if (null != patchContext && null != patchContext.oldApk)
            {
                patchContext.oldApk.release();
                patchContext.oldApk = null;
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
            PatchLog.warn(logTag, "pause, apkPatchInfo.oldApk close failed");
        }
    }
}
