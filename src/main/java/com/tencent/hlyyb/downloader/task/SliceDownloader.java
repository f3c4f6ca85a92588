/*
 * Runs one verification pass for a segment on a worker thread. It fetches every byte range the
 * task state lists, joins the bytes in order, and compares their digest with the state's expected
 * hash, leaving the outcome in resultCode. Several downloaders can share one list, finish counter
 * and fail counter. A non-master reports every failed peer through the callback, or verify
 * completion when the state reports no failures, while a master reports only its own hash failure.
 * Each run fills stat with result, timing, finish order and any redirect, and cancel can stop it
 * from another thread.
 */
package com.tencent.hlyyb.downloader.task;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.hlyyb.common.report.ProgressReporter;
import com.tencent.hlyyb.common.util.DigestUtil;
import com.tencent.hlyyb.common.util.HashUtil;
import com.tencent.hlyyb.downloader.core.TaskConfig;
import com.tencent.hlyyb.downloader.core.state.SegmentInfo;
import com.tencent.hlyyb.downloader.core.state.TaskConstants;
import com.tencent.hlyyb.downloader.core.state.TaskState;
import com.tencent.hlyyb.downloader.model.RangeInfo;
import com.tencent.hlyyb.downloader.net.range.SliceRange;
import com.tencent.hlyyb.downloader.net.range.SliceRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SliceDownloader implements Runnable {
    private static AtomicInteger threadCounter = new AtomicInteger(1);
    private List<RangeInfo> rangeInfos;
    private TaskState state;
    private TaskConfig config;
    private DownloadCallback callback;
    private List<SliceDownloader> downloaders;
    private AtomicInteger finishCounter;
    private AtomicInteger failCount;

    /**
     * Set on a hash mismatch; getFailedDownloaders collects peers by this flag.
     */
    public volatile boolean failed = false;
    /**
     * Set once this downloader's failure has been passed to the callback.
     */
    public volatile boolean reported = false;
    public volatile boolean cancelled = false;
    /**
     * -88 marks that no result has been set yet; run turns it into 5 when the run was cancelled
     * before any result was set.
     */
    private int resultCode = -88;
    private boolean isMaster = false;
    public boolean paused;
    private int sliceStart = -1;
    private int sliceEnd = -1;
    public ProgressReporter reporter;
    private SliceRequest request;
    public SegmentInfo segment;
    public SliceStat stat = new SliceStat();
    public long startTime = 0L;
    public String channelId = "";

    public SliceDownloader(TaskConfig config, TaskState state, SegmentInfo info, List sliceList,
                           Map map, DownloadCallback callback, boolean isMaster,
                           AtomicInteger finishCounter, AtomicInteger failCount) {
        this.config = config;
        this.state = state;
        rangeInfos = state.getRanges();
        segment = info;
        downloaders = sliceList;
        this.callback = callback;
        this.isMaster = isMaster;
        this.finishCounter = finishCounter;
        this.failCount = failCount;
    }

    @Override
    public void run() {
        threadCounter.getAndIncrement();
        long runStartTime = SystemClock.elapsedRealtime();
        String errorMsg = "";
        try {
            // cancelled is checked both before and after verify, so a cancel during the downloads
            // suppresses every callback.
            if (!cancelled) {
                verify();
                if (!cancelled) {
                    if (resultCode == 0) {
                        state.onSegmentVerified(segment);
                    } else if (resultCode == -1) {
                        failed = true;
                        failCount.incrementAndGet();
                    }
                    if (!isMaster) {
                        if (state.getFailedCount() > 0) {
                            List<SliceDownloader> pendingList = getFailedDownloaders();
                            // The class-wide lock serializes these reports across all downloaders,
                            // so failure reports from different peers do not interleave.
                            synchronized (SliceDownloader.class) {
                                for (SliceDownloader item : pendingList) {
                                    item.reported = true;
                                    callback.onSegmentFailed(item.segment);
                                }
                            }
                        } else {
                            callback.onVerifyComplete();
                        }
                    } else if (resultCode == -1) {
                        reported = true;
                        callback.onSegmentFailed(segment);
                    }
                }
            }
        } catch (Throwable th) {
            // Any throwable becomes code 1 with an error string of the form Name(message).
            resultCode = 1;
            StringBuilder sb = new StringBuilder();
            sb.append(th.getClass().getSimpleName()).append("(").append(th.getLocalizedMessage()).append(")");
            errorMsg = sb.toString();
        } finally {
            // Record the outcome of this run in the statistics
            if (cancelled && resultCode == -88) {
                resultCode = 5;
                errorMsg = "";
            }
            stat.segmentIndex = segment.index;
            stat.resultCode = resultCode;
            stat.errorMessage = errorMsg;
            stat.costTime = (int) (SystemClock.elapsedRealtime() - runStartTime);
            stat.totalTime = (int) (SystemClock.elapsedRealtime() - startTime);
            // The shared counter numbers the runs in the order they finish.
            stat.sequence = finishCounter.incrementAndGet();
            // The redirect is recorded only when it differs from the segment's url.
            String effectiveUrl = !TextUtils.isEmpty(segment.redirectUrl) ? segment.redirectUrl : segment.url;
            if (!segment.url.equals(effectiveUrl)) {
                stat.redirectUrl = effectiveUrl;
            }
        }
    }

    /**
     * Sets code 0 at once for a segment marked to skip the check, and 2 when a range is malformed.
     * A range with no data gives 4, or keeps 7 if downloadRange set it. Otherwise checkData
     * decides. Ranges are fetched one after another, and the first failure stops the rest.
     */
    private void verify() {
        if (segment.status == TaskConstants.STATUS_SKIP_CHECK) {
            resultCode = 0;
            return;
        }
        ArrayList downloadedSlices = new ArrayList();
        List ranges = buildRanges();
        if (ranges != null) {
            String sha1 = state.getHash();
            int i = 0;
            while (i < ranges.size()) {
                byte[] data = downloadRange(segment, (SliceRange) ranges.get(i));
                if (data != null) {
                    downloadedSlices.add(data);
                    i++;
                } else {
                    if (resultCode != 7) {
                        resultCode = 4;
                    }
                    return;
                }
            }
            checkData(downloadedSlices, sha1);
            return;
        }
        resultCode = 2;
    }

    /**
     * A fresh request per attempt is stored in the field so cancel reaches the one in flight.
     * Every attempt's code goes into stat. A -74 sets resultCode 7 and is retried. The returned
     * data comes only from an attempt that returned 0, so it is null otherwise.
     */
    private byte[] downloadRange(SegmentInfo segment, SliceRange sliceRange) {
        byte[] data = null;
        // At most two attempts; only codes other than the listed ones trigger a retry
        for (int i = 0; i < 2; i++) {
            request = new SliceRequest(segment, null, sliceRange, false, config, !paused, state, 2);
            request.execute();
            int ret = request.getResultCode();
            stat.resultCodes.add("" + ret);
            if (ret == 0) {
                data = request.getData();
            } else if (ret == -74) {
                resultCode = 7;
                data = null;
            }
            if (ret == 0 || ret == -66 || ret == -15 || ret == -16) {
                return data;
            } else {
                // Waits 50 ms before trying again; after the second attempt this only delays the
                // return.
                SystemClock.sleep(50);
            }
        }
        return data;
    }

    /**
     * No parts gives 3, which happens when the state lists no ranges. Bytes that HashUtil judges
     * invalid give 6. Otherwise the digest is compared case-insensitively with the expected hash:
     * 0 on a match, -1 on a mismatch.
     */
    private void checkData(List<byte[]> slices, String expectedHash) {
        if (slices.size() > 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (byte[] buffer : slices) {
                baos.write(buffer, 0, buffer.length);
            }
            byte[] completeData = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
            }
            if (HashUtil.isInvalid(completeData)) {
                resultCode = 6;
            } else if (expectedHash.toLowerCase().equals(DigestUtil.digest(completeData).toLowerCase())) {
                resultCode = 0;
            } else {
                resultCode = -1;
                // On a mismatch the bytes are read as text in the default charset, and the text
                // after "channelId=" up to that line's CR LF is kept; the lookarounds leave both
                // markers out of the match. channelId changes only when the match is non-empty.
                String errorContent = new String(completeData);
                Matcher matcher = Pattern.compile("(?<=channelId=).*(?=\r\n)").matcher(errorContent);
                String foundChannelId = "";
                if (matcher.find()) {
                    foundChannelId = matcher.group();
                }
                if (!TextUtils.isEmpty(foundChannelId)) {
                    channelId = foundChannelId;
                }
            }
        } else {
            resultCode = 3;
        }
    }

    /**
     * Takes a snapshot of peers with failed set under the shared list's lock, so the callbacks run
     * without holding it.
     */
    private List<SliceDownloader> getFailedDownloaders() {
        ArrayList failedList = new ArrayList();
        synchronized (downloaders) {
            for (SliceDownloader item : downloaders) {
                if (item.failed) {
                    failedList.add(item);
                }
            }
        }
        return failedList;
    }

    /**
     * Ranges are inclusive: offset 100 and length 50 give 100..149. A zero or negative length
     * makes start exceed end; that, or a negative offset, makes the whole result null.
     */
    private List<SliceRange> buildRanges() {
        ArrayList ranges = new ArrayList();
        for (int i = 0; i < rangeInfos.size(); i++) {
            RangeInfo ri = (RangeInfo) rangeInfos.get(i);
            long start = ri.offset;
            long end = (ri.length + start) - 1;
            if (start < 0 || start > end) {
                return null;
            }
            ranges.add(new SliceRange(start, end));
        }
        return ranges;
    }

    public final void setSlice(int sliceStart, int sliceEnd) {
        this.sliceStart = sliceStart;
        this.sliceEnd = sliceEnd;
        stat.sliceStart = sliceStart;
        stat.sliceEnd = sliceEnd;
    }

    public final void addUrl(String url) {
        stat.urls.add(url);
    }

    public final void resetRetry() {
        stat.retryFlag = -1;
    }

    public final void addReferer(String referer) {
        stat.referers.add(referer);
    }

    public final String getErrorInfo() {
        // Only codes -1 and 7 produce text, as code, sliceStart, segment index, sliceEnd and the
        // formatted request detail joined by commas; any other code gives "".
        return ((resultCode == -1) || resultCode == 7) ? "" + resultCode + "," + sliceStart + "," + segment.index + "," + sliceEnd + "," + HashUtil.format(request.getDetail()) : "";
    }

    public final void cancel() {
        // The flag is set first, so the checks in run see it even if stopping the request or
        // reporter throws; such exceptions are ignored.
        this.cancelled = true;
        try {
            if (request != null) {
                request.cancel();
            }
            if (reporter != null) {
                reporter.stop();
            }
        } catch (Exception e) {
        }
    }
}
