package com.tencent.bugly.opengame.crashreport;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Bugly crash report SDK (its server is not rebuilt): it keeps the app id, the strategy
 * and the user it is set up with, and a crash handed to report asks the strategy's callback for its
 * extra message and data, as Bugly does before it uploads.
 */
public final class CrashReport {
    public static String appId;
    public static UserStrategy strategy;
    public static Map<String, String> lastExtras;
    public static byte[] lastData;
    public static String userId;

    private CrashReport() {
    }

    /**
     * Only keeps the id and strategy; unlike Bugly, it installs no crash handler and ignores
     * context and debug, so a crash reaches the callback only through report.
     */
    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy s) {
        appId = id;
        strategy = s;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** What the SDK does with a caught crash: ask the callback for what it adds. */
    public static void report(Throwable t) {
        CrashHandleCallback c = strategy == null ? null : strategy.callback;
        if (c != null) {
            String stack = android.util.Log.getStackTraceString(t);
            lastExtras = c.onCrashHandleStart(0, t.getClass().getName(), t.getMessage(), stack);
            lastData = c.onCrashHandleStart2GetExtraDatas(0, t.getClass().getName(), t.getMessage(), stack);
        }
    }

    /** The crash callback's base, as the SDK calls it. */
    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int type, String errorType, String message, String stack);

        public abstract byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String message, String stack);
    }

    /** The strategy the SDK is set up with. */
    public static class UserStrategy {
        public String packageName;
        public String version;
        public String channel;
        public long reportDelay;
        public CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setAppPackageName(String v) {
            packageName = v;
        }

        public void setAppVersion(String v) {
            version = v;
        }

        public void setAppChannel(String v) {
            channel = v;
        }

        public void setAppReportDelay(long v) {
            reportDelay = v;
        }

        public void setCrashHandleCallback(CrashHandleCallback c) {
            callback = c;
        }
    }
}
