/*
 * Derives the three temporary paths by adding a suffix to the new APK path.
 */
package com.tencent.yybsdk.apkpatch;

/**
 * The temporary files of a patch, beside the new APK so that the merged file can be renamed to it.
 */
public class PathConfig {
    public final String oldApkPath;
    private final String newApkPath;

    public PathConfig(String oldApkPath, String newApkPath) {
        this.oldApkPath = oldApkPath;
        this.newApkPath = newApkPath;
    }

    /**
     * Example: new.apk gives new.apk.merging, and likewise new.apk.oldentry and new.apk.newentry.
     */
    public String getMergingApkPath() {
        return newApkPath + ".merging";
    }

    public String getOldEntryPath() {
        return newApkPath + ".oldentry";
    }

    public String getNewEntryPath() {
        return newApkPath + ".newentry";
    }
}
