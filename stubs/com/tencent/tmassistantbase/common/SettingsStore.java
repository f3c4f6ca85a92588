package com.tencent.tmassistantbase.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the App-store SDK's settings: string values by key, kept for the process. */
public class SettingsStore {
    private static final SettingsStore instance = new SettingsStore();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static SettingsStore getInstance() {
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }
}
