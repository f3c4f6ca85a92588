/*
 * Stores SDK settings in one private preferences file named by FILE. put picks the typed setter
 * from the value's runtime class, and get picks the typed getter from the default's class, so a
 * key must be read with a default of the type it was written with. Lists are stored through
 * putList and getList as JSON array text, and objects through JsonUtils as JSON text, both with
 * the string setter.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings (one SharedPreferences file). A value is read back by the type of its
 * default; lists and objects are kept as JSON.
 */
public class SPUtils {
    private static final String FILE = "xinxin_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double included, is stored as its toString text, and a null value
            // stores a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously, so the value is on disk when put returns.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // An absent key returns the default object itself, whatever its type, without touching the
        // typed getters.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }

    public static void putList(Context context, String key, List<String> list) {
        put(context, key, new JSONArray(list).toString());
    }

    public static List<String> getList(Context context, String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. Text that fails to parse is
            // caught and also leaves the list empty.
            JSONArray array = new JSONArray((String) get(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void putObj(Context context, String key, Serializable object) {
        put(context, key, JsonUtils.toJson(object));
    }

    public static Object getObj(Context context, String key, Object defaultValue, Class<?> type) {
        String json = (String) get(context, key, "");
        // An absent or empty value returns defaultValue without any parsing. Otherwise JsonUtils
        // builds the result from the given type.
        return json == null || json.isEmpty() ? defaultValue : JsonUtils.fromJson(json, type);
    }
}
