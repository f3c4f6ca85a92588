/*
 * Persists lists of CgiReportItem in shared preferences as JSON text, one array per key, each item
 * stored as an object of its Bundle's string values. saveCache overwrites the key's entry,
 * readCache builds new items from it, and clearCache removes it. All three synchronize on the
 * class, so calls from several threads run one at a time.
 */
package com.tencent.ysdk.module.report.impl.cache;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.report.impl.CgiReportItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Reports that could not be sent, kept across starts by key until they are. */
public final class ReportCache {
    private ReportCache() {
    }

    private static SharedPreferences prefs() {
        // Mode 0 is private mode; the preferences come from the framework's context on every call,
        // so that context must be set before any cache call.
        return SdkFramework.getInstance().getContext().getSharedPreferences("YSDK_REPORT_CACHE", 0);
    }

    /** Keeps the items under the key, in place of those kept before (which a send reads in first). */
    public static synchronized void saveCache(String key, List items) {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            Bundle bundle = ((CgiReportItem) item).mBundle;
            JSONObject json = new JSONObject();
            for (String k : bundle.keySet()) {
                try {
                    json.put(k, bundle.getString(k));
                } catch (Exception ignored) {
                    // a key with no text is left out
                }
            }
            array.put(json);
        }
        // apply writes to disk in the background, but the new text is visible to readCache at
        // once.
        prefs().edit().putString(key, array.toString()).apply();
    }

    /** The kept items, or null when none are kept. */
    public static synchronized List readCache(String key) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return null;
        }
        List<CgiReportItem> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                Bundle bundle = new Bundle();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    // Every value comes back as a string, whatever type the Bundle held when it
                    // was saved.
                    bundle.putString(k, json.optString(k));
                }
                items.add(new CgiReportItem(bundle));
            }
        } catch (Exception e) {
            // Text that no longer parses yields null, the same answer as an empty cache, and it
            // stays stored until it is cleared or overwritten.
            return null;
        }
        // An empty stored array also yields null, so callers only need to test for null.
        return items.isEmpty() ? null : items;
    }

    public static synchronized void clearCache(String key) {
        prefs().edit().remove(key).apply();
    }
}
