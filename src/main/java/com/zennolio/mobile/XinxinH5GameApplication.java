/*
 * Forwards the Application's own lifecycle to the XXSDK singleton, each call made after the
 * framework's, so the SDK always receives an initialised application.
 */
package com.zennolio.mobile;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zennolio.game.sdk.XXSDK;

/**
 * The app's Application: hands its attach, create and configuration changes to the SDK.
 */
public class XinxinH5GameApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // The superclass call comes first so the base context is attached before the SDK receives
        // it.
        super.attachBaseContext(base);
        XXSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XXSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
