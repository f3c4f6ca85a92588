/*
 * Device and network helpers for statistics: a device id with fallbacks, plus thin wrappers over
 * NetworkCheck and IsFastClickUtils.
 */
package com.zennolio.gamesdk.statistics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennolio.gamesdk.net.net.NetworkCheck;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.IsFastClickUtils;

public class Util {

    /**
     * The IMEI, or "" where the system gives none (no permission, API 29 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            // Without READ_PHONE_STATE, or on newer systems, the call throws a SecurityException,
            // which the catch turns into "".
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The id that the SDK reports for the device: the IMEI, else the OAID, else ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceParams(Context context) {
        // Without a context only the OAID can be given, and it may itself still be null.
        if (context == null) {
            return XxBaseInfo.gOAId;
        }
        String id = getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = XxBaseInfo.gOAId;
        }
        // The order is IMEI, then OAID, then ANDROID_ID; e.g. on API 29 the IMEI is "" and an OAID
        // not yet set leaves ANDROID_ID as the answer.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // With a context the result is never null, though it can be empty.
        return id == null ? "" : id;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkCheck.isNetworkAvailable(context);
    }

    /**
     * Shares IsFastClickUtils's single timestamp, so a tap checked here also counts for every
     * other caller.
     */
    public static boolean isFastDoubleClick(int ms) {
        return IsFastClickUtils.isFastDoubleClick(ms);
    }
}
