/*
 * Holds fixed tuning values behind static getters; the class is never instantiated.
 */
package com.tencent.hlyyb.downloader.net;

/**
 * Download settings.
 */
public final class DownloadSettings {
    /**
     * 512 * 1024 is 524,288 bytes.
     */
    private static final long MIN_SLICE_SIZE = 512 * 1024;

    private DownloadSettings() {
    }

    /** The fewest bytes that a slice is given when a slice is split off another. */
    public static long getMinSliceSize() {
        return MIN_SLICE_SIZE;
    }
}
