/*
 * Extracts every entry of a zip archive into a destination directory, verifying each file entry's
 * CRC-32 as it is copied. unzip returns true only when all entries were processed without error
 * and every checksum matched. A mismatch stops extraction and returns false, leaving earlier files
 * in place. closeQuietly releases streams both after each entry and in the final cleanup.
 */
package com.tencent.tmselfupdatesdk.util;

import android.text.TextUtils;

import com.tencent.tmassistantbase.common.GlobalConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public ZipUtil() {
    }

    /**
     * Null is ignored and any exception from close is swallowed, so it can be called on streams
     * that may already be closed.
     */
    public static void closeQuietly(Closeable closeable) {
        if(closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                ;
            }

        }
    }

    // Extracts the archive into destDir; a non-empty entryName replaces every entry's name.
    public static boolean unzip(String zipPath, String destDir, String entryName) {
        // The destination is created first; if it cannot be created, nothing is extracted and
        // false is returned.
        File destFile = new File(destDir);
        if(!destFile.exists()) {
            if(!destFile.mkdirs()) {
                return false;
            }
        }

        File zip = new File(zipPath);
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream out = null;

        boolean result = false;
        try {
            zipFile = new ZipFile(zip);
            Enumeration entries = zipFile.entries();

            while(true) {
                if(entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry)entries.nextElement();
                    String name = entry.getName();
                    if(name != null) {
                        name = name.replace("\\", File.separator);
                    }

                    if(!TextUtils.isEmpty(entryName)) {
                        name = entryName;
                    }

                    // Directory entries only create folders and carry no data or checksum.
                    if(entry.isDirectory()) {
                        File dir = new File(destDir + File.separator + name);
                        if(!dir.exists()) {
                            dir.mkdirs();
                        }
                        continue;
                    }

                    in = zipFile.getInputStream(entry);
                    CheckedInputStream checkedIn = new CheckedInputStream(in, new CRC32());
                    String outPath = destDir + File.separator + name;
                    // The path is converted to bytes as ISO-8859-1, and those bytes are reread as
                    // GB2312 to form the file name.
                    File outFile = new File(new String(outPath.getBytes("8859_1"), "GB2312"));
                    if(!outFile.exists()) {
                        File parent = outFile.getParentFile();
                        if(!parent.exists()) {
                            parent.mkdirs();
                        }

                        outFile.createNewFile();
                    }

                    out = new FileOutputStream(outFile);
                    byte[] buffer = new byte[4096];

                    int read;
                    // Copies exactly entry.getSize() bytes, counting down by each read; a
                    // 10000-byte entry typically takes reads of 4096, 4096 and 1808 bytes.
                    for(long remaining = entry.getSize(); remaining > 0L; remaining -= (long)read) {
                        read = checkedIn.read(buffer, 0, 4096);
                        out.write(buffer, 0, read);
                    }

                    // The CRC-32 accumulated over the copied bytes must equal the entry's stored
                    // CRC before moving on to the next entry.
                    if(entry.getCrc() == checkedIn.getChecksum().getValue()) {
                        closeQuietly(out);
                        closeQuietly(in);
                        continue;
                    }

                    closeQuietly(out);
                    closeQuietly(in);
                    break;
                } else {
                    // Reached only after every entry has been handled, and the only path that sets
                    // result to true.
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any I/O or zip error returns false; the finally block still closes the archive and
            // the last streams.
            return false;
        } finally {

            if(zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable t) {
                    if(GlobalConfig.isDebug) {
                        t.printStackTrace();
                    }
                }
            }

            closeQuietly(out);
            closeQuietly(in);


        }

        return result;
    }
}
