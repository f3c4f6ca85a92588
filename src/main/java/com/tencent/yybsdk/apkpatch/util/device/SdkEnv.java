/*
 * Holds one process-wide build flavor, read from the app's own manifest flags.
 */
package com.tencent.yybsdk.apkpatch.util.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Whether the app runs as a release or a debuggable build. */
public enum SdkEnv {
    RELEASE, DEBUG;

    public static SdkEnv current = RELEASE;

    public static void init(Context context) {
        // Until init runs, current stays RELEASE; with android:debuggable set the flag bit is
        // nonzero and DEBUG is chosen.
        current = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? DEBUG : RELEASE;
    }
}
