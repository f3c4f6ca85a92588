/*
 * Stateless helpers that hash a file or a string with a new MD5 digest per call and return it as
 * 32 lower-case hex characters.
 */
package com.tencent.ysdk.libware.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** MD5 digests in lower-case hex. */
public final class FileHash {
    private FileHash() {
    }

    private static MessageDigest md5() {
        try {
            // Java platforms must provide MD5, so the checked exception is only rethrown as an
            // unchecked one.
            return MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x pads to two digits and turns a negative byte into its unsigned form: 0x0a gives
            // "0a" and -1 gives "ff".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String fileMd5(File file) throws IOException {
        MessageDigest md = md5();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            // The file is read in 8 KB chunks until read returns -1, so large files never sit in
            // memory whole.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
        }
        return hex(md.digest());
    }

    public static String stringHash(String s) {
        // The string is hashed as its UTF-8 bytes, so non-ASCII text hashes by those bytes.
        return hex(md5().digest(s.getBytes(StandardCharsets.UTF_8)));
    }
}
