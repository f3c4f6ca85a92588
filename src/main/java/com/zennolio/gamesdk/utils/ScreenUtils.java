/*
 * Reads the current orientation straight from the resources' configuration, so the result follows
 * the device as it rotates.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
