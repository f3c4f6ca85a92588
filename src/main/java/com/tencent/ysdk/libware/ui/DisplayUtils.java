/*
 * Converts dp to pixels with the display density of the context's resources.
 */
package com.tencent.ysdk.libware.ui;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Pixels for dp on this screen, rounded. */
    public static int dip2px(Context context, float dp) {
        // For example, 10 dp at density 1.5 gives 15, and 3 dp at 1.5 is 4.5, which rounds up to
        // 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
