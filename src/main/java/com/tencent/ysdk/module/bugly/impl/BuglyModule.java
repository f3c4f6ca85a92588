/*
 * Sets up crash reporting and supplies extra data for crash reports. init stops after the base
 * init when the YSDK_BUGLY_SWITCH config is off (it defaults to on). Otherwise it configures
 * CrashReport with the framework context, version and channel, a report delay and a CrashCallback
 * back to this module, then registers a login listener and queues DelayedInitTask. The two getters
 * prefer a listener set through setBuglyListener and fall back to the native listener.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskManager;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.bugly.BuglyListenerHolder;
import com.tencent.ysdk.module.bugly.BuglyNativeListener;
import com.tencent.ysdk.module.user.UserApi;

public class  BuglyModule extends BaseModule2 implements BuglyListenerHolder {
    private BuglyListener listener = null;

    public BuglyModule() {
        name = "bugly";
    }

    /**
     * Returns the Java listener's text if one is set. Otherwise it calls the native method, and
     * returns "" when that method cannot be linked.
     */
    final String getCrashExtMessage() {
        Logger.info("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        if (listener != null) {
            Logger.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            return listener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                return BuglyNativeListener.OnCrashExtMessageNotify();
            } catch (UnsatisfiedLinkError e) {
                Logger.warn("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return "";
    }

    /**
     * Same order as getCrashExtMessage. A link failure gives an empty byte array instead of "".
     */
    final byte[] getCrashExtData() {
        Logger.info("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        if (listener != null) {
            Logger.info("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            return listener.OnCrashExtDataNotify();
        } else {
            try {
                Logger.info("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                return BuglyNativeListener.OnCrashExtDataNotify();
            } catch (UnsatisfiedLinkError e) {
                String extData = "";
                Logger.warn("YSDK_DOCTOR", "ERROR-BuglyListener not set");
                return extData.getBytes();
            }
        }
    }

    @Override
    public void setBuglyListener(BuglyListener listener) {
        Logger.info("YSDK_DOCTOR", "OK-setBuglyListener");
        this.listener = listener;
    }

    @Override
    public void init() {
        super.init();
        // When the switch is off, none of the crash reporting setup below runs.
        if (!Config.isSwitchEnabled("YSDK_BUGLY_SWITCH", true)) {
            Logger.warn("YSDK_BUGLY", "bugly module is closed!");
            return;
        }

        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(SdkFramework.getInstance().getContext());
        userStrategy.setAppPackageName("com.tencent.ysdk");
        userStrategy.setAppVersion(SdkFramework.getInstance().getVersion());
        userStrategy.setAppChannel(SdkFramework.getInstance().getChannel());
        // Reports are delayed by 5000 milliseconds, that is, 5 seconds.
        userStrategy.setAppReportDelay(5000L);
        // The crash callback holds this module so it can reach the extra-data getters.
        userStrategy.setCrashHandleCallback(new CrashCallback(this));
        String obbKey = SdkFramework.getInstance().getBuglyAppId();
        // The crash-report app id comes from the framework.
        CrashReport.initCrashReport(SdkFramework.getInstance().getContext(), obbKey, false, userStrategy);
        UserApi.setUserInnerLoginListener(new BuglyLoginListener(this));

        // The delayed task is queued only after crash reporting and the login listener are in
        // place.
        TaskManager.getInstance().addTask(new DelayedInitTask(this));
    }
}
