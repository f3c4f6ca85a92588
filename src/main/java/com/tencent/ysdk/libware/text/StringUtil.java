/*
 * Text helpers: emptiness as util.StringUtil judges it, and UTF-8 bytes.
 */
package com.tencent.ysdk.libware.text;

import java.nio.charset.StandardCharsets;

/** Text helpers; isEmpty hands on to com.tencent.ysdk.libware.util.StringUtil. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return com.tencent.ysdk.libware.util.StringUtil.isEmpty(s);
    }

    public static byte[] toBytes(String s) {
        // Null gives an empty array instead of failing, so callers always get an array back.
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }
}
