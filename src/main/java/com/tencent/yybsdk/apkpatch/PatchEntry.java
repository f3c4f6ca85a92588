/*
 * Mutable holder for one parsed algorithm-32 entry.
 */
package com.tencent.yybsdk.apkpatch;

import com.tencent.yybsdk.apkpatch.zip.ItemExtra;
import com.tencent.yybsdk.apkpatch.zip.ItemHeader;

/**
 * An entry of an algorithm-32 patch: the new local header, its data descriptor if flag bit 3 is
 * set, then flag (0 directory, 1 size bytes of data in the patch, 2 the old APK's entry).
 */
public class PatchEntry {
    public ItemHeader header;
    public ItemExtra extra;
    public byte flag;
    public int size;

    public int getLength() {
        // Header bytes plus ItemExtra.LENGTH when a descriptor is present; the flag and the data
        // are not counted.
        return header.getLength() + (extra != null ? ItemExtra.LENGTH : 0);
    }
}
