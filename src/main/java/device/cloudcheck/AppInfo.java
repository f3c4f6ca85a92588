/*
 * Static lookups on the running Application, obtained through ActivityThread.currentApplication on
 * every call instead of from a stored Context.
 */
package device.cloudcheck;

import android.app.ActivityThread;

/**
 * The running app's package and the folder where the cloud config is kept.
 */
final class AppInfo {
    private AppInfo() {
    }

    static String getStorageDir() {
        // Absolute path of the app's private files directory.
        return ActivityThread.currentApplication().getFilesDir().getAbsolutePath();
    }

    static String getPackageName() {
        return ActivityThread.currentApplication().getPackageName();
    }
}
