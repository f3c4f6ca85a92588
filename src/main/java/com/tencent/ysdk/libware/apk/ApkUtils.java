/*
 * Looks the label up through the package manager; String.valueOf turns a null label into "null".
 */
package com.tencent.ysdk.libware.apk;

import android.content.Context;

public final class ApkUtils {
    private ApkUtils() {
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
