/*
 * A plain mutable pair: offset 1024 with length 256 covers bytes 1024 through 1279.
 */
package com.tencent.hlyyb.downloader.model;

/** A sampled part of a file: length bytes from offset. */
public class RangeInfo {
    public long offset;
    public long length;

    public RangeInfo(long offset, long length) {
        this.offset = offset;
        this.length = length;
    }
}
