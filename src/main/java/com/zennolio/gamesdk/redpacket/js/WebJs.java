/*
 * Gives a web page inside a WebView access to the SDK through @JavascriptInterface methods: log
 * out, close the activity, read user and device data as JSON, bind WeChat, claim a coupon, and
 * report the results of phone binding and real-name checks. Reported results update the shared
 * session in XxBaseInfo.gSessionObj and the SDK user. The constructor's isForce flag, combined
 * with the last reported success flag, decides whether the page may close itself and whether a
 * failed report forces a logout. WeChat binding is asynchronous: an OAuth request, then a server
 * post on the UI thread, then a call back into the page's script.
 */
package com.zennolio.gamesdk.redpacket.js;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.bean.UserData;
import com.zennolio.gamesdk.redpacket.bean.WxAuthRespBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.thirdlogin.OauthAPICallback;
import com.zennolio.thirdlogin.OauthApi;
import com.zennolio.thirdlogin.pojo.AuthRespBean;

import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebJs {

    private static final String TAG = "xinxin";
    /**
     * Supplies the context for resources and preferences, the thread for runOnUiThread, and the
     * screen that logout, closeWebView and getCashCoupon finish.
     */
    Activity mActivity;
    private WebView mWebview;

    /**
     * isForce is fixed here and never changes afterwards.
     */
    public WebJs(Activity mActivity, WebView webview, boolean isForce) {
        this.mActivity = mActivity;
        this.mWebview = webview;
        this.isForce = isForce;

    }

    private boolean isForce;
    /**
     * Starts true so that closeWebView works before any result is reported; only getBindPhone and
     * getAuthentication change it.
     */
    private boolean isSuucess = true;


    /**
     * On success, reports result code 8 to the SDK, clears the connect SDK's user info and
     * finishes the activity; on error it only shows the message, so the page stays open.
     */
    private void logout() {
        ServicesUtil.unLogin(mActivity, new UnLoginServiceCallback() {
            @Override
            public void onNext() {
                XXSDK.getInstance().onResult(8, "logout success");
                XxConnectSDK.getInstance().setUserInfoNull();
                mActivity.finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.toastShow(mActivity, message);
            }
        });
    }

    /**
     * 退出
     */
    @JavascriptInterface
    public void switchUser() {
        Log.i(TAG, "game logout");
        logout();

    }

    @JavascriptInterface
    public void closeWebView() {
        Log.i(TAG, "closeWebView");
        // Example: with isForce true, getBindPhone(false, ...) sets isSuucess to false and this
        // returns without finishing; a later successful report makes it true again and closing
        // works.
        if (!isSuucess && isForce) return;
        mActivity.finish();
    }

    @JavascriptInterface
    public String getAllParam() {
        return initParams();
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserData() {
        // With no stored copy, a new instance supplies null for every field that the code below
        // does not overwrite.
        UserData xxRedData = (UserData) SPUtils.getObj(mActivity, "XINXIN_REDPACKET_USERDATA", null, UserData.class);
        if (null == xxRedData) {
            xxRedData = new UserData();
        }
        String user_id = "";
        String session_id = "";
        String user_name = "";
        String phone = "";
        String real_name = "";
        String card_id = "";
        int bind_wx = 0;
        // Without a session the account fields are sent as empty strings and bind_wx as 0.
        if (XxBaseInfo.gSessionObj != null) {
            user_id = XxBaseInfo.gSessionObj.getUid() + "";
            session_id = XxBaseInfo.gSessionObj.getSessionid();
            user_name = XxBaseInfo.gSessionObj.getUname();
            phone = XxBaseInfo.gSessionObj.getPhone();
            real_name = XxBaseInfo.gSessionObj.getTrue_name();
            card_id = XxBaseInfo.gSessionObj.getId_card();
            bind_wx = XxBaseInfo.gSessionObj.getBind_wechat();
        }
        xxRedData.setWx_app_id(mActivity.getString(XxUtils.addRInfo("string", "XX_WX_APPID")));
        xxRedData.setUser_id(user_id);
        xxRedData.setSession_id(session_id);
        xxRedData.setUser_name(user_name);
        xxRedData.setPhone(phone);
        xxRedData.setReal_name(real_name);
        xxRedData.setCard_id(card_id);
        xxRedData.setBind_wx(bind_wx);
        Log.i(TAG, "getUserData: " + user_id);
        // The refreshed object is not written back to SPUtils, so the stored copy keeps its old
        // account fields.
        return JsonUtils.toJson(xxRedData);
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    public void bindWeChat(String bindJs) {
        // bindJs names a function on the page's xxWapMixedSDK object; initBaseResp calls it with
        // no arguments on both success and error.
        Log.i(TAG, "bindWeChat: " + bindJs);
        OauthApi.getInstance().sendReqToWx(mActivity, new OauthAPICallback() {
            @Override
            public void onOauthCallback(AuthRespBean respBean) {
                // The OAuth openId is sent to the server as the "code" parameter.
                initBaseResp(respBean.getOpenId(), bindJs);
            }
        });
    }

    /**
     * 领取优惠券
     */
    @JavascriptInterface
    public void getCashCoupon(String couponId, float mMoney) {
        Log.i(TAG, "getCashCoupon: " + couponId + " mobile_phone：" + mMoney);
        // The activity is finished right after posting, whatever isForce and isSuucess hold.
        EventBus.getDefault().post(new PayCouponEvent(mMoney, couponId));

        if (mActivity != null) mActivity.finish();
    }

    /**
     * 绑定手机号
     */
    @JavascriptInterface
    public void getBindPhone(boolean isSuucess, String mobile_phone) {
        // The flag is stored first so that a later closeWebView sees this result.
        this.isSuucess = isSuucess;
        Log.i(TAG, "getBindPhone: " + isSuucess + " mobile_phone：" + mobile_phone);
        if (isSuucess) {
            if (XxBaseInfo.gSessionObj != null) {
                // Marks the phone as bound with the string "1" in both the session and the SDK
                // user, then notifies the connect SDK with status 1.
                XxBaseInfo.gSessionObj.setBindPhone("1");
                XxBaseInfo.gSessionObj.setPhone(mobile_phone);
            }
            if (XXSDK.getInstance().getUser() != null) {
                XXSDK.getInstance().getUser().setBindPhone("1");
            }
            XxConnectSDK.getInstance().setBindPhoneSucc(1, "绑定成功");
        } else {
            // A failure forces logout only when isForce is set; otherwise only the flag changes.
            if (!isSuucess && isForce) logout();
        }
    }

    @JavascriptInterface
    public String getDomain() {
        return "https://face." + BaseService.getInstance().DOMAIN;
    }

    /**
     * 实名认证
     *
     * @param id_card  身份证号
     * @param adult    成年标识
     * @param true_name 真实姓名
     * @param isSuucess 是否成功
     */
    @JavascriptInterface
    public void getAuthentication(boolean isSuucess, int adult, String true_name, String id_card) {
        // As with getBindPhone, the flag is recorded before the session is updated, so a forced
        // screen can be closed only after a successful check.
        this.isSuucess = isSuucess;
        Log.i(TAG, "getAuthentication: " + isSuucess + " adult：" + adult);
        if (isSuucess) {
            if (XxBaseInfo.gSessionObj != null) {
                XxBaseInfo.gSessionObj.setAdult(adult);
                XxBaseInfo.gSessionObj.setTrue_name(true_name);
                XxBaseInfo.gSessionObj.setId_card(id_card);
            }
        } else {
            // A failed check logs out only when isForce is set.
            if (!isSuucess && isForce) logout();
        }

    }

    //需要额外传输的参数
    private String initParams() {
        // Each key literal appears once, so every entry ends up in the JSONObject built from this
        // map.
        Map<Object, Object> map = new IdentityHashMap<>();
        JSONObject obj = null;
        try {
            String appid = XxBaseInfo.gAppId;
            // Prefers the activity and falls back to the application context when no activity was
            // given.
            Context baseContext = mActivity == null ? XXSDK.getInstance().getApplication().getApplicationContext() : mActivity;
            map.put("placeid", CommonFunctionUtils.getSiteId(baseContext));
            map.put("agent_id", CommonFunctionUtils.getAgentId(baseContext));
            map.put("version", CommonFunctionUtils.getVersion(baseContext));
            // Several values are sent twice under two names (versionCode and game_version_code,
            // sdkversion and sdk_version, and so on) so that either name can be read.
            map.put("versionCode", CommonFunctionUtils.getVersionCode(baseContext) + "");
            map.put("game_version_code", CommonFunctionUtils.getVersionCode(baseContext) + "");
            map.put("sdkversion", XxBaseInfo.gVersion);
            map.put("sdk_version", XxBaseInfo.gVersion);
            // This value is a fixed literal, unlike the version string, which comes from
            // XxBaseInfo.gVersion.
            map.put("sdkversionCode", "343");
            map.put("sdk_version_code", "343");
            map.put("appid", appid);
            map.put("os", "android");
            map.put("devicebrand", SystemUtil.getDeviceBrand());
            map.put("model", SystemUtil.getSystemModel());
            map.put("systemversion", SystemUtil.getSystemVersion());
            map.put("mnos", SystemUtil.getNetwordType(baseContext) + "");
            map.put("mtype", XxBaseInfo.gChannelId);
            map.put("signatureMD5", GetSingInfoUtils.signatureMD5(baseContext));
            map.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(baseContext));
            map.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(baseContext));
            map.put("oaid", XxBaseInfo.gOAId);
            map.put("pkg", baseContext.getPackageName());
            map.put("uuid", Util.getDeviceParams(baseContext));
            map.put("memory", MobileInfoUtil.getRamTotalMemory(baseContext));
            map.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(baseContext));
            map.put("cpu_name", MobileInfoUtil.getCpuHardWare());
            map.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
            map.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
            map.put("disk_size", MobileInfoUtil.getRomTotalMemory());
            map.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
            map.put("resolution", MobileInfoUtil.getScreenResolution(baseContext));

            obj = new JSONObject(map);
            Log.i("xinxin", "initParams: " + obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj == null ? "" : obj.toString();
    }

    /**
     * code carries the openId and js the page function name from bindWeChat.
     */
    private void initBaseResp(final String code, final String js) {
        // The OAuth callback's thread is not known here, so the request, which receives the
        // activity for its progress dialog, is started on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxHttpUtils.getInstance()
                        .post()
                        .url(BaseService.getInstance().TENCENT_WX_AUTHOR())
                        .addParams("source", "partner")
                        .addParams("wx_app_id", mActivity.getString(XxUtils.addRInfo("string", "XX_WX_APPID")))
                        .addParams("bind_wx", "1")
                        .isShowprogressDia(true, mActivity)
                        .addParams("code", code)
                        .build()
                        .execute(new CallBackAdapter<WxAuthRespBean>(WxAuthRespBean.class) {

                            @Override
                            protected void onError(int errorCode, String errorMsg) {
                                Log.e(TAG, "onError: " + errorCode + "::" + errorMsg);
                                ToastUtils.toastShow(mActivity, errorMsg);
                                // Even on error the page's function is called, so the page always
                                // gets its callback.
                                if (mWebview != null) {
                                    mWebview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // loadUrl must run on the WebView's thread, so the
                                            // call is queued with post and not made from the HTTP
                                            // callback directly.
                                            mWebview.loadUrl("javascript:xxWapMixedSDK." + js + "()");
                                        }
                                    });
                                }
                            }

                            @Override
                            protected void onNext(WxAuthRespBean bean) {
                                Log.i(TAG, "bindWeChat: " + js);
                                if (XxBaseInfo.gSessionObj != null) {
                                    // getUserData later reports this value to the page as bind_wx.
                                    XxBaseInfo.gSessionObj.setBind_wechat(1);
                                }
                                if (mWebview != null) {
                                    mWebview.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mWebview.loadUrl("javascript:xxWapMixedSDK." + js + "()");
                                        }
                                    });
                                }
                            }
                        });
            }
        });
    }

    private void loadJs(final String method, String data) {
    }

}
