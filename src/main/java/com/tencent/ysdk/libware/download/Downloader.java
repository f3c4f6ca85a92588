/*
 * Each download runs as a TaskManager task. It writes to a sibling ".part" file, checks its MD5,
 * and only then moves it over the target. Any mismatch or error is logged and the partial file is
 * deleted. Callers get no result back; they have to look for the file at path.
 */
package com.tencent.ysdk.libware.download;

import com.tencent.ysdk.libware.hash.FileHash;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches a file in the background; it is kept at its path only when its MD5 matches, so a
 * broken download leaves nothing behind.
 */
public final class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; success or failure shows only in the log and in whether the file exists.
     */
    public void download(final URL url, final String path, final String md5) {
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                File part = new File(path + ".part");
                try (InputStream in = url.openStream()) {
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The comparison ignores case, because FileHash gives lower-case hex. A null
                    // md5 never matches, so such a download is always thrown away.
                    if (FileHash.fileMd5(part).equalsIgnoreCase(md5)) {
                        // The target is replaced only by a file that has been verified.
                        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        Logger.info("YSDK_DOWNLOAD", "downloaded " + path);
                        // The return skips the cleanup below, which no longer applies once the
                        // part file has been moved.
                        return;
                    }
                    Logger.warn("YSDK_DOWNLOAD", "md5 mismatch for " + url);
                } catch (Exception e) {
                    Logger.warn("YSDK_DOWNLOAD", "download failed: " + e);
                }
                // Reached on a mismatch or an exception; deleting a part file that was never
                // created just returns false.
                part.delete();
            }
        });
    }
}
