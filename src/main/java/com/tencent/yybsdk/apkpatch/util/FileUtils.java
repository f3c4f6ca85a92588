/*
 * Static file helpers built around one base directory. The base is picked on each call: the
 * external storage root when it is mounted and writable, or otherwise the app's internal files
 * directory taken from the PatchManager context. Subdirectories such as the log directory are
 * appended to that base and created on demand. Deleting, renaming and sizing a file to an exact
 * length are also provided.
 */
package com.tencent.yybsdk.apkpatch.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.PatchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtils {

    public static String getLogDir() {
        // Returns the base path plus "/log", creating it if it is missing.
        return getSubDir("/log");
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Only regular files are deleted; a directory at the path is left alone, and the delete
        // result is ignored.
        if (file.exists() && !file.isDirectory())
            file.delete();
    }

    public static void preallocateFile(String filePath, int spaceToLocate) throws IOException {
        File f = new File(filePath);
        // Returns early when the file already has the wanted size; otherwise opening the stream
        // truncates it first, so a larger file shrinks too.
        if (f.exists() && f.length() == spaceToLocate) {
            return;
        }
        FileChannel channel = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            channel = out.getChannel();

            // Writing one zero byte at position size-1 extends the file: for 1024 the byte lands
            // at offset 1023, giving 1024 bytes. A size of 0 gives a negative position, which
            // FileChannel rejects.
            channel.write(ByteBuffer.allocate(1), spaceToLocate - 1);
        } finally {
            try {
                // Close failures are only printed, so an IOException from the write still reaches
                // the caller.
                if (channel != null) channel.close();
                if (out != null) out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static boolean renameFile(String srcPath, String newPath) {
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(newPath)) {
            // Null or empty paths on either side give false without touching the file system.
            return (new File(srcPath)).renameTo(new File(newPath));
        }
        return false;
    }

    public static String getBaseDir() {
        String result = null;
        if (isExternalStorageWritable()) {
            try {
                // sdcard under root directory
                result = Environment.getExternalStorageDirectory().getPath() + "/tencent/tassistant";
            } catch (Exception e) {
                e.printStackTrace();
                // An error while reading the external path yields "", while a missing context or
                // an internal-storage error yields null; neither creates a directory.
                return "";
            }
        } else {
            try {
                Context context = PatchManager.getInstance().getContext();
                if (context == null) {
                    return result;
                }
                // use data partition of internal storage
                result = context.getFilesDir().getAbsolutePath() + "/tassistant";
            } catch (Exception e) {
                return result;
            }
        }

        File tmpDir = new File(result);
        if (!tmpDir.exists()) {
            // The mkdirs result is ignored, so the absolute path is returned even if creation
            // failed.
            tmpDir.mkdirs();
        }
        result = tmpDir.getAbsolutePath();

        return result;
    }

    private static String getSubDir(String sub) {
        String path = getBaseDir();
        // An empty or null sub returns the base directory itself.
        if (!TextUtils.isEmpty(sub)) {
            path += sub;
        }
        return ensureDir(path);
    }

    private static String ensureDir(String path) {
        File tmpDir = new File(path);
        // Also runs mkdirs when a plain file occupies the path; that call fails and the path is
        // still returned.
        if ((!tmpDir.exists()) || (!tmpDir.isDirectory())) {
            tmpDir.mkdirs();
        }
        return tmpDir.getAbsolutePath();
    }

    private static boolean isExternalStorageWritable() {
        // Any exception counts as not writable, which sends getBaseDir to internal storage.
        Boolean result = false;
        try {
            // Check to see if the external storage is writable
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                java.io.File lPath = Environment.getExternalStorageDirectory();
                if (lPath.canWrite()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
