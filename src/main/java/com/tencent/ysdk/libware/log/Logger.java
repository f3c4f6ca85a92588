/*
 * One switch, enabled, gates every method: all of them end in log, which prints through
 * android.util.Log at the matching priority. Many names are aliases of each other. The level never
 * filters by priority; it only turns everything on or off.
 */
package com.tencent.ysdk.libware.log;

import android.content.Context;
import android.util.Log;

import com.tencent.ysdk.libware.util.NumberUtil;

/**
 * The SDK's log. Logger.init takes YSDK_LOG_LEVEL from ysdkconf.ini: 0 turns the log off, any
 * other level (the default 1) prints everything.
 */
public final class Logger {
    private static final String TAG = "YSDK";
    /**
     * true by default, so messages logged before init are printed.
     */
    private static boolean enabled = true;

    private Logger() {
    }

    public static void init(Context context, String appId, String level) {
        // Only a level that parses to 0 turns logging off; for example "0" is off and "3" is on.
        enabled = NumberUtil.parseInt(level, 1) != 0;
        // Printed only when logging stayed on.
        info(TAG, "log on for app " + appId);
    }

    private static void log(int priority, String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into "null" before it reaches Log.println.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    /**
     * d, debug and logDebug all end here at DEBUG priority; the one-argument forms use the "YSDK"
     * tag.
     */
    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    /**
     * info and infoMessage print at INFO priority.
     */
    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void infoMessage(String msg) {
        info(TAG, msg);
    }

    /**
     * w, warn, warnMessage and logWarn all end here at WARN priority.
     */
    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warnMessage(String msg) {
        w(TAG, msg);
    }

    public static void logWarn(String tag, String msg) {
        w(tag, msg);
    }

    /**
     * e, error and logError all end here at ERROR priority.
     */
    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }

    public static void exception(String tag, Exception ex) {
        // The full stack trace, causes included, is printed as one ERROR message.
        e(tag, Log.getStackTraceString(ex));
    }
}
