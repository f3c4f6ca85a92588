/*
 * Bridges page JavaScript to the game SDK: each @JavascriptInterface method receives a call from
 * the page, moves the work onto the Activity's UI thread or the web view's thread, and calls into
 * XxAPI or XXSDK. Results go back to the page by loading a URL of the form
 * javascript:callback('value') into the IWebview, where callback is a function name the page
 * itself supplied. The Activity and web view are fixed at construction and shared by every call.
 * Bridge methods are invoked off the main thread, which is why every SDK or web view action is
 * posted rather than run in place.
 */
package com.zennolio.gamesdk.webview.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.net.net.NetworkCheck;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.webview.inter.IWebview;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJs {

    /**
     * Used both as the Context for SDK calls and to reach the UI thread through runOnUiThread.
     */
    Activity mActivity;
    private IWebview mWebview;
    /**
     * Overwritten by every pay call and read only inside that call's Runnable, so it carries no
     * state from one call to the next.
     */
    private JSONObject jsonObject;

    public WebJs(Activity mActivity, IWebview webview) {
        this.mActivity = mActivity;
        this.mWebview = webview;
    }

    @JavascriptInterface
    public void switchUser() {
        Log.i("xinxin", "game logout");
        // Logout runs on the UI thread because bridge methods arrive on a background thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XxAPI.getInstance().logout(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void getLoginToken(final String callback) {
        // Falls back to an empty string when there is no user or the user has no token, so the
        // page always receives a string.
        String loginToken = XXSDK.getInstance().getUser() != null
                ? XXSDK.getInstance().getUser().getToken() == null ? "" : XXSDK.getInstance().getUser().getToken()
                : "";
        final String finalToken = loginToken;
        // Web view calls must run on the view's own thread, so the reply is posted instead of
        // being loaded directly.
        mWebview.postR(new Runnable() {
            @Override
            public void run() {
                Log.i("xinxin", "callback:" + callback);
                // For callback onToken and token abc, this loads javascript:onToken('abc'), which
                // calls the page function with the token as a string argument.
                mWebview.loadwebUrl("javascript:" + callback + "('" + finalToken + "')");
            }
        });

    }

    @JavascriptInterface
    public void getDeviceInfo(final String callback) {
        try {
            String mnos = "";
            // Maps the NetworkCheck state code to a label: 0 none, 1 wifi, 2 to 4 the mobile
            // generations, and any other code "unknow".
            switch (NetworkCheck.getNetworkState(mActivity)) {
                case 0:
                    /** 没网 */
                    mnos = "no_net";
                    break;
                case 1:
                    mnos = "wifi";
                    break;
                case 2:
                    mnos = "2g";
                    break;
                case 3:
                    mnos = "3g";
                    break;
                case 4:
                    mnos = "4g";
                    break;
                default:
                    mnos = "unknow";
            }

            String model = "";
            String devicebrand = "";
            String systemversion = "";
            // Model, brand and OS version are URL-encoded. If encoding throws, the fields not yet
            // encoded keep their empty default.
            try {
                model = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
                devicebrand = URLEncoder.encode(SystemUtil.getDeviceBrand(), "utf-8");
                systemversion = URLEncoder.encode(SystemUtil.getSystemVersion(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.e("xinxin", "编码异常");
            }

            Map<String, String> deviceData = new HashMap<>();
            deviceData.put("mnos", mnos);
            deviceData.put("devicebrand", devicebrand);
            deviceData.put("model", model);
            deviceData.put("systemversion", systemversion);

            // The uuid, oaid and resolution values go in unencoded, unlike the three fields above.
            deviceData.put("uuid", Util.getDeviceParams(XxBaseInfo.gContext));
            deviceData.put("oaid", XxBaseInfo.gOAId);
            deviceData.put("resolution", MobileInfoUtil.getScreenResolution(mActivity));
            // The map becomes a JSON object, and its text form is passed to the callback below as
            // a single-quoted string.
            final JSONObject data = new JSONObject(deviceData);
            Log.i("xinxin1", "getDeviceInfo:" + callback + ":" + data.toString());
            mWebview.postR(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadwebUrl("javascript:" + callback + "('" + data.toString() + "')");
                }
            });
        } catch (RuntimeException e) {
            Log.e("xinxin1", "getDeviceInfo:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay(final String payData) {
        Log.i("xinxin", "支付参数 , " + payData);
        // An empty or null payload is rejected on the calling thread with a toast, before any UI
        // work is posted.
        if (TextUtils.isEmpty(payData)) {
            ToastUtils.toastShow(mActivity, "支付参数有误，请重新下单");
            return;
        }
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XXPayParams mParams = new XXPayParams();

                try {
                    // Stored in the shared jsonObject field; each pay call replaces it.
                    jsonObject = new JSONObject(payData);

                    // getString throws JSONException when a key is missing. One absent field
                    // therefore aborts the whole payment and shows the error toast.
                    mParams.setServerId(jsonObject.getString("srvri"));
                    mParams.setServerName(jsonObject.getString("srvrN"));
                    mParams.setExtension(jsonObject.getString("ext"));
                    mParams.setProductId(jsonObject.getString("prdti"));
                    mParams.setProductName(jsonObject.getString("prdtN"));
                    mParams.setProductDesc(jsonObject.getString("prdtD"));
                    mParams.setRoleId(jsonObject.getString("rli"));
                    mParams.setRoleName(jsonObject.getString("rlN"));
                    // The price arrives as text under oiM and is parsed to a float, so "6.00"
                    // becomes 6.0f. A non-numeric value raises NumberFormatException, which is
                    // caught below.
                    mParams.setPrice(Float.parseFloat(jsonObject.getString("oiM") + ""));

                    Log.i("xinxin", "class xinAnd method pay , " + mParams.toString());

                    // Payment is started with the global XxBaseInfo.gContext cast to Activity, not
                    // with mActivity, so that context must be an Activity at this point.
                    XxAPI.getInstance().pay((Activity) XxBaseInfo.gContext, mParams);
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.e("xinxin", "class xinAnd method pay , " + e.toString());
                    ToastUtils.toastShow(mActivity, "支付参数有误:" + e.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {
        Log.i("xinxin", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject jsonData = new JSONObject(userinfo);
                    // optString yields an empty string for a missing key, so absent fields are
                    // submitted as empty values instead of failing.
                    String dataType = jsonData.optString("dataType");
                    String ServerID = jsonData.optString("serverID");
                    String ServerName = jsonData.optString("serverName");
                    String UserID = jsonData.optString("userId");
                    String RoleID = jsonData.optString("roleID");
                    String RoleName = jsonData.optString("roleName");
                    String RoleLevel = jsonData.optString("roleLevel");
                    String Money = jsonData.optString("moneyNum");
                    String event_type = jsonData.optString("event_type");
                    String additional_parameters = jsonData.optString("additional_parameters");

                    String role_career = jsonData.optString("role_career");
                    String role_sex = jsonData.optString("role_sex");
                    String role_create_time = jsonData.optString("role_create_time");
                    String fight = jsonData.optString("fight");
                    String vip_level = jsonData.optString("vip_level");

                    // The raw JSON is cached under game_usr_info only when roleID is present and
                    // not "0". For example, roleID "0" is not cached but is still submitted below.
                    if (!TextUtils.isEmpty(RoleID) && !"0".equals(RoleID)) {
                        SPUtils.put(mActivity, "game_usr_info", jsonData);
                        Log.d("xinxin->webjs", jsonData.toString());
                    }
                    // submitData runs for every well-formed payload, whether or not it was cached.
                    XxAPI.getInstance().submitData(dataType, ServerID, ServerName, UserID, RoleID, RoleName, RoleLevel,
                            Money, event_type, additional_parameters, role_career, role_sex, role_create_time, fight, vip_level);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void forceVerify(final String type, final String callback) {
        Log.i("xinxin", "forceVerify");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "phone" and "realname" are handled. A null or any other type does nothing,
                // and the callback never fires.
                if (type != null) {
                    if (type.equals("phone")) {
                        // 绑定手机
                        XxAPI.getInstance().bindPhone(mActivity, new BindPhoneCallBack() {
                            @Override
                            public void bindPhoneSucc(int status, String msg) {
                                // The page receives "phone:1" on a successful bind and "phone:0"
                                // on error.
                                loadJs(callback, "phone:1");
                            }

                            @Override
                            public void bindPhoneError(int code, String msg) {
                                loadJs(callback, "phone:0");
                            }
                        });

                    } else if (type.equals("realname")) {
                        // 实名认证
                        XxAPI.getInstance().forceVerify(mActivity, new AuthenticationCallBack() {
                            @Override
                            public void realNameAuthenticatSucc(int status, String msg) {
                                // On success the SDK status code is passed through, for example
                                // status 1 gives "realname:1"; every error gives "realname:0".
                                loadJs(callback, "realname:" + status);
                            }

                            @Override
                            public void realNameAuthenticatError(int code, String msg) {
                                loadJs(callback, "realname:0");
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Calls the page function named callback with type as its only string argument, posted to the
     * web view's thread. For example, loadJs("cb", "phone:1") loads javascript:cb('phone:1').
     * Exceptions raised while posting are only printed.
     */
    private void loadJs(final String callback, final String type) {
        try {
            mWebview.postR(new Runnable() {
                @Override
                public void run() {
                    mWebview.loadwebUrl("javascript:" + callback + "('" + type + "')");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
