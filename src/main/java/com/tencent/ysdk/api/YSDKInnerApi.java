/*
 * A static entry point. Each public method forwards to a singleton, either directly (SdkFramework,
 * UserApi, AntiAddictionApi, AdModule) or through module(). module() looks the named module up in
 * ModuleManager on every call and throws IllegalStateException when it is absent. The activity
 * callbacks keep SdkFramework's current activity in step with the game's. onCreate also
 * initialises the modules, so it must run before any call that needs a module. The class keeps no
 * state of its own.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.ad.AdModule;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.bugly.BuglyListenerHolder;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareModule;
import com.tencent.ysdk.module.report.ReportApi;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

import java.util.HashMap;

/**
 * What YSDKApi reaches by reflection, under the names and types it looks up: each call goes to the
 * part that does the work (the framework, UserApi, or a module that ysdkconf.ini starts). A module
 * that is not started makes the call throw, which YSDKApi prints.
 */
public final class YSDKInnerApi {
    private YSDKInnerApi() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T module(String name) {
        // The lookup happens on every call, so nothing is cached and a module is found as soon as
        // ModuleManager has it.
        Object module = ModuleManager.getInstance().getModule(name);
        if (module == null) {
            throw new IllegalStateException("module " + name + " is not started (YSDK_MODULES in ysdkconf.ini)");
        }
        // Because of erasure this cast does nothing here. A module of the wrong type fails with
        // ClassCastException at the caller, not here.
        return (T) module;
    }

    private static PayApi pay() {
        return module("pay");
    }

    private static AntiAddictModule antiAddiction() {
        return module("antiAddiction");
    }

    // lifecycle

    public static void onCreate(Activity activity) {
        // Config reads nothing until the framework has a context, so setActivity comes before init
        // and loadAd.
        SdkFramework.getInstance().setActivity(activity);
        ModuleManager.getInstance().init();
        AdModule.getInstance().loadAd();
    }

    public static void onResume(Activity activity) {
        // Resume only re-points the framework at this activity, which covers a new instance of the
        // game's activity.
        SdkFramework.getInstance().setActivity(activity);
    }

    public static void onRestart(Activity activity) {
        SdkFramework.getInstance().setActivity(activity);
    }

    /**
     * Pause and stop need nothing: the activity stays current until onDestroy.
     */
    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // The activity is dropped only if it is still the current one. Destroying an old instance
        // after a new one resumed keeps the new one.
        SdkFramework.getInstance().clearActivity(activity);
    }

    /** Results of activities the SDK started: QQ's sign-in answers this way. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void handleIntent(Intent intent) {
        UserApi.getInstance().handleIntent(intent);
    }

    public static String getVersion() {
        return SdkFramework.getInstance().getVersion();
    }

    public static String getChannelId() {
        return SdkFramework.getInstance().getChannel();
    }

    // user

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    /** Fills ret (when there is one) from the kept login and answers its platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        // ret is filled field by field because the caller holds that object. A null ret still gets
        // the platform number back, 1 for QQ and 2 for WX.
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        if (ret != null) {
            ret.ret = record.ret;
            ret.flag = record.flag;
            ret.msg = record.msg;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
            ret.accessToken = record.accessToken;
            ret.payToken = record.payToken;
            ret.refreshToken = record.refreshToken;
            ret.loginType = record.loginType;
            ret.setRegChannel(record.getRegChannel());
        }
        return record.platform;
    }

    public static String getRegisterChannelId() {
        // This and the two getters below read the login record fresh on each call, so they follow
        // logins and logouts.
        return UserApi.getInstance().getLoginRecord().getRegChannel();
    }

    public static String getPf() {
        return UserApi.getInstance().getLoginRecord().pf;
    }

    public static String getPfKey() {
        return UserApi.getInstance().getLoginRecord().pf_key;
    }

    public static String getPlatformAppVersion(ePlatform platform) {
        return UserApi.getInstance().getPlatformAppVersion(platform);
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return UserApi.getInstance().isPlatformInstalled(platform);
    }

    public static boolean isVisitorState() {
        // This call does not go through module(), so the started-module check does not apply.
        return AntiAddictionApi.getInstance().isVisitorState();
    }

    public static boolean switchUser(boolean useWakeupAccount) {
        return UserApi.getInstance().switchUser(useWakeupAccount);
    }

    public static void queryUserInfo(ePlatform platform) {
        UserApi.getInstance().queryUserInfo(platform);
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserApi.getInstance().queryUserInfo(platform, listener);
    }

    // pay

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
            PayListener listener) {
        // Every pay call looks the module up anew and throws IllegalStateException when pay is not
        // started.
        pay().recharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        pay().postBuyGoods(para, listener);
    }

    public static void buyGoods(String zoneId, String url, boolean isCanChange, byte[] reserv, String ysdkExt,
            PayListener listener) {
        pay().buyGoodsWithServerOrder(zoneId, url, isCanChange, reserv, ysdkExt, listener);
    }

    public static void buyGoods(String zoneId, PayItem payItem, String sig, byte[] resData, boolean isCanChange,
            String metadata, String ysdkExt, PayListener listener) {
        pay().buyGoodsWithSdkOrder(zoneId, payItem, sig, resData, isCanChange, metadata, ysdkExt, listener);
    }

    public static String getPayProductId(Boolean isCanChange, PayItem payItem, String sig, String metadata) {
        // The boxed Boolean is passed on as is, null included.
        return pay().getPayProductId(isCanChange, payItem, sig, metadata);
    }

    // anti-addiction

    public static void setAntiAddictListener(AntiAddictListener listener) {
        // Each anti-addiction call throws the same way when that module is not started.
        antiAddiction().setAntiAddictListener(listener);
    }

    public static void setRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiAddiction().setRegisterWindowCloseListener(listener);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddiction().setLogEnable(enable);
    }

    public static boolean setAntiAddictGameStart() {
        // The result is the module's own answer, passed straight through; the same holds for
        // setAntiAddictGameEnd.
        return antiAddiction().setGameStart();
    }

    public static boolean setAntiAddictGameEnd() {
        return antiAddiction().setGameEnd();
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        antiAddiction().reportExecute(ret, time);
    }

    // reports, crash report, share

    /** The game's role, as the channel sends it: zone, zone name, role, its name, creation, level, time. */
    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
            long roleCreateTime, long roleLevel, long reportTime, HashMap extra) {
        ((ReportApi) module("report")).reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleCreateTime,
                roleLevel, reportTime, extra);
    }

    /** The game's own event (YSDKApi.reportEvent looks it up under this name). */
    public static void setUserListener(String eventName, HashMap params, boolean isRealTime) {
        ((ReportApi) module("report")).reportEvent(eventName, params, isRealTime);
    }

    /**
     * The module registered under "bugly" must be a BuglyListenerHolder, and the share module a
     * ShareModule below. Otherwise the cast throws.
     */
    public static void setBuglyListener(BuglyListener listener) {
        ((BuglyListenerHolder) module("bugly")).setBuglyListener(listener);
    }

    /**
     * This writes the module's public field directly and replaces any earlier capturer.
     */
    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        ((ShareModule) module("share")).screenCapturer = capturer;
    }
}
