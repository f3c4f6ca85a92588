/*
 * Resumes from the progress record: it skips the saved control position in the diff stream and
 * restarts at the saved old and new positions. It then loops over blocks until the new file
 * reaches its size or cancel is called. The listener hears, at most once per index, the last entry
 * whose end the new position has reached. Cancel is polled between chunks, and a block cut short
 * by it leaves the saved positions at that block's start.
 */
package com.tencent.yybsdk.apkpatch.bsdiff;

import com.tencent.yybsdk.apkpatch.ProgressRecord;
import com.tencent.yybsdk.apkpatch.stream.PatchDataStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Streaming bspatch: writes the new-entry file from the old-entry file and the diff data. The diff
 * is a run of blocks, each three big-endian longs x, y, z, then x bytes that are added bytewise to
 * the old data at the old position, then y bytes copied as they are; then the old position moves
 * on by z (which may be negative). The data ends with the block that fills the new-entry file up to
 * the last entry's end, so it is read to its last byte and no further. After each block the
 * positions are kept in the progress record, to resume from there.
 */
public class BsPatch {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public void patch(String oldEntryPath, String newEntryPath, PatchDataStream diff, int[] entryEnds,
                      BsdiffProgressListener listener, ProgressRecord progress) throws IOException {
        try (RandomAccessFile oldFile = new RandomAccessFile(oldEntryPath, "r");
             RandomAccessFile newFile = new RandomAccessFile(newEntryPath, "rw")) {
            DataInputStream in = new DataInputStream(diff);
            // bspatchCtrlPos counts the diff bytes of whole blocks already applied, so this lands
            // on the next block's header.
            diff.skip(progress.bspatchCtrlPos);
            long oldPos = progress.bspatchOldPos;
            long newPos = progress.bspatchNewPos;
            long oldSize = oldFile.length();
            // entryEnds are rising end offsets in the new-entry file; the last one is its full
            // size.
            long newSize = entryEnds[entryEnds.length - 1];
            byte[] oldBytes = new byte[8192];
            byte[] diffBytes = new byte[8192];
            int reported = -1;
            while (!canceled) {
                // Starts from the last index reported, so each index is reported once. On resume,
                // the first pass reports every entry already complete: ends {100, 250, 400} with
                // newPos 250 give index 1.
                int finished = reported;
                while (finished + 1 < entryEnds.length && entryEnds[finished + 1] <= newPos) {
                    finished++;
                }
                if (finished > reported) {
                    listener.onProgress(reported = finished);
                }
                // Checked after reporting, so the final entry is reported before returning.
                if (newPos >= newSize) {
                    return;
                }
                long x = in.readLong();
                long y = in.readLong();
                long z = in.readLong();
                // Rejects blocks that would write past the new size or read outside the old file;
                // z is not checked here, so an oldPos made negative by it fails on the next block.
                if (x < 0 || y < 0 || newPos + x + y > newSize || oldPos < 0 || oldPos + x > oldSize) {
                    throw new IOException("bad diff block " + x + "," + y + "," + z + " at " + oldPos + "/" + newPos);
                }
                oldFile.seek(oldPos);
                newFile.seek(newPos);
                for (long left = x; left > 0 && !canceled; ) {
                    int count = (int) Math.min(left, diffBytes.length);
                    in.readFully(diffBytes, 0, count);
                    oldFile.readFully(oldBytes, 0, count);
                    for (int i = 0; i < count; i++) {
                        // Byte addition wraps modulo 256.
                        diffBytes[i] += oldBytes[i];
                    }
                    newFile.write(diffBytes, 0, count);
                    left -= count;
                }
                for (long left = y; left > 0 && !canceled; ) {
                    int count = (int) Math.min(left, diffBytes.length);
                    in.readFully(diffBytes, 0, count);
                    newFile.write(diffBytes, 0, count);
                    left -= count;
                }
                // Only a whole block moves the saved positions: 24 header bytes plus x and y data
                // bytes, so x 10 and y 5 move the control position on by 39.
                if (!canceled) {
                    newPos += x + y;
                    oldPos += x + z;
                    progress.bspatchOldPos = oldPos;
                    progress.bspatchNewPos = newPos;
                    progress.bspatchCtrlPos += 24 + x + y;
                }
            }
        }
    }
}
