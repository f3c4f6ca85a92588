/*
 * Reads the app's identity and state for reports. Ids and the plug-in methods come from manifest
 * meta-data through XXHttpUtils, version and package come from PackageManager, and network state
 * comes from NetworkCheck. Every call reads afresh; nothing is cached.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.net.NetworkCheck;

/**
 * The app's identity as the SDK reports it: agent and site of the package (meta-data
 * XINXIN_AGENT_ID, XINXIN_SITE_ID, "0" when unset), the methods a channel plug-in supports (meta-data
 * XINXIN_CONTROL_TYPE, comma-separated), versions, package, network.
 */
public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        // Appending "" turns the int into text, e.g. 1024 gives "1024".
        return XXHttpUtils.getIntFromMateData(context, "XINXIN_AGENT_ID") + "";
    }

    public static String getSiteId(Context context) {
        return XXHttpUtils.getIntFromMateData(context, "XINXIN_SITE_ID") + "";
    }

    public static String getControlType(Context context) {
        return XXHttpUtils.getStringFromMateData(context, "XINXIN_CONTROL_TYPE");
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 also stands for info that couldn't be read, so it can't be told apart from a real code
        // of 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getApkPkg(Context context) {
        return context.getPackageName();
    }

    public static boolean isNetWorkAvailable(Context context) {
        return NetworkCheck.isNetworkAvailable(context);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; flags 0 ask for no extra data. On Android
            // 11 and later, package visibility rules also affect the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
