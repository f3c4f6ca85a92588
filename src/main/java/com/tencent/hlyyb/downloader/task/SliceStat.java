/*
 * A plain holder filled in as a run proceeds. The lists are final, but their contents grow.
 */
package com.tencent.hlyyb.downloader.task;

import java.util.ArrayList;
import java.util.List;

/** Statistics of one SliceDownloader run. */
public class SliceStat {
    public int segmentIndex;
    public int resultCode;
    public String errorMessage;
    public int costTime;
    public int totalTime;
    /** The run's place in the order in which the task's runs finished. */
    public int sequence;
    public String redirectUrl;
    /**
     * Both ends stay -1 until a run records a slice range.
     */
    public int sliceStart = -1;
    public int sliceEnd = -1;
    public int retryFlag;
    /** Each request's result code, in order. */
    public final List<String> resultCodes = new ArrayList<>();
    public final List<String> urls = new ArrayList<>();
    public final List<String> referers = new ArrayList<>();
}
