/*
 * Parses a zip local file header from a DataInput in two reads: the fixed part first, then the
 * name and extra whose lengths that part gives. The decoded fields are copies taken from bytes, so
 * changing them does not change bytes.
 */
package com.tencent.yybsdk.apkpatch.zip;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A zip local file header, kept byte for byte so that it is written again unchanged: signature,
 * version, flags, method, time, date, crc, sizes, name and extra lengths (little-endian), name,
 * extra.
 */
public class ItemHeader {
    public byte[] bytes;
    public int flags;
    public int compressionMethod;
    public int compressedSize;
    public int uncompressedSize;
    public byte[] fileName;

    public void readFrom(DataInput in) throws IOException {
        // The fixed part of a local header is 30 bytes, ending with the two length fields at
        // offsets 26 and 28.
        byte[] fixed = new byte[30];
        in.readFully(fixed);
        ByteBuffer header = ByteBuffer.wrap(fixed).order(ByteOrder.LITTLE_ENDIAN);
        // The mask turns the signed short into 0..65535, so 0x8008 reads as 32776, not -32760.
        flags = header.getShort(6) & 0xFFFF;
        compressionMethod = header.getShort(8) & 0xFFFF;
        compressedSize = header.getInt(18);
        uncompressedSize = header.getInt(22);
        int nameLength = header.getShort(26) & 0xFFFF;
        // copyOf keeps the 30 fixed bytes and pads with zeros up to the full length; a name of 10
        // and an extra of 4 give 44 bytes.
        bytes = Arrays.copyOf(fixed, 30 + nameLength + (header.getShort(28) & 0xFFFF));
        // Fills the zeroed tail in place, so bytes ends up as the exact header that was read.
        in.readFully(bytes, 30, bytes.length - 30);
        // Raw bytes, with no charset decoding.
        fileName = Arrays.copyOfRange(bytes, 30, 30 + nameLength);
    }

    public int getLength() {
        return bytes.length;
    }
}
