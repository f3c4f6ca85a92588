/*
 * Each task is built with its entry's offsets and length, then given an IoPool and a listener
 * before it runs. run catches any Throwable, so the listener hears exactly once. All reads and
 * writes go through IoPool's positional helpers, so tasks sharing the channels never move a shared
 * file pointer.
 */
package com.tencent.yybsdk.apkpatch.task;

import java.io.EOFException;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Writes one old APK entry's data into the old-entry file: length bytes at assembleOffset, inflated
 * from the old APK at oldOffset if flag is 8 (deflated), else copied from there.
 */
public class AssembleTask implements Runnable {
    public final int name;
    public final int assembleOffset;
    public final byte flag;
    public final int oldOffset;
    public final int length;
    private IoPool ioPool;
    private AssembleListener listener;

    public AssembleTask(int name, int assembleOffset, byte flag, int oldOffset, int length) {
        this.name = name;
        this.assembleOffset = assembleOffset;
        this.flag = flag;
        this.oldOffset = oldOffset;
        this.length = length;
    }

    public void setIoPool(IoPool ioPool) {
        this.ioPool = ioPool;
    }

    public void setListener(AssembleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Throwable error = null;
        try {
            assemble();
        } catch (Throwable e) {
            error = e;
        }
        // setListener and setIoPool must be called before run; the listener is called even when
        // assemble failed.
        listener.onAssembled(this, error);
    }

    private void assemble() throws IOException, DataFormatException {
        byte[] in = new byte[8192];
        if (flag != 8) {
            for (int done = 0; done < length; ) {
                // Stored data: each chunk is at most 8192 bytes, and only as many bytes as the
                // read returned are written and counted, so a short read just loops again.
                int count = IoPool.read(ioPool.oldApk, in, Math.min(in.length, length - done), oldOffset + done);
                IoPool.write(ioPool.oldEntry, in, count, assembleOffset + done);
                done += count;
            }
            return;
        }
        // Raw deflate data without a zlib header, as ZIP entries hold it.
        Inflater inflater = new Inflater(true);
        try {
            byte[] out = new byte[8192];
            long source = oldOffset;
            for (int done = 0; done < length; ) {
                // Feeds a new chunk only once the last one is used up; source tracks how far into
                // the old APK the compressed data has been read.
                if (inflater.needsInput()) {
                    int count = IoPool.read(ioPool.oldApk, in, in.length, source);
                    source += count;
                    inflater.setInput(in, 0, count);
                }
                // Caps output at what is left of length, so nothing is written past this entry's
                // region.
                int count = inflater.inflate(out, 0, Math.min(out.length, length - done));
                // Zero output while input remains means the inflater finished or stalled short of
                // length bytes; without this check the loop would never end.
                if (count == 0 && !inflater.needsInput()) {
                    throw new EOFException("entry " + name + " inflates to " + done + " of " + length + " bytes");
                }
                IoPool.write(ioPool.oldEntry, out, count, assembleOffset + done);
                done += count;
            }
        } finally {
            // Frees the inflater's native memory on every path.
            inflater.end();
        }
    }
}
