/*
 * Debounces taps with one timestamp shared by all callers.
 */
package com.zennolio.gamesdk.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: true when the previous tap came less than the given time ago.
 */
public class IsFastClickUtils {
    private static long lastClick;

    public static boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // The very first call is never fast since lastClick starts at 0; e.g. with ms 500, taps at
        // 1000 and 1300 make the second fast, and every call, fast or not, moves lastClick.
        boolean fast = lastClick != 0 && now - lastClick < ms;
        lastClick = now;
        return fast;
    }

    public static boolean isFastDoubleClick(int ms) {
        return isFastClick(ms);
    }
}
