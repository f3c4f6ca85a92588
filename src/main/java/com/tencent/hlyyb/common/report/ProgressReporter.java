/*
 * One method only: stop() ends whatever reporting the implementer runs.
 */
package com.tencent.hlyyb.common.report;

/**
 * Reports a task's progress; the owner of a SliceDownloader may hand it one, which is stopped when
 * the download is cancelled.
 */
public interface ProgressReporter {
    void stop();
}
