/*
 * Checks whether shared storage is mounted and readable, names the SDK's folder on it, and reads
 * small text files from it. canReadStorage needs the framework's context, and readFile turns every
 * failure into an empty string.
 */
package com.tencent.ysdk.libware.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.tencent.ysdk.framework.SdkFramework;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The SDK's files on shared storage. */
public final class StorageUtil {
    private StorageUtil() {
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Shared storage is mounted and the app may read it. */
    public static boolean canReadStorage() {
        Context context = SdkFramework.getInstance().getContext();
        // The context is checked first, so a missing one gives false; the permission test covers
        // this app or the process calling it.
        return context != null && isExternalStorageAvailable()
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getStorageDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "tencent/ysdk").getAbsolutePath();
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(String path) {
        try {
            // Reads the whole file into memory and trims whitespace at both ends, so a trailing
            // newline is dropped.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }
}
