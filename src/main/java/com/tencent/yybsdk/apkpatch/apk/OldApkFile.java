/*
 * Indexes the old APK's central directory once, in the constructor, keeping each entry's local
 * header offset and stored size by name. The file stays open so that getEntryOffset can read local
 * headers later; release closes it. A lookup of an unknown name throws IOException.
 */
package com.tencent.yybsdk.apkpatch.apk;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The old APK: its central directory gives each entry's local header and stored size. An entry's
 * data starts after the local header's own name and extra, which may differ from the central
 * directory's (alignment padding).
 */
public class OldApkFile {
    public RandomAccessFile randomAccessFile;
    /** name → {local header offset, stored (compressed) size} */
    private final Map<String, long[]> entries = new HashMap<>();

    public OldApkFile(String path) throws IOException {
        randomAccessFile = new RandomAccessFile(path, "r");
        long length = randomAccessFile.length();
        // The end record is 22 bytes plus a comment of at most 0xFFFF bytes, so its signature lies
        // in this tail; a shorter file is read whole.
        byte[] tail = new byte[(int) Math.min(length, 22 + 0xFFFF)];
        randomAccessFile.seek(length - tail.length);
        randomAccessFile.readFully(tail);
        ByteBuffer end = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = tail.length - 22;
        // Scans backwards from the last possible start, so the match found is the one nearest the
        // end of the file.
        while (eocd >= 0 && end.getInt(eocd) != 0x06054B50) {
            eocd--;
        }
        if (eocd < 0) {
            throw new IOException("no end of central directory in " + path);
        }
        // Bytes 12 and 16 of the end record hold the directory's size and its start offset; the
        // offset is read unsigned.
        byte[] directory = new byte[end.getInt(eocd + 12)];
        randomAccessFile.seek(end.getInt(eocd + 16) & 0xFFFFFFFFL);
        randomAccessFile.readFully(directory);
        ByteBuffer cd = ByteBuffer.wrap(directory).order(ByteOrder.LITTLE_ENDIAN);
        // Byte 10 of the end record gives the total entry count; at walks the packed directory
        // records.
        for (int i = 0, count = end.getShort(eocd + 10) & 0xFFFF, at = 0; i < count; i++) {
            if (cd.getInt(at) != 0x02014B50) {
                throw new IOException("bad central directory entry " + i + " in " + path);
            }
            int nameLength = cd.getShort(at + 28) & 0xFFFF;
            // In each central record the name length is at 28, the stored size at 20, the local
            // header offset at 42, and the name starts at 46.
            entries.put(new String(directory, at + 46, nameLength, StandardCharsets.UTF_8),
                    new long[] {cd.getInt(at + 42) & 0xFFFFFFFFL, cd.getInt(at + 20) & 0xFFFFFFFFL});
            // Each record is 46 fixed bytes plus its name, extra and comment lengths (at 28, 30
            // and 32).
            at += 46 + nameLength + (cd.getShort(at + 30) & 0xFFFF) + (cd.getShort(at + 32) & 0xFFFF);
        }
    }

    private long[] entry(String name) throws IOException {
        long[] entry = entries.get(name);
        if (entry == null) {
            throw new IOException("no entry " + name + " in the old apk");
        }
        return entry;
    }

    public int getEntrySize(String name) throws IOException {
        return (int) entry(name)[1];
    }

    public int getEntryOffset(String name) throws IOException {
        long header = entry(name)[0];
        byte[] lengths = new byte[4];
        randomAccessFile.seek(header + 26);
        randomAccessFile.readFully(lengths);
        ByteBuffer local = ByteBuffer.wrap(lengths).order(ByteOrder.LITTLE_ENDIAN);
        // A local header is 30 fixed bytes, then its own name and extra field, whose lengths sit
        // at 26 and 28. For example, header 1000, name 20 and extra 4 put the data at 1054.
        return (int) (header + 30 + (local.getShort(0) & 0xFFFF) + (local.getShort(2) & 0xFFFF));
    }

    public void release() throws IOException {
        randomAccessFile.close();
    }
}
