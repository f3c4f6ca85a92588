/*
 * Static accessors for the two cookie ids; the guid is generated lazily and kept in shared
 * preferences.
 */
package com.tencent.ysdk.module.launchgift;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.user.UserApi;

/**
 * The ids that launch-gift pages get as cookies: the app store's guid of this install (kept once
 * made) and the game user, which is the signed-in open id.
 */
public final class LaunchGiftHelper {
    private LaunchGiftHelper() {
    }

    public static String getYybGuid() {
        android.content.SharedPreferences prefs = SdkFramework.getInstance().getContext()
                .getSharedPreferences("YSDK_LAUNCH_GIFT", 0);
        String guid = prefs.getString("guid", null);
        // The first call makes a random UUID and stores it under "guid" in "YSDK_LAUNCH_GIFT";
        // later calls return that same value until the app's data is cleared.
        if (guid == null) {
            guid = java.util.UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getGameUid() {
        // Read from the login record on every call, so it always follows whoever is signed in now.
        return UserApi.getInstance().getLoginRecord().open_id;
    }
}
