/*
 * Applies a landscape or portrait request to an Activity by name, ignoring case.
 */
package com.zennolio.mobile.handler;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Turns the game's orientation setting (meta-data H5GAME_ORIENTATION: "landscape" or "portrait")
 * into the Activity's; with no or another value the Activity keeps its own.
 */
public class OrientationHandler {

    public void setOrientation(Activity activity, String orientation) {
        if ("landscape".equalsIgnoreCase(orientation)) {
            // The SENSOR variants let the screen turn between the two landscape directions, or the
            // two portrait directions, as the device rotates.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("portrait".equalsIgnoreCase(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
