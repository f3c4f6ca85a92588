package com.tencent.tmassistantbase.util;

import android.util.Log;

/** Stand-in for the App-store SDK's short log. */
public class TMLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
