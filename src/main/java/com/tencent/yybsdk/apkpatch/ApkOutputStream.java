/*
 * Keeps its own write position over a RandomAccessFile. Every write seeks there first, writes,
 * then advances, while skipBytes and setPosition only move the position. Headers, descriptors and
 * buffers all go through the one private write.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.zip.ItemExtra;
import com.tencent.yybsdk.apkpatch.zip.ItemHeader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Writes the merging APK at a position of its own. The file is not truncated, so a resumed or
 * preallocated file keeps its bytes, and a skip writes nothing, so that other writers can fill it.
 */
public class ApkOutputStream {
    private final RandomAccessFile file;
    private long position;

    public ApkOutputStream(String path) throws FileNotFoundException {
        file = new RandomAccessFile(path, "rw");
    }

    public void writeLocalFileHeader(ItemHeader header) throws IOException {
        write(header.bytes, 0, header.bytes.length);
    }

    public void writeDataDescriptor(ItemExtra descriptor) throws IOException {
        write(descriptor.bytes, 0, descriptor.bytes.length);
    }

    public void write(ByteBuffer buffer) throws IOException {
        // Reads from the backing array at the buffer's position, so the buffer must be
        // array-backed; afterwards the buffer is marked fully consumed.
        write(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
        buffer.position(buffer.limit());
    }

    private void write(byte[] bytes, int offset, int length) throws IOException {
        // Seeking on every write keeps the file pointer from drifting from position after a skip,
        // a setPosition or other use of the file.
        file.seek(position);
        file.write(bytes, offset, length);
        position += length;
    }

    public void skipBytes(int count) {
        // Example: at position 100, skipBytes(20) leaves bytes 100 to 119 untouched and the next
        // write starts at 120.
        position += count;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Takes an int, so positions set here are limited to the int range.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void sync() throws IOException {
        file.getFD().sync();
    }

    public void close() throws IOException {
        file.close();
    }
}
