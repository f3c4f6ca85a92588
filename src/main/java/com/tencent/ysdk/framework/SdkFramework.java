/*
 * A process-wide singleton. The activity callbacks set and clear the current activity, and the
 * settings getters read ysdkconf.ini through Config. getContext stays null until the first
 * setActivity. Config loads nothing before that, so settings read earlier come back as their
 * defaults. getLooper starts one shared background thread the first time a caller asks for it.
 */
package com.tencent.ysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.hotfix.impl.FixManager;
import com.tencent.ysdk.libware.util.StringUtil;

/**
 * What the SDK runs in: the game's current activity, the app's context, the loopers (0 the main
 * one, any other a background one), and the settings and app ids of ysdkconf.ini.
 */
public final class SdkFramework {
    /**
     * This is the channel reported when ysdkconf.ini sets none, and isInvalidRegChannel counts it
     * as no channel.
     */
    public static final String NO_CHANNEL = "00000000";
    private static final SdkFramework INSTANCE = new SdkFramework();
    private Activity activity;
    private Context context;
    private HandlerThread worker;

    private SdkFramework() {
    }

    public static SdkFramework getInstance() {
        return INSTANCE;
    }

    /** The game's activity was created or came to the front. */
    public void setActivity(Activity a) {
        activity = a;
        // The application context outlives the activity, so it stays set after clearActivity.
        context = a.getApplicationContext();
    }

    /** The game's activity is gone, unless another took its place. */
    public void clearActivity(Activity a) {
        // This is an identity compare. If A is destroyed after B came to the front, activity is B
        // and is kept.
        if (activity == a) {
            activity = null;
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public synchronized Looper getLooper(int which) {
        // Any value other than 0 shares the one worker thread. synchronized keeps two callers from
        // starting two threads.
        if (which == 0) {
            return Looper.getMainLooper();
        }
        if (worker == null) {
            worker = new HandlerThread("YSDK_WORKER");
            worker.start();
        }
        return worker.getLooper();
    }

    public String getVersion() {
        return FixManager.getVersion();
    }

    public String getQQAppId() {
        // The value is "" when the key is unset or blank; getAppId returns this same QQ id.
        return Config.readConfig("QQ_APP_ID", "");
    }

    public String getAppId() {
        return getQQAppId();
    }

    public String getWxAppId() {
        return Config.readConfig("WX_APP_ID", "");
    }

    public String getWXAppId() {
        return getWxAppId();
    }

    public String getWxAppKey() {
        return Config.readConfig("WX_APP_KEY", "");
    }

    public String getOfferId() {
        return Config.readConfig("OFFER_ID", "");
    }

    public String getBuglyAppId() {
        return Config.readConfig("BUGLY_APP_ID", "");
    }

    public String getChannel() {
        // When YSDK_CHANNEL is unset the result is NO_CHANNEL, never an empty string.
        return Config.readConfig("YSDK_CHANNEL", NO_CHANNEL);
    }

    public boolean isInvalidRegChannel(String channel) {
        // For example, null, "" and "00000000" are all invalid.
        return StringUtil.isEmpty(channel) || NO_CHANNEL.equals(channel);
    }

    public boolean isDebug() {
        return Config.isSwitchEnabled("YSDK_DEBUG", false);
    }

    public boolean isDebugEnabled() {
        return isDebug();
    }

    /** Pay and reports go to the test environment. */
    public boolean isTest() {
        return Config.isSwitchEnabled("YSDK_TEST_ENV", false);
    }
}
