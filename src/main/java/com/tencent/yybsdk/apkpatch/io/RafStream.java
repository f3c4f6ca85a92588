/*
 * Wraps a read-only RandomAccessFile: callers seek, set a byte budget with setLimit, then read
 * until -1. The budget starts at zero, so a read before setLimit returns -1.
 */
package com.tencent.yybsdk.apkpatch.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads a file from a position, up to a limit of bytes. */
public class RafStream {
    private final RandomAccessFile file;
    private int limit;

    public RafStream(String path) throws IOException {
        file = new RandomAccessFile(path, "r");
    }

    public void seek(long position) throws IOException {
        file.seek(position);
    }

    public void setLimit(int count) {
        limit = count;
    }

    /** Returns -1 once the limit is used up. */
    public int read(byte[] buffer) throws IOException {
        if (limit <= 0) {
            return -1;
        }
        // Asks for no more than the remaining budget, so limit 100 with an 8192-byte buffer reads
        // at most 100. The end of the file returns -1 with budget left.
        int count = file.read(buffer, 0, Math.min(limit, buffer.length));
        if (count > 0) {
            limit -= count;
        }
        return count;
    }

    public void close() throws IOException {
        file.close();
    }
}
