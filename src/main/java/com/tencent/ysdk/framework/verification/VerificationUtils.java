/*
 * Static checks called at points in the pay and activity flows. Each failed check goes through
 * fault, so it is both logged and reported.
 */
package com.tencent.ysdk.framework.verification;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.stat.StatReporter;

/** Checks of how a game set the SDK up; each fault is logged for its developers and reported. */
public final class VerificationUtils {
    private static final String TAG = "YSDK_CHECK";

    private VerificationUtils() {
    }

    /**
     * The stat event carries code -1 and the message. It is sent even when Logger is turned off,
     * so faults still reach the report.
     */
    private static void fault(String what) {
        Logger.error(TAG, what);
        StatReporter.report("YSDK_CHECK_ERROR", -1, what, null, System.currentTimeMillis(), false);
    }

    public static void checkPayInit() {
        // An offer id that is unset or empty fails the check.
        if (StringUtil.isEmpty(SdkFramework.getInstance().getOfferId())) {
            fault("pay: OFFER_ID is not set in ysdkconf.ini");
        }
    }

    public static void checkPayAvailable() {
        // A null activity means the game never passed one in, so the window-based pay flow has
        // nothing to show over.
        if (SdkFramework.getInstance().getActivity() == null) {
            reportNoActivity();
        }
    }

    public static void reportNoActivity() {
        fault("no activity: call YSDKApi.onCreate and onResume from the game's activity");
    }

    public static void reportPayFailedInTest() {
        fault("pay failed in the test environment");
    }

    /**
     * Only logged as a warning, not reported as a fault.
     */
    public static void onWebViewDebugEnabled() {
        Logger.warn(TAG, "web view debugging is on (YSDK_ICON_WEBVIEW_DEBUG)");
    }
}
