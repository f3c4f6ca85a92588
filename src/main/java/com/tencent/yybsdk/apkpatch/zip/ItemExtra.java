/*
 * Reads a zip data descriptor from a DataInput, keeping its raw bytes and decoding four ints from
 * them.
 */
package com.tencent.yybsdk.apkpatch.zip;

import java.io.DataInput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A zip data descriptor of 16 bytes, kept byte for byte. signature is read big-endian, so that a
 * descriptor that has one ("PK\7\8") gives 0x504B0708; crc and sizes are little-endian.
 */
public class ItemExtra {
    /**
     * readFrom always consumes exactly this many bytes, whatever the first four hold.
     */
    public static final int LENGTH = 16;
    public final byte[] bytes = new byte[LENGTH];
    public int signature;
    public int crc32;
    public int compressedSize;
    public int uncompressedSize;

    public void readFrom(DataInput in) throws IOException {
        in.readFully(bytes);
        ByteBuffer descriptor = ByteBuffer.wrap(bytes);
        // ByteBuffer starts big-endian, so this read comes before the order change; read after it,
        // the bytes 50 4B 07 08 would give 0x08074B50.
        signature = descriptor.getInt(0);
        // The order change affects only the later reads; bytes itself stays untouched.
        descriptor.order(ByteOrder.LITTLE_ENDIAN);
        crc32 = descriptor.getInt(4);
        compressedSize = descriptor.getInt(8);
        uncompressedSize = descriptor.getInt(12);
    }
}
