/*
 * Static entry points into the FixManager singleton. init passes the context on, and release sets
 * its skip flag so the next start runs without patches.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;

import com.tencent.ysdk.libware.log.Logger;

/** Starts the hot fix before the SDK, and turns patches off after one broke the SDK's start. */
public final class HotfixManager {
    private HotfixManager() {
    }

    public static void init(Context context) {
        FixManager.getInstance().init(context);
    }

    /** Skips the patches on the next start. */
    public static void release() {
        Logger.warn("YSDK Fix", "start failed, patches are skipped next time");
        FixManager.getInstance().setSkipPatchNextTime(true);
    }
}
