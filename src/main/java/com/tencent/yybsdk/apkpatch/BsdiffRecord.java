/*
 * Immutable description of one old entry. Example: a record with length 500 adds 500 bytes to the
 * old-entry file, right after the previous record's bytes.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * An old APK entry that bspatch reads: the records' data, back to back, make the old-entry file.
 * name is the record's number (0-based, in list order), offset the entry's data in the old APK,
 * length its uncompressed size, flag 8 if it is deflated there (else it is copied).
 */
public class BsdiffRecord {
    public final int name;
    public final int offset;
    public final int length;
    public final byte flag;

    public BsdiffRecord(int name, int offset, int length, byte flag) {
        this.name = name;
        this.offset = offset;
        this.length = length;
        this.flag = flag;
    }
}
