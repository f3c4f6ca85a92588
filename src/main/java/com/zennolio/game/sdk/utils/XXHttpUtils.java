/*
 * Reads one manifest meta-data value and converts it to an int, a string or a boolean, each with a
 * fixed fallback when the key, context or package is missing. All the typed readers go through
 * getObjectFromMateData, so they share its fallback to XxBaseInfo.gContext, which
 * XXConfig.setAppInfo sets.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Reads the app's manifest meta-data; a null context falls back to the SDK's context.
 */
public class XXHttpUtils {

    public static Object getObjectFromMateData(Context context, String key) {
        if (context == null) {
            context = XxBaseInfo.gContext;
        }
        if (context == null) {
            return null;
        }
        try {
            // Bundle.get returns the stored object unconverted, which for manifest meta-data may
            // be an Integer, Float, Boolean or String.
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getIntFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // Numbers are cut toward zero, so a stored 3.7 gives 3.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // The string " 12 " gives 12; any other text, or a missing key, gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // A missing key gives "", not null; an Integer 5 comes back as "5".
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getObjectFromMateData(context, key);
        // A string matches "true" ignoring case; any other object, an Integer 1 included, gives
        // false.
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }
}
