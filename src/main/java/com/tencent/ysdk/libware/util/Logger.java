/*
 * Forwards warn, error and debug calls unchanged to the log package's Logger, so callers in util
 * can use the short name.
 */
package com.tencent.ysdk.libware.util;

/** The log as DeviceInfo calls it: hands on to com.tencent.ysdk.libware.log.Logger. */
public final class Logger {
    private Logger() {
    }

    public static void warn(String tag, String msg) {
        com.tencent.ysdk.libware.log.Logger.warn(tag, msg);
    }

    public static void error(String msg) {
        com.tencent.ysdk.libware.log.Logger.error(msg);
    }

    public static void debug(String tag, String msg) {
        com.tencent.ysdk.libware.log.Logger.debug(tag, msg);
    }
}
