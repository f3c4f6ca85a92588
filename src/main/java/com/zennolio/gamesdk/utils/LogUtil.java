/*
 * Routes the SDK's log lines: init reads the debuggable flag once the context is known, and
 * setUpload switches server reporting of errors on or off.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * The SDK's log: info lines only in a debuggable app; errors always, and also sent to the
 * error-log endpoint once the server has asked for it (XinxinManage).
 */
public class LogUtil {
    private static final String TAG = "xinxin";
    private static final int CHUNK = 3000;
    /**
     * debug starts true, so info lines print until init runs, and init keeps it true when gContext
     * is still null.
     */
    private static boolean debug = true;
    private static boolean upload = false;

    public static void init() {
        Context context = XxBaseInfo.gContext;
        debug = context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void setUpload(boolean on) {
        upload = on;
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Info of any length (requests and answers): logcat cuts lines, so it goes out in pieces.
     */
    public static void ir(String msg) {
        String text = String.valueOf(msg);
        // With CHUNK at 3000, a 7000-character text goes out as pieces of 3000, 3000 and 1000.
        for (int i = 0; i < text.length(); i += CHUNK) {
            i(text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
        // Only errors are sent, and only when uploading is on and a context exists; sending is
        // handed to SystemService's thread method.
        if (upload && XxBaseInfo.gContext != null) {
            SystemService.getInstance().upErrorToServerThread(TAG, String.valueOf(msg));
        }
    }
}
