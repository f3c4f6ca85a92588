package com.tencent.tgpa.simple.gradish;

import android.app.ActivityThread;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the TGPA device-id SDK, which is not served. The ids are name-based UUIDs of the
 * app's package and the device's build fingerprint, so they stay the same for one app on one
 * device and differ between devices.
 */
public final class GradishWrapper {

    private GradishWrapper() {
    }

    private static String id(String kind) {
        Context context = ActivityThread.currentApplication();
        String seed = kind + "|" + android.os.Build.FINGERPRINT + "|" + (context == null ? "" : context.getPackageName());
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static String getCommonUniqueID() {
        return id("unique");
    }

    public static String getCommonUniqueIDWithoutFlag() {
        return id("uniqueWithoutFlag");
    }

    public static String getCommonUniqueIDL2() {
        return id("unique3");
    }

    public static String getCommonUniqueID2WithoutFlag() {
        return id("xid");
    }
}
