/*
 * Callback the game implements to supply extra text and bytes that are attached to a crash report.
 */
package com.tencent.ysdk.module.bugly;

/** The game adds its own message and data to a crash report. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
