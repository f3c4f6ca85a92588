/*
 * Static native entry points for the crash extras; calling either without a loaded native
 * implementation throws UnsatisfiedLinkError.
 */
package com.tencent.ysdk.module.bugly;

/** A native game's crash extras, from the game's own library (unlinked when it has none). */
public final class BuglyNativeListener {
    private BuglyNativeListener() {
    }

    public static native String OnCrashExtMessageNotify();

    public static native byte[] OnCrashExtDataNotify();
}
