/*
 * Small device helpers: isOppo matches either the manufacturer or the brand, ignoring case, and
 * dp2px forwards to DisplayUtil.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * What the maker of the device's system is.
 */
public class Rom {

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public static int dp2px(Context context, int dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}
