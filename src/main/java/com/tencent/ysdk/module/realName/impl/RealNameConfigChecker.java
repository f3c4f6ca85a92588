/*
 * Checks at runtime that the real-name registration activity exists as a class and is declared in
 * the app's manifest, and logs a configuration error when it is not. checkActivityConfig loads the
 * class, then asks the package manager for its ActivityInfo. It runs checkActivityInfo,
 * inspectActivityInfo and verifyActivityInfo on that info, in that order, and logs the error when
 * either boolean check returns false. A manifest that lacks the activity is reported through
 * reportCheckError and then logged; a missing class only prints its stack trace.
 */
package com.tencent.ysdk.module.realName.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;

public class RealNameConfigChecker extends BaseModule {

	
    protected static void checkActivityConfig() {
        Context context = SdkFramework.getInstance().getContext();
        String packageName = context.getPackageName();
        String activityName = "com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity";
        try {
          	// Loading the class first means a missing class ends the check here, before the
          	// manifest lookup; flag 128 is PackageManager.GET_META_DATA, so the returned info
          	// carries the activity's meta-data.
          	Class.forName(activityName);
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(new ComponentName(packageName, activityName), 128);
            if (!checkActivityInfo(activityInfo, activityName)) {
                logConfigError();
            }
            
            inspectActivityInfo(activityInfo, activityName);
          
            if (!verifyActivityInfo(activityInfo, activityName)) {
                logConfigError();
            }
          	
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
        	nameNotFoundException.printStackTrace();
            reportMissingActivity("AndroidMainfest: Lack of activity: " + activityName);
        }catch (ClassNotFoundException classNotFoundException) {
          classNotFoundException.printStackTrace();
        }
    }

    private static void logConfigError() {
        Logger.error("YSDK_CHECK", "* 注意：YSDK配置检测模块检测到您实名接入相关配置错误,请通过下面的链接检查确认：");
        Logger.error("YSDK_CHECK", "* http://wiki.open.qq.com/wiki/%E5%BE%AE%E4%BF%A1%E4%B8%8E%E6%89%8BQ%E6%8E%A5%E5%85%A5#3.3_.E5.AE.9E.E5.90.8D.E5.88.B6.E6.8E.A5.E5.85.A5AndroidMainfest.E4.BF.AE.E6.94.B9");
    }

    private static void reportMissingActivity(String errorInfo) {
        reportCheckError(errorInfo);
        logConfigError();
    }
}
