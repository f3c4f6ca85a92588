/*
 * Shared helpers for the SDK's views and login code: resource ids looked up by name, string
 * settings read and written through SPUtils, a saved account list parsed from JSON, and the screen
 * size in pixels.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class XxUtils {

    /**
     * The id of the app's resource of that type and name (the SDK's resources are looked up by
     * name), 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        // With no context given, this falls back to XxBaseInfo.gContext and then to the SDK's
        // Application. If both are null, the lookup returns 0.
        if (context == null) {
            context = XxBaseInfo.gContext != null ? XxBaseInfo.gContext : XXSDK.getInstance().getApplication();
        }
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int addRInfo(String type, String name) {
        return addRInfo(null, type, name);
    }

    public static String getStringKeyForValue(Context context, String key) {
        // Reading with a string default makes SPUtils use getString, and an absent key gives "".
        Object value = SPUtils.get(context, key, "");
        return value == null ? "" : value.toString();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        // A null value removes the key rather than storing null, so a later read through
        // getStringKeyForValue returns "".
        if (value == null) {
            SPUtils.remove(context, key);
        } else {
            SPUtils.put(context, key, value);
        }
    }

    /**
     * The accounts that an older version kept as JSON in one setting.
     */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        try {
            // The TypeToken carries the List<LoginInfo> element type into parsing. Empty input, or
            // JSON that parses to null, ends as an empty list, and malformed JSON is caught the
            // same way.
            List<LoginInfo> list = TextUtils.isEmpty(json) ? null : JsonUtils.<List<LoginInfo>>fromJson(json, new TypeToken<List<LoginInfo>>() {}.getType());
            return list == null ? new ArrayList<LoginInfo>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
