/*
 * Starts WeChat authorisation from an activity and passes the answer on. The shared instance is
 * created on first use. sendReqToWx looks up the app id through XxConnectSDK and calls
 * WxAuth.authorize. It then wraps the error code and code that WeChat's listener delivers into an
 * AuthRespBean for the caller's callback.
 */
package com.zennolio.thirdlogin;

import android.app.Activity;

import com.tencent.mm.auth.WxAuth;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.thirdlogin.pojo.AuthRespBean;

/**
 * Asks WeChat, with the game's WeChat app id (string XX_WX_APPID), to authorise the user.
 */
public class OauthApi {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static OauthApi instance;

    public static OauthApi getInstance() {
        if (instance == null) {
            instance = new OauthApi();
        }
        return instance;
    }

    public void sendReqToWx(Activity activity, final OauthAPICallback callback) {
        // The app id is fetched again on every request rather than kept here.
        WxAuth.authorize(activity, XxConnectSDK.getInstance().getWxAppId(activity), new WxAuth.Listener() {
            @Override
            public void onResult(int errCode, String code) {
                // The code goes into the bean's openId field as delivered, and errCode is passed
                // through unchanged.
                callback.onOauthCallback(new AuthRespBean(errCode, code));
            }
        });
    }
}
