/*
 * Parses integers leniently.
 */
package com.tencent.ysdk.libware.util;

public final class NumberUtil {
    private NumberUtil() {
    }

    /** The number in s, or def when s is null or not a number. */
    public static int parseInt(String s, int def) {
        try {
            // trim makes " 42 " give 42, and null reaches the catch through the exception that
            // trim throws, so it gives def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
