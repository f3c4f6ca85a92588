/*
 * Stores the Activity and the flavor in XxBaseInfo's static fields, which are shared process-wide.
 */
package com.zennolio.game.sdk;

import android.app.Activity;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * What a start tells the SDK before anything else: the Activity and the UI flavor ("" or
 * "ui_xinxin" for the default screens, "ui_sanguo", "ui_maoxian", "ui_mori", ...).
 */
public class XXConfig {
    public static void setAppInfo(Activity activity, String flavorName) {
        // XXHttpUtils falls back to this context when it is called with null.
        XxBaseInfo.gContext = activity;
        // null becomes "", so readers of gFlavorName never see null from this path.
        XxBaseInfo.gFlavorName = flavorName == null ? "" : flavorName;
    }
}
