/*
 * Mutable holder for one parsed algorithm-64 entry.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.zip.ItemExtra;
import com.tencent.yybsdk.apkpatch.zip.ItemHeader;

/**
 * An entry of an algorithm-64 patch: the new local header, its data descriptor if flag bit 3 is
 * set, then type: 0 directory, 1 the compressed data follows in the patch, 2 dataSize bytes of the
 * old APK at dataOffset, 3 written by the deflate tasks.
 */
public class PatchFileEntry {
    public ItemHeader header;
    public ItemExtra extra;
    public byte type;
    public int dataOffset;
    public int dataSize;

    public int getLength() {
        // Counts the header, the optional descriptor, one type byte and, for type 2, eight bytes
        // for dataOffset and dataSize. Example: a 40-byte header with a descriptor and type 2
        // gives 40 + ItemExtra.LENGTH + 9.
        return header.getLength() + (extra != null ? ItemExtra.LENGTH : 0) + 1 + (type == 2 ? 8 : 0);
    }
}
