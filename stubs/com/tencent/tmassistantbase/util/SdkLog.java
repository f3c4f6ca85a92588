package com.tencent.tmassistantbase.util;

import android.util.Log;

/** Stand-in for the App-store SDK's log. */
public class SdkLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
