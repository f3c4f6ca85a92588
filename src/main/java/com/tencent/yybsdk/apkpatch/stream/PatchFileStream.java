/*
 * Wraps a FileInputStream on the patch file and counts bytes as they pass. position tracks how
 * much has been consumed, and totalSize is the file's length taken at construction, so the two
 * give a read ratio. startPosition and patchStat are public fields left to the caller.
 */
package com.tencent.yybsdk.apkpatch.stream;

import com.tencent.yybsdk.apkpatch.report.PatchStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;

/** The patch file as it is read: position counts the bytes read so far, totalSize is its length. */
public class PatchFileStream extends FilterInputStream {
    private final String path;
    public PatchStat patchStat;
    public long startPosition;
    public long position;
    public final long totalSize;

    public PatchFileStream(String path) throws FileNotFoundException {
        super(new FileInputStream(path));
        this.path = path;
        totalSize = new File(path).length();
    }

    public String getPath() {
        return path;
    }

    @Override
    public int read() throws IOException {
        int value = super.read();
        if (value >= 0) {
            // Counts only real bytes: -1 at the end leaves position unchanged, and the array read
            // below does the same.
            position++;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = super.read(buffer, offset, length);
        if (count > 0) {
            position += count;
        }
        return count;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = super.skip(count);
        // skip returns the bytes actually skipped, which may be fewer than asked, and only those
        // are added.
        position += skipped;
        return skipped;
    }
}
