package com.tencent.safecloud.device.openlib;

/**
 * Stand-in for the safecloud device SDK's result callback (the SDK is not served).
 */
public interface SCCallback {
    void onFail(int code);

    void onSuccess();
}
