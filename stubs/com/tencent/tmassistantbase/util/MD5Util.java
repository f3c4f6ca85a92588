package com.tencent.tmassistantbase.util;

import com.tencent.yybsdk.apkpatch.util.Md5Utils;

/** Stand-in for the App-store SDK's MD5 helper; the patch SDK's Md5Utils does the work. */
public class MD5Util {
    /** The lowercase hex MD5 of the file, "" if it is missing or empty. */
    public static String getFileMD5(String path) {
        return Md5Utils.md5OfFile(path);
    }
}
