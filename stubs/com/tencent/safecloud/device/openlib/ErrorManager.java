package com.tencent.safecloud.device.openlib;

/**
 * Stand-in for the safecloud device SDK's error list (the SDK is not served, so no work of it
 * records an error here).
 */
public final class ErrorManager {
    private ErrorManager() {
    }

    public static String getErrorMsgAll() {
        return "";
    }
}
