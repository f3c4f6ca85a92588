package com.tencent.tgpa.simple;

/**
 * Stand-in for the TGPA device SDK's callback: the SDK itself is not served, and OaidHolder only
 * hands it a key and a value.
 */
public interface Callback {
    void getInfo(String key, String value);
}
