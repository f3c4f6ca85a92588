/*
 * Start-up checks for the pay module that report a check error instead of throwing: one looks up
 * the Midas API class by name, the other requires a non-empty offer id.
 */
package com.tencent.ysdk.module.pay.impl;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;

/** The pay module's checks of the game's set-up: Midas is in the app and an offer id is set. */
final class PayCheck {
    private PayCheck() {
    }

    static void checkLibrary() {
        try {
            // The lookup is by name, so this check itself loads even when the class is absent.
            Class.forName("com.tencent.midas.api.APMidasPayAPI");
        } catch (ClassNotFoundException e) {
            BaseModule.reportCheckError("pay: the Midas SDK is not in the app");
        }
    }

    static void checkConfig() {
        if (StringUtil.isEmpty(SdkFramework.getInstance().getOfferId())) {
            BaseModule.reportCheckError("pay: OFFER_ID is not set in ysdkconf.ini");
        }
    }
}
