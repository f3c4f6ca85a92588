/*
 * Static gate in front of android.util.Log: each level checks the two public switches on every
 * call, so flipping them takes effect at once for all callers.
 */
package com.tencent.yybsdk.apkpatch.util;

import android.util.Log;

/** The patch SDK's log: nothing unless logEnabled, and debug lines only if debugEnabled too. */
public class PatchLog {
    public static boolean logEnabled = true;
    /**
     * Starts false, so debug and d print nothing until a caller sets it, even with logEnabled on.
     */
    public static boolean debugEnabled;

    public static void debug(String tag, String msg) {
        if (logEnabled && debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Not gated by either switch; it only formats the trace and leaves any output to the caller.
     */
    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
