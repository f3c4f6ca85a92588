/*
 * Gives modules shared error reporting and manifest checks. Both report methods log under
 * YSDK_CHECK and send a stat with code -1 and the current time; they differ only in the stat name.
 * The activity helpers take the ActivityInfo the caller looked up for an activity.
 */
package com.tencent.ysdk.module;

import android.content.pm.ActivityInfo;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;

/** A part of the SDK, with the checks that tell a game's developers what they set up wrong. */
public abstract class BaseModule {
    protected static final String CHECK_TAG = "YSDK_CHECK";

    public static void reportError(String error) {
        Logger.error(CHECK_TAG, error);
        StatReporter.report("YSDK_MODULE_ERROR", -1, error, null, System.currentTimeMillis(), false);
    }

    public static void reportCheckError(String error) {
        Logger.error(CHECK_TAG, error);
        StatReporter.report("YSDK_CHECK_ERROR", -1, error, null, System.currentTimeMillis(), false);
    }

    /** The manifest declares the activity under that name. */
    protected static boolean checkActivityInfo(ActivityInfo info, String name) {
        // A null info, meaning the activity was not found, gives false rather than failing.
        return info != null && name.equals(info.name);
    }

    /** Logs how the manifest declares the activity. */
    protected static void inspectActivityInfo(ActivityInfo info, String name) {
        // Unlike checkActivityInfo, this needs a non-null info.
        Logger.debug(CHECK_TAG, name + ": configChanges=0x" + Integer.toHexString(info.configChanges)
                + " launchMode=" + info.launchMode + " exported=" + info.exported);
    }

    /** The activity keeps its state through a rotation (configChanges has orientation and screenSize). */
    protected static boolean verifyActivityInfo(ActivityInfo info, String name) {
        int needed = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        // Both bits must be set: for example, orientation without screenSize fails.
        return (info.configChanges & needed) == needed;
    }
}
