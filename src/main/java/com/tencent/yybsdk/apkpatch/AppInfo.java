/*
 * Holds app identity for the patch module in static fields, so every AppInfo instance and every
 * caller shares them. init fills in the package name and version from the PackageManager, and the
 * setters store the app id and key.
 */
package com.tencent.yybsdk.apkpatch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.yybsdk.apkpatch.util.NetworkInfoHelper;
import com.tencent.yybsdk.apkpatch.util.PatchLog;

public class AppInfo
{
  public static final String TAG = "p";
  public static String appId = "";
  public static String appKey = "";
  public static String packageName = "";
  public static int versionCode;
  public static String versionName = "";
  
  /**
   * Returns null when the context is null or the package is not found, and logs the second case.
   */
  private PackageInfo getPackageInfo(Context context)
  {
    if (context == null) {
      return null;
    }
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    try
    {
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      PatchLog.error(TAG, exception.getMessage());
      packageInfo = null;
    }
    return packageInfo;
  }
  
  /**
   * NetworkInfoHelper is initialized with the same context before the package is read.
   */
  public void init(Context context)
  {
    NetworkInfoHelper.getInstance().init(context);
    PackageInfo packageInfo = getPackageInfo(context);
    packageName = packageInfo.packageName;
    versionName = packageInfo.versionName;
    versionCode = packageInfo.versionCode;
  }
  
  public void setAppId(String id)
  {
    appId = id;
  }
  
  public void setAppKey(String key)
  {
    appKey = key;
  }
}
