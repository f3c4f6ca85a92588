/*
 * Reads sandbox settings from Config: the YSDK_SANDBOX switch, which is off by default, and a
 * product id that defaults to an empty string.
 */
package com.tencent.ysdk.module.sandbox;

import com.tencent.ysdk.framework.config.Config;

/** Sandbox mode: the game runs in the app store's sandbox, which makes its orders (YSDK_SANDBOX). */
public final class SandboxUtils {
    private SandboxUtils() {
    }

    public static boolean isSandbox() {
        return Config.isSwitchEnabled("YSDK_SANDBOX", false);
    }

    public static String getSandboxProductId() {
        return Config.readConfig("YSDK_SANDBOX_PRODUCT_ID", "");
    }
}
