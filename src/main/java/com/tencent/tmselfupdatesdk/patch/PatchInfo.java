/*
 * A plain holder; patchUrl is what PatchManager.downloadPatch fetches.
 */
package com.tencent.tmselfupdatesdk.patch;

/** A patch of the self-update SDK: the SDK version and build it is for, its MD5 and where it is. */
public class PatchInfo {
    public String patchSdkVersion;
    public int patchBuilderNum;
    public String patchMD5;
    public String patchUrl;
}
