package com.tencent.tmassistantbase.common;

/** Stand-in for the App-store SDK's global switches. */
public class GlobalConfig {
    public static boolean isDebug;
}
