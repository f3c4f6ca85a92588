/*
 * Turns a byte array into its SHA-1 as a 40-character lower-case hex string. The class only holds
 * static helpers.
 */
package com.tencent.hlyyb.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtil {
    private DigestUtil() {
    }

    /** The SHA-1 of the bytes, in lower-case hex. */
    public static String digest(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                // Each byte gives two digits, high nibble first. The mask undoes sign extension:
                // byte 0xff is -1, -1 >> 4 is still -1, and & 0xf makes it 15, which is "f".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // This wraps the checked exception as unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
