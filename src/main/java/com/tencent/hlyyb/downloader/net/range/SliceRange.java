/*
 * An immutable pair. Because both ends count, start 0 and end 99 span 100 bytes.
 */
package com.tencent.hlyyb.downloader.net.range;

/** Bytes start to end of a file, both included, as an HTTP range asks for them. */
public class SliceRange {
    public final long start;
    public final long end;

    public SliceRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
