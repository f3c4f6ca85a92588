/*
 * The hash and the range list are fixed at construction. The fail counter changes and is safe to
 * share across threads.
 */
package com.tencent.hlyyb.downloader.core.state;

import com.tencent.hlyyb.downloader.model.RangeInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the checks of a task's sources share: the sampled ranges of the file, the SHA-1 (hex) of
 * those ranges joined in order, and the count of sources that failed, which each SliceDownloader
 * of the task is handed as its fail count.
 */
public class TaskState {
    private final String hash;
    private final List<RangeInfo> ranges;
    /**
     * AtomicInteger lets several downloaders on different threads increment it without locking;
     * getFailedCount reads the current total.
     */
    public final AtomicInteger failCount = new AtomicInteger();

    public TaskState(String hash, List<RangeInfo> ranges) {
        this.hash = hash;
        this.ranges = ranges;
    }

    public List<RangeInfo> getRanges() {
        return ranges;
    }

    public String getHash() {
        return hash;
    }

    public int getFailedCount() {
        return failCount.get();
    }

    public void onSegmentVerified(SegmentInfo segment) {
        // This marks only the segment. The fail count is left unchanged.
        segment.status = TaskConstants.STATUS_SKIP_CHECK;
    }
}
