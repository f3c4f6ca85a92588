/*
 * Three hooks: one given a base Context, one with no argument, and one given a new Configuration.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * An Application proxy named in the meta-data (XINXIN_APPLICATION_PROXY_NAME, TW_Game_Application);
 * XXSDK creates it by name, so an implementation needs a public no-argument constructor.
 */
public interface XXApplicationListener {
    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyCreate();

    void onTwProxyConfigurationChanged(Configuration newConfig);
}
