/*
 * Crash-handler hooks that ask BuglyModule, at crash time, for the game's extra message and data
 * and hand both to the crash reporter.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

/** Gives the crash report the game's extra message (under "ysdk_ext") and data. */
class CrashCallback extends CrashReport.CrashHandleCallback {
    private final BuglyModule module;

    CrashCallback(BuglyModule module) {
        this.module = module;
    }

    @Override
    public Map<String, String> onCrashHandleStart(int type, String errorType, String message, String stack) {
        Map<String, String> extras = new HashMap<>();
        // The message goes under the single key "ysdk_ext"; the crash's type, error type, message
        // and stack are not used in either hook.
        extras.put("ysdk_ext", module.getCrashExtMessage());
        return extras;
    }

    @Override
    public byte[] onCrashHandleStart2GetExtraDatas(int type, String errorType, String message, String stack) {
        return module.getCrashExtData();
    }
}
