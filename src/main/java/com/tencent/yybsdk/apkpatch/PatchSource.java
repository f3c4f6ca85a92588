package com.tencent.yybsdk.apkpatch;

/** A reader of a patch file's parts, in their order. */
public interface PatchSource {
}
