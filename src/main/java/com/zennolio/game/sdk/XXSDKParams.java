/*
 * A string map with typed reads; a missing key gives null or 0, never an exception.
 */
package com.zennolio.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The developer parameters (TW_Channel, TW_APPID, TW_APPKEY...) that XXPluginFactory reads from
 * the plug-in config.
 */
public class XXSDKParams {
    private final Map<String, String> values = new HashMap<>();

    /**
     * A null value is stored too, so contains can be true while getString gives null, as for a
     * param tag without a value.
     */
    public void put(String key, String value) {
        values.put(key, value);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        String value = values.get(key);
        try {
            // " 42 " gives 42; "abc" and "2147483648", which overflows int, both end in 0 through
            // the catch.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
