/*
 * Immutable; the deflate step uses flag as the Deflater level and offset as where the compressed
 * bytes begin.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * A new APK entry that bspatch writes: length bytes of the new-entry file, deflated at level flag
 * and written at offset (its data's place in the new APK). name is the record's number.
 */
public class EntryInfo {
    public final int name;
    public final int offset;
    public final int length;
    public final byte flag;

    public EntryInfo(int name, int offset, int length, byte flag) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.flag = flag;
    }
}
