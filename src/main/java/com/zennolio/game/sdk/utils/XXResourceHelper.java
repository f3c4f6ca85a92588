/*
 * Turns a name such as "R.drawable.icon" into a resource id by splitting it on dots and passing
 * type and name to XxUtils.addRInfo.
 */
package com.zennolio.game.sdk.utils;

import android.content.Context;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Looks up the app's resources for the channel plug-ins by the name they write in code.
 */
public class XXResourceHelper {

    /** The id of a resource named like "R.drawable.name", 0 when there is none or the name has another form. */
    public static int getIdentifier(Context context, String name) {
        // With a limit of 3, later dots stay in the name part; "R.string" gives only two parts and
        // so 0.
        String[] parts = name == null ? new String[0] : name.split("\\.", 3);
        return parts.length == 3 && "R".equals(parts[0]) ? XxUtils.addRInfo(context, parts[1], parts[2]) : 0;
    }
}
