/*
 * Turns a patch list MD5 field back into plain text for comparison with a file's hash.
 */
package com.tencent.ysdk.framework.hotfix.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Md5Utils {
    private Md5Utils() {
    }

    /** The patch list carries each MD5 in Base64; this gives its hex text back. */
    public static String decode(String encoded) {
        // trim drops whitespace around the decoded text, such as a trailing newline.
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
    }
}
