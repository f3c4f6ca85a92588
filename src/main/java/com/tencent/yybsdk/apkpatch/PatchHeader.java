/*
 * Plain mutable holder filled by PatchInputStream; packageNameSize and localVersionNameSize give
 * the lengths of the byte arrays that follow them.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * The patch header as PatchInputStream reads it: magic 0xF0F0, headerType (at most 3), version
 * (the algorithm, 32 or 64), the digests, the package, fileItemCount entries, and for version 64
 * the new APK's size, diffFileCount bsdiff records and the old entries' total size.
 */
public class PatchHeader {
    public int magic;
    public int headerType;
    public int version;
    public byte[] oldDigest;
    public byte[] newDigest;
    public byte[] legacyOldDigest;
    public byte[] legacyNewDigest;
    public int localVersionCode;
    public int packageNameSize;
    public byte[] packageName;
    public int localVersionNameSize;
    public byte[] localVersionName;
    public int fileItemCount;
    public int newApkSize;
    public int diffFileCount;
    public int oldMergeTotalSize;
    /** Not in the wire format: the statistics report it as "" while it is null. */
    public byte[] comment;
}
