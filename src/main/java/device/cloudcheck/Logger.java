/*
 * Wrapper that writes info-level messages to logcat under the tag CloudChecker.
 */
package device.cloudcheck;

import android.util.Log;

/**
 * 日志
 */
final class Logger {
    private Logger() {
    }

    static void log(String msg) {
        Log.i("CloudChecker", msg);
    }
}
