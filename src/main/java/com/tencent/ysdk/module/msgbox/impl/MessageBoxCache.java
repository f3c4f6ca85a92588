/*
 * Static key-value store over the "YSDK_MSGBOX_CACHE" shared preferences; the icon code keeps
 * close counts, the no-tips choice and seen timestamps here.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.SharedPreferences;

import com.tencent.ysdk.framework.SdkFramework;

/** Small values the SDK keeps across starts (counters, positions), by key. */
public final class MessageBoxCache {
    private MessageBoxCache() {
    }

    private static SharedPreferences prefs() {
        return SdkFramework.getInstance().getContext().getSharedPreferences("YSDK_MSGBOX_CACHE", 0);
    }

    /** The kept value (an Integer when an Integer was put), or null. */
    public static Object get(String key) {
        // Reads through getAll, so the caller gets back whichever type was stored under the key.
        return prefs().getAll().get(key);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Every value that is not an Integer, including a Long or a Boolean, is stored as its
            // string, and null is stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously, but a following get already sees the new value in
        // memory.
        editor.apply();
    }
}
