/*
 * Singleton that fetches ad info and shows it after login. loadAd sends a request, and its
 * AdLoadCallback stores adInfo and creates the LoginListener. On a successful login of type 0, the
 * listener posts ShowAdTask to the UI thread of the framework activity. showAd displays an
 * AdWindow only inside the ad's start and end times, and reports either a show or a cache event.
 */
package com.tencent.ysdk.module.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ad.model.AdInfo;
import com.tencent.ysdk.module.ad.model.AdLoadRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class AdModule {
    public final String TAG = "AD_Module";

    private AdModule() {
    }

    private static AdModule instance;
    LoginListener loginListener;

    /**
     * Synchronized lazy creation, so concurrent first calls still get a single instance.
     */
    public static synchronized AdModule getInstance() {
        if (null == instance) {
            instance = new AdModule();
        }
        return instance;
    }

    /**
     * Written by AdLoadCallback and read by showAd; it stays null until a valid response arrives.
     */
    AdInfo adInfo;

    public void loadAd() {
        Logger.info(TAG, "load ADinfo ");
        RequestManager.getInstance().send(new AdLoadRequest(new AdLoadCallback(this)));
    }

    class LoginListener implements UserLoginListener {
        public LoginListener() {
            // Registering in the constructor means that creating the listener is enough to start
            // receiving login notifications.
            UserApi.setUserInnerLoginListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            if (ret == null) {
                return;
            }

            // Only ret 0 with flag 0 counts as success; any other combination is logged as a login
            // failure.
            if (ret.ret == 0 && ret.flag == 0) {
                Logger.info(TAG, "ADinfo login Type" + ret.getLoginType());
                if (ret.getLoginType() == 0) {
                    Activity cocosActivity = SdkFramework.getInstance().getActivity();
                    cocosActivity.runOnUiThread(new ShowAdTask(this));
                }
            } else {
                Logger.error(TAG, "ADinfo login Fail");
            }
        }
    }

    public void showAd() {

        if (adInfo == null || TextUtils.isEmpty(adInfo.getImageUrl()) || TextUtils.isEmpty(adInfo.getActionUrl())) {
            Logger.error(TAG, "ADinfo not find");
            return;
        }

        long currentTime = System.currentTimeMillis();
        String s;
        // Both bounds are strict. With start 1000, end 2000 and now 2000, the ad is reported as
        // cached and not shown.
        if (currentTime > adInfo.getStartTime() && currentTime < adInfo.getEndTime()) {
            AdWindow adWindow = new AdWindow(adInfo.getImageUrl(), adInfo.getActionUrl());
            adWindow.show();
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION_URL", adInfo.getActionUrl());
            map.put("IMAGE_URL", adInfo.getImageUrl());
            AdStatReporter.report("YSDK_AD_SHOW_AD", 0, "", map);
            s = "show ADinfo ";
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ACTION_URL", adInfo.getActionUrl());
            map.put("IMAGE_URL", adInfo.getImageUrl());
            AdStatReporter.report("YSDK_AD_CACHE_AD", 0, "", map);
            s = "cache ADinfo ";
        }
        Logger.info(TAG, s);
    }
}
