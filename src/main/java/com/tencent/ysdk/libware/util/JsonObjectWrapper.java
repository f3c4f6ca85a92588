/*
 * Wraps an org.json object parsed from text and offers a small set of lookups. The get methods
 * throw on a missing or mistyped key, while the opt methods give 0 or an empty string instead.
 */
package com.tencent.ysdk.libware.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A backend answer's JSON object. */
public class JsonObjectWrapper {
    private final JSONObject json;

    /**
     * Throws JSONException when the text is not a JSON object, so a built wrapper always holds
     * one.
     */
    public JsonObjectWrapper(String text) throws JSONException {
        json = new JSONObject(text);
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public int getInt(String key) throws JSONException {
        return json.getInt(key);
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }

    public int optInt(String key) {
        return json.optInt(key);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
