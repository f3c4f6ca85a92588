/*
 * Computes MD5 digests as 32-character lowercase hex, over a whole stream, a byte range of a
 * stream, a whole file or a byte range of a file. The file variants open and close their own
 * stream and delegate to the stream variants; callers of the stream variants own and close the
 * stream. Failures and empty input give "" rather than an exception. The one exception is a bad
 * range, which checkRange reports with IllegalArgumentException.
 */
package com.tencent.yybsdk.apkpatch.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    // 获取文件MD5值
    public static final String md5(InputStream in) {
        // Reads in 8 KiB chunks until end of stream; a zero-length read is simply skipped.
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = 0, offset = 0;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                if (len > 0) {
                    digest.update(buffer, 0, len);
                    offset += len;
                }
            }

            // Zero bytes read returns "" rather than the MD5 of empty input, so empty input and a
            // failure look the same to callers.
            if (0 == offset) {
                // empty file
                return "";
            }

            // Both exception paths fall through to return "".
            return toHex(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static final String md5Range(InputStream in, final long skipSize,
            final long length) {
        try {
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = 0, offset = 0;
            in.skip(skipSize);
            // Each read is capped at the bytes still wanted: for length 10000 the first read asks
            // for 8192 and the next for 1808. End of stream stops the loop early, and only the
            // bytes read are hashed.
            while (offset < length
                    && (len = in.read(buffer, 0, (int) Math.min(buffer.length,
                            length - offset))) != -1) {
                digest.update(buffer, 0, len);
                offset += len;
            }

            if (0 == offset) {
                // empty file
                return "";
            }

            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
        }

        return "";
    }

    /**
     * 计算文件的 MD5 值
     *
     * @param filePath
     *            文件的 MD5是通过文件全内容计算的
     */
    public static final String md5OfFile(String filePath) {
        String ret = "";
        InputStream in = null;
        File file = new File(filePath);
        // A missing or zero-length file is logged and gives "" without opening a stream.
        if (!file.exists() || file.length() <= 0) {
            PatchLog.d("tester-MD5", "filePath not exists! " + filePath);
            System.out.println("tester-MD5 E/filePath not exists! "
                            + filePath);
        } else {
            try {
                in = new FileInputStream(file);
                ret = md5(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public static final String md5OfFileRange(String filePath,
            final long startPos, final long endPos) {
        String ret = "";
        InputStream in = null;
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0) {
            PatchLog.d("tester-MD5", "filePath not exists! " + filePath);
            System.out.println("tester-MD5 E/filePath not exists! "
                            + filePath);
        } else {
            // The IllegalArgumentException from checkRange is not caught, so it reaches the caller
            // before any stream is opened.
            checkRange(file, startPos, endPos);
            try {
                in = new FileInputStream(file);
                // endPos is exclusive: start 100 and end 300 hash the 200 bytes at offsets 100 to
                // 299.
                ret = md5Range(in, startPos, endPos - startPos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static final String toHex(byte[] value) {
        // Anything but a 16-byte digest gives "".
        if (null == value || value.length != 16) {
            return "";
        }

        char[] buffer = new char[32];
        int idx = 0;

        for (int i = 0; i < 16; i++) {
            // High nibble first, then low; byte 0xAB maps to 'a' then 'b', and masking removes the
            // sign extension a negative byte gets on widening.
            buffer[idx++] = HEX_DIGITS[(value[i] & 0xf0) >>> 4];
            buffer[idx++] = HEX_DIGITS[value[i] & 0x0f];
        }

        return new String(buffer);
    }

    private static final void checkRange(final File file, final long startPos,
            final long endPos) {
        long length = file.length();
        // Accepts startPos at least 0, endPos above startPos and endPos at most the file length:
        // with length 500 and start 100, end 500 passes and end 501 throws.
        boolean check = (length >= endPos) && (endPos > startPos)
                && (startPos >= 0);
        if (!check) {
            throw new IllegalArgumentException(
                    "Must be (length > endPos && endPos > startPos && startPos >= 0)!\t"
                            + "|length:" + length + "|startPos:" + startPos
                            + "|endPos:" + endPos + "\t" + "|File:"
                            + file.getPath());
        }
    }
}
