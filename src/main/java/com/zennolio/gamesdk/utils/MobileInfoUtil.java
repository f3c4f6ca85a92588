/*
 * Collects RAM, storage, CPU and screen figures as strings or ints for device reports; memory and
 * storage come from system services, CPU details from kernel files with fallbacks.
 */
package com.zennolio.gamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's hardware as the SDK reports it; sizes in bytes.
 */
public class MobileInfoUtil {

    private static ActivityManager.MemoryInfo memory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static String getRamTotalMemory(Context context) {
        // Appending "" turns the long byte count into its decimal string.
        return memory(context).totalMem + "";
    }

    public static String getRamAvailableMemory(Context context) {
        return memory(context).availMem + "";
    }

    /**
     * The "Hardware" line of /proc/cpuinfo, else the board's hardware name.
     */
    public static String getCpuHardWare() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            // Reads line by line until the first line starting with Hardware; when no such line
            // exists or the file can't be read, Build.HARDWARE is used.
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware")) {
                    // Keeps what follows the first colon, trimmed, e.g. "Hardware : Foo" gives
                    // "Foo"; with no colon indexOf returns -1, so the whole line is kept.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        return Build.HARDWARE;
    }

    /**
     * The highest frequency of the first core in kHz, "" when the system doesn't tell.
     */
    public static String getCpuMaxFrep() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // The file holds one number in kHz, e.g. 2000000 for 2 GHz.
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCpuCores() {
        // Counts the processors available to the VM at this moment, which can be fewer than the
        // physical cores when some are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getRomTotalMemory() {
        // StatFs on the data directory measures internal app storage, not external storage.
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getTotalBytes() + "";
    }

    public static String getRomAvailableMemory() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        // getAvailableBytes counts only blocks free to apps, excluding space reserved for the
        // system.
        return fs.getAvailableBytes() + "";
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Gives width*height in the current orientation, e.g. 1080*2340 in portrait and 2340*1080
        // in landscape.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
