/*
 * Two static checks used around hashing and error reporting: input with nothing to digest, and
 * text made safe for a comma-separated line.
 */
package com.tencent.hlyyb.common.util;

public final class HashUtil {
    private HashUtil() {
    }

    /** No bytes to take a digest of. */
    public static boolean isInvalid(byte[] data) {
        return data == null || data.length == 0;
    }

    /** A request's detail as the last field of a comma-separated error line: "" for none, no commas. */
    public static String format(String detail) {
        // For example, "404,gone" becomes "404 gone", so the line keeps its field count.
        return detail == null ? "" : detail.replace(',', ' ');
    }
}
