/*
 * Reports free space on the volume of a target file before it is written.
 */
package com.tencent.yybsdk.apkpatch.util.disk;

import java.io.File;

public class DiskUtils {
    /** The free bytes of the folder that holds path (which need not exist yet). */
    public static long getAvailableSize(String path) {
        // getAbsoluteFile lets a bare name like "a.apk" resolve to the working folder; only a root
        // path has no parent and yields 0, and getUsableSpace also gives 0 for a folder that does
        // not exist.
        File folder = new File(path).getAbsoluteFile().getParentFile();
        return folder == null ? 0L : folder.getUsableSpace();
    }
}
