/*
 * Keeps the last crash trace in one file in the app's private files directory. Saving overwrites
 * the file and records the time, reading returns the whole file, and deleting removes it once it
 * has been sent.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The stack trace of the last crash, in the app's files until it is uploaded; its time in the
 * setting ERRORLOGTIME.
 */
public class XxCrashHandlerInfoUtils {

    private static File file(Context context) {
        return new File(context.getFilesDir(), "xinxin_crash.txt");
    }

    public static void saveCrashHandlerInfo(Context context, String trace) {
        if (context == null) {
            return;
        }
        // FileOutputStream truncates the file, so only the latest trace is kept.
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(trace.getBytes(StandardCharsets.UTF_8));
            // The time is recorded only after the write succeeds. A fixed US-locale pattern keeps
            // its digits ASCII.
            SPUtils.put(context, "ERRORLOGTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCrashHandlerInfo(Context context) {
        File file = file(context);
        if (!file.exists()) {
            return "";
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // The whole file is read into one array sized by its length. readFully throws if fewer
            // bytes arrive, and that case returns "".
            byte[] data = new byte[(int) file.length()];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static void delCrashHandlerInfo(Context context) {
        file(context).delete();
    }
}
