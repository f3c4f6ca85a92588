/*
 * Static helpers that read a channel marker from the installed APK, test for blank strings and
 * check connectivity; none of them keeps state.
 */
package com.zennolio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XXSDKTools {

    /**
     * The logic channel is written into the APK as an empty entry META-INF/&lt;prefix&gt;&lt;channel&gt;;
     * gives the channel, or "" when the APK has none.
     */
    public static String getLogicChannel(Application application, String prefix) {
        if (application == null) {
            return "";
        }
        String start = "META-INF/" + prefix;
        // sourceDir is the installed APK path; try-with-resources closes the archive on every
        // path, the early return included.
        try (ZipFile apk = new ZipFile(application.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The first match in the archive's entry order wins; with prefix "ch_", the entry
                // META-INF/ch_abc gives abc.
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            // Any read failure, such as an unreadable APK, leads to "", the same result as finding
            // no entry.
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isNullOrEmpty(String str) {
        // True for null, "" and "   "; trim removes only characters up to U+0020, so a
        // non-breaking space still counts as content.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim());
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both give false; getActiveNetworkInfo
        // needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
