/*
 * A mutable holder, so the flag byte can be filled in after construction.
 */
package com.tencent.yybsdk.apkpatch;

/** The byte that follows the patch header. */
public class EntryFlag {
    public byte value;
}
