/*
 * Converts an integer dp size to pixels for the current screen through DisplayUtils.dip2px, which
 * rounds to the nearest pixel.
 */
package com.tencent.ysdk.libware.ui;

import android.content.Context;

/** dp to pixels as IconView asks for it: hands on to DisplayUtils. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int toPixel(Context context, int dp) {
        return DisplayUtils.dip2px(context, dp);
    }
}
