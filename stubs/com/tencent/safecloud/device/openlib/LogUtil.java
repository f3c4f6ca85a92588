package com.tencent.safecloud.device.openlib;

import android.util.Log;

/**
 * Stand-in for the safecloud device SDK's logger (the SDK is not served).
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void e(String msg) {
        Log.e("safecloud", String.valueOf(msg));
    }
}
