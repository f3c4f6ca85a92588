/*
 * Builds byte-exact zip archives and gzip-compressed patches for the tests. Zip writes each
 * Entry's local header, stored bytes and optional data descriptor, then the central directory and
 * end record. It records on each Entry the header, trailer and data offset it wrote. patch32 and
 * patch64 reuse those recorded bytes and offsets to describe the new archive entry by entry, end
 * by copying its central directory verbatim, and hand the body to patch for the common header.
 */
package com.tencent.yybsdk.apkpatch;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/** Writes zips and patches in the patch wire format, for the tests. */
final class Patches {
    /**
     * Used to deflate every deflated entry; patch64 also writes it as the level byte of each
     * rebuilt entry, so both always agree.
     */
    static final int LEVEL = 9;

    /** A zip entry; deflated at LEVEL, with a data descriptor, or padding bytes of local extra. */
    static final class Entry {
        final String name;
        final byte[] data;
        final boolean deflated;
        final boolean descriptor;
        final int padding;
        /**
         * These four are filled in by the Zip constructor: local header, bytes as stored, data
         * descriptor (null without one) and the offset of the stored bytes; passing one Entry to
         * two Zips keeps the last Zip's values.
         */
        byte[] header;
        byte[] stored;
        byte[] trailer;
        int dataOffset;

        Entry(String name, byte[] data, boolean deflated, boolean descriptor, int padding) {
            this.name = name;
            this.data = data;
            this.deflated = deflated;
            this.descriptor = descriptor;
            this.padding = padding;
        }
    }

    static final class Zip {
        final Entry[] entries;
        final byte[] bytes;
        final int directory;

        Zip(Entry... entries) {
            this.entries = entries;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The central directory is buffered apart because it must follow every local record.
            ByteArrayOutputStream cd = new ByteArrayOutputStream();
            for (Entry e : entries) {
                CRC32 crc = new CRC32();
                crc.update(e.data);
                e.stored = e.deflated ? deflate(e.data) : e.data;
                byte[] name = e.name.getBytes(StandardCharsets.UTF_8);
                // Flag bit 3 announces a data descriptor; method 8 is deflate and 0 is stored, as
                // the zip format defines.
                int flags = e.descriptor ? 8 : 0;
                int method = e.deflated ? 8 : 0;
                int crcValue = (int) crc.getValue();
                // With a descriptor the local CRC and sizes must be zero, so they are multiplied
                // by local: a 10-byte entry shows 0 in its header and 10 in its trailer and
                // central record.
                int local = e.descriptor ? 0 : 1;
                // The padding becomes zeroed extra-field bytes after the name, so for name "a.txt"
                // and padding 3 the header is 30 + 5 + 3 = 38 bytes and dataOffset is headerOffset
                // + 38.
                e.header = le(30 + name.length + e.padding).putInt(0x04034B50).putShort((short) 20).putShort((short) flags)
                        .putShort((short) method).putInt(0).putInt(crcValue * local).putInt(e.stored.length * local)
                        .putInt(e.data.length * local).putShort((short) name.length).putShort((short) e.padding).put(name).array();
                int headerOffset = out.size();
                out.writeBytes(e.header);
                e.dataOffset = out.size();
                out.writeBytes(e.stored);
                if (e.descriptor) {
                    e.trailer = le(16).putInt(0x08074B50).putInt(crcValue).putInt(e.stored.length).putInt(e.data.length).array();
                    out.writeBytes(e.trailer);
                }
                // The central record always holds the real CRC and sizes; putLong(0) covers the
                // extra and comment lengths, disk number and internal attributes, putInt(0) the
                // external attributes.
                cd.writeBytes(le(46 + name.length).putInt(0x02014B50).putShort((short) 20).putShort((short) 20)
                        .putShort((short) flags).putShort((short) method).putInt(0).putInt(crcValue).putInt(e.stored.length)
                        .putInt(e.data.length).putShort((short) name.length).putLong(0).putInt(0).putInt(headerOffset).put(name).array());
            }
            // Start of the central directory, equal to the length of all local records; the
            // patches copy from here to the end.
            directory = out.size();
            out.writeBytes(cd.toByteArray());
            out.writeBytes(le(22).putInt(0x06054B50).putInt(0).putShort((short) entries.length)
                    .putShort((short) entries.length).putInt(cd.size()).putInt(directory).array());
            bytes = out.toByteArray();
        }

        Entry get(String name) {
            // Throws NoSuchElementException when no entry has the name, which is how a wrong name
            // in patch64 fails.
            return Arrays.stream(entries).filter(e -> e.name.equals(name)).findFirst().orElseThrow();
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static byte[] deflate(byte[] data) {
        // nowrap gives raw deflate without zlib header or checksum, which is what zip method 8
        // stores.
        Deflater deflater = new Deflater(LEVEL, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** The gzip'd patch: header (sizes only for 64), the flag byte, then the body. */
    static byte[] patch(int magic, int headerType, int algorithm, int entryCount, int[] sizes64, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing at the end of the try writes the gzip trailer, so the bytes are taken only after
        // the block; values here are big-endian, unlike the zip fields.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(bytes))) {
            out.writeShort(magic);
            out.writeShort(headerType);
            out.writeShort(algorithm);
            out.write(new byte[64]);
            out.writeInt(1);
            // The 3 equals the length of "pkg" written next; keep them in step.
            out.writeShort(3);
            out.writeBytes("pkg");
            out.writeShort(0);
            out.writeInt(entryCount);
            // patch32 passes an empty array, so only algorithm 64 writes sizes.
            for (int size : sizes64) {
                out.writeInt(size);
            }
            out.writeByte(0);
            out.write(body);
        }
        return bytes.toByteArray();
    }

    /** Algorithm 32: each entry's header, descriptor, type (0 directory, 1 data here, 2 old APK's). */
    static byte[] patch32(Zip newApk, int... types) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Entry i gets types[i]; types may be shorter than the entry list, but the copied central
        // directory still lists every entry.
        for (int i = 0; i < types.length; i++) {
            Entry e = newApk.entries[i];
            entryHead(body, e, types[i]);
            // Only type 1 carries its stored bytes, after the type byte, while a trailer comes
            // before it.
            if (types[i] == 1) {
                body.writeBytes(e.stored);
            }
        }
        body.write(newApk.bytes, newApk.directory, newApk.bytes.length - newApk.directory);
        return patch(0xF0F0, 1, 32, types.length, new int[0], body.toByteArray());
    }

    private static void entryHead(ByteArrayOutputStream body, Entry e, int type) {
        body.writeBytes(e.header);
        if (e.trailer != null) {
            body.writeBytes(e.trailer);
        }
        // write keeps only the low 8 bits of the type.
        body.write(type);
    }

    /**
     * Algorithm 64: the new entries of type 3 are made by bspatch from the old entries named in
     * sources (one each, in order); type 2 copies the old entry of the same name.
     */
    static byte[] patch64(Zip oldApk, Zip newApk, String[] sources, int... types) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Writes through out and body may interleave because DataOutputStream adds no buffer here,
        // so bytes land in call order.
        DataOutputStream out = new DataOutputStream(body);
        // Type-3 entries in archive order; made[i] is rebuilt from the old entry sources[i], so
        // sources needs at least as many names.
        Entry[] made = IntStream.range(0, types.length).filter(i -> types[i] == 3).mapToObj(i -> newApk.entries[i]).toArray(Entry[]::new);
        int oldTotal = 0;
        // Per source: index, 8 if deflated else 0, data offset and uncompressed length; oldTotal
        // sums those lengths for the header.
        for (int i = 0; i < sources.length; i++) {
            Entry old = oldApk.get(sources[i]);
            out.writeInt(i);
            out.writeByte(old.deflated ? 8 : 0);
            out.writeInt(old.dataOffset);
            out.writeInt(old.data.length);
            oldTotal += old.data.length;
        }
        for (int i = 0; i < made.length; i++) {
            out.writeInt(i);
            out.writeByte(LEVEL);
            out.writeInt(made[i].dataOffset);
            out.writeInt(made[i].data.length);
        }
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        DataOutputStream blocks = new DataOutputStream(diff);
        // Per made entry: shared length x, new tail length, old tail length, then x byte
        // differences and the new tail; from {1,2,3} to {1,5} gives 2, 0, 1, then bytes 0 and 3.
        for (int i = 0; i < made.length; i++) {
            byte[] from = oldApk.get(sources[i]).data;
            byte[] to = made[i].data;
            int x = Math.min(from.length, to.length);
            blocks.writeLong(x);
            blocks.writeLong(to.length - x);
            blocks.writeLong(from.length - x);
            for (int k = 0; k < x; k++) {
                // Differences wrap modulo 256, so 1 minus 3 is written as 254.
                blocks.write(to[k] - from[k]);
            }
            blocks.write(to, x, to.length - x);
        }
        out.writeInt(diff.size());
        out.write(diff.toByteArray());
        for (int i = 0; i < types.length; i++) {
            Entry e = newApk.entries[i];
            entryHead(body, e, types[i]);
            // Type 2 points at the same-named old entry's stored bytes and stored length; type 3
            // needs nothing more because the diff rebuilds it.
            if (types[i] == 2) {
                out.writeInt(oldApk.get(e.name).dataOffset);
                out.writeInt(oldApk.get(e.name).stored.length);
            } else if (types[i] == 1) {
                body.writeBytes(e.stored);
            }
        }
        body.write(newApk.bytes, newApk.directory, newApk.bytes.length - newApk.directory);
        // New archive length, number of made entries and the old sources' total uncompressed
        // length.
        return patch(0xF0F0, 1, 64, types.length, new int[] {newApk.bytes.length, made.length, oldTotal}, body.toByteArray());
    }
}
