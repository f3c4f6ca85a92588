/*
 * A lazily created singleton that forwards two launcher events to XXSDK.getInstance() and keeps no
 * state of its own.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the launcher Activity's start and new intents on to the channel plug-ins, through the
 * Activity callbacks they register with XXSDK.
 */
public class ChannelPluginFactory {
    private static ChannelPluginFactory instance;

    /**
     * Created on first use and reused afterwards.
     */
    public static ChannelPluginFactory getDefault() {
        if (instance == null) {
            instance = new ChannelPluginFactory();
        }
        return instance;
    }

    public void onLauncherCreate(Activity activity) {
        // getExtras gives null for an Intent with no extras, so onCreate may get null both when
        // the Activity has no Intent and when its Intent carries nothing.
        XXSDK.getInstance().onCreate(activity.getIntent() == null ? null : activity.getIntent().getExtras());
    }

    public void onLauncherNewIntent(Intent intent) {
        XXSDK.getInstance().onNewIntent(intent);
    }
}
