package com.tencent.hlyyb.downloader.task;

import com.tencent.hlyyb.downloader.core.state.SegmentInfo;

/** What the owner of a task's SliceDownloaders is told by the check of its sources. */
public interface DownloadCallback {
    /** The source's sampled bytes do not match the task's hash. */
    void onSegmentFailed(SegmentInfo segment);

    /** A check ended with no source failed. */
    void onVerifyComplete();
}
