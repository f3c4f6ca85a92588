/*
 * Callback through which BsPatch reports rising entry indexes as entries complete.
 */
package com.tencent.yybsdk.apkpatch.bsdiff;

/** Hears that bspatch has written the new entries up to and including lastFinishedIndex. */
public interface BsdiffProgressListener {
    void onProgress(int lastFinishedIndex);
}
