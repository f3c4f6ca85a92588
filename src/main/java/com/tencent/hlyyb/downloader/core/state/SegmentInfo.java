/*
 * A plain mutable holder with no checks. SliceRequest.execute fills redirectUrl and
 * TaskState.onSegmentVerified sets status.
 */
package com.tencent.hlyyb.downloader.core.state;

/**
 * One download source of a task: its URL, where that URL redirects to once a request has followed
 * it, and its check status (0 unchecked, or a TaskConstants status).
 */
public class SegmentInfo {
    public int index;
    public String url;
    public String redirectUrl;
    public int status;

    public SegmentInfo(int index, String url) {
        this.index = index;
        this.url = url;
    }
}
