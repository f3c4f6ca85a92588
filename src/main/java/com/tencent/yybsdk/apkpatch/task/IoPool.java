/*
 * Opens all four channels in the constructor and keeps them until release closes each one, logging
 * close failures instead of throwing them. The static read, readFully and write take an explicit
 * position, so callers never depend on a channel's own position. finishInflate and finishDeflate
 * flush the old-entry file and the merging APK to storage.
 */
package com.tencent.yybsdk.apkpatch.task;

import com.tencent.yybsdk.apkpatch.PathConfig;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The files that the assemble and deflate tasks share, read and written by position so that tasks
 * on several threads do not disturb each other: the old APK, the old-entry and new-entry files and
 * the merging APK.
 */
public class IoPool {
    public final FileChannel oldApk;
    public final FileChannel oldEntry;
    public final FileChannel newEntry;
    public final FileChannel merging;

    public IoPool(PathConfig paths) throws IOException {
        oldApk = new RandomAccessFile(paths.oldApkPath, "r").getChannel();
        oldEntry = new RandomAccessFile(paths.getOldEntryPath(), "rw").getChannel();
        newEntry = new RandomAccessFile(paths.getNewEntryPath(), "rw").getChannel();
        merging = new RandomAccessFile(paths.getMergingApkPath(), "rw").getChannel();
    }

    /** Reads up to length bytes at position; throws at the end of the file. */
    public static int read(FileChannel channel, byte[] buffer, int length, long position) throws IOException {
        // One read may return fewer than length bytes, even 0, so AssembleTask loops on the
        // returned count.
        int count = channel.read(ByteBuffer.wrap(buffer, 0, length), position);
        if (count < 0) {
            throw new EOFException("end of file at " + position);
        }
        return count;
    }

    public static void readFully(FileChannel channel, byte[] buffer, long position) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(buffer);
        while (data.hasRemaining()) {
            // Reads at the position plus what is already filled, so each pass continues where the
            // last stopped until the buffer is full.
            if (channel.read(data, position + data.position()) < 0) {
                throw new EOFException("end of file at " + (position + data.position()));
            }
        }
    }

    public static void write(FileChannel channel, byte[] buffer, int length, long position) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(buffer, 0, length);
        while (data.hasRemaining()) {
            // A positional write may take only part of the buffer; the loop moves on by
            // data.position() until all length bytes are out.
            channel.write(data, position + data.position());
        }
    }

    public void finishInflate() {
        force(oldEntry);
    }

    public void finishDeflate() {
        force(merging);
    }

    private static void force(FileChannel channel) {
        try {
            // false flushes the file's contents without forcing its metadata.
            channel.force(false);
        } catch (IOException e) {
            // Failures are logged and not thrown.
            PatchLog.warn("IoPool", "sync failed: " + e);
        }
    }

    public void release() {
        // Each channel is closed in turn; a failure on one does not stop the others.
        for (Closeable file : new Closeable[] {oldApk, oldEntry, newEntry, merging}) {
            try {
                file.close();
            } catch (IOException e) {
                PatchLog.warn("IoPool", "close failed: " + e);
            }
        }
    }
}
