/*
 * Sits between the gzip stream and readers such as BsPatch's DataInputStream. It loops over the
 * inner stream so that short reads and short skips are hidden; only the array read and skip are
 * overridden.
 */
package com.tencent.yybsdk.apkpatch.stream;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The unzipped patch data. A read fills the buffer unless the data ends, and a skip skips exactly
 * n bytes, however little the gzip stream below hands on at a time.
 */
public class PatchDataStream extends FilterInputStream {
    public PatchDataStream(InputStream in) {
        super(in);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int count = in.read(buffer, offset + total, length - total);
            if (count < 0) {
                // Returns a partial count when the data ends mid-buffer, and -1 only if nothing
                // was read.
                return total == 0 ? -1 : total;
            }
            total += count;
        }
        return total;
    }

    @Override
    public long skip(long count) throws IOException {
        for (long left = count; left > 0; ) {
            long skipped = in.skip(left);
            // A skip of 0 does not mean the end, so one byte is read to tell a stall from the end
            // of the data.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException("patch data ends " + left + " bytes early");
                }
                skipped = 1;
            }
            left -= skipped;
        }
        return count;
    }
}
