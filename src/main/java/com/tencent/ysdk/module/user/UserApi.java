/*
 * Runs the sign-in flow and keeps its result. login starts QQ, WeChat or the QR screen. The answer
 * comes back through onActivityResult or handleIntent and goes to the backend as a
 * LoginCheckRequest. onChecked then stores the tickets, records the platform, runs real-name
 * registration if needed, and ends in judge, which announces the login through notifyLogin.
 * getLoginRecord rebuilds the login from storage on every call, so the wake-up check, switchUser
 * and queryUserInfo all see what onChecked wrote. Failures at any step reach the same listeners
 * through notifyFailure, carrying a flag code.
 */
package com.tencent.ysdk.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.AntiAddiction.impl.AntiAddictModule;
import com.tencent.ysdk.module.AntiAddiction.impl.model.LoginJudgeData;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.realName.RealNameApi;
import com.tencent.ysdk.module.realName.RealNameRegisterListener;
import com.tencent.ysdk.module.user.impl.LoginCheckRequest;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;
import com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserInfoRequest;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserCheckResponse;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserInfoResponse;
import com.tencent.ysdk.module.user.impl.wx.qrcode.QRActivity;
import com.tencent.ysdk.module.user.impl.wx.response.WXUserCheckResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import qqsignin.QQSignIn;

/**
 * The signed-in player: sign-in through QQ, WeChat or WeChat's QR code, checked by the backend;
 * the kept login (the platform and a WX login's tickets in preferences, a QQ login's tickets in
 * QQUserTable), the game's UserListener and the modules' login listeners, logout, wake-ups and
 * profile queries.
 */
public final class UserApi {
    public static final int FLAG_NEED_LOGIN = 3100;
    public static final int FLAG_QQ_USER_CANCEL = 1001;
    public static final int FLAG_QQ_LOGIN_FAIL = 1002;
    public static final int FLAG_QQ_NOT_INSTALLED = 1004;
    public static final int FLAG_WX_NOT_INSTALLED = 2000;
    public static final int FLAG_WX_USER_CANCEL = 2002;
    public static final int FLAG_WX_LOGIN_FAIL = 2004;
    public static final int FLAG_REAL_NAME_CANCEL = 3101;
    /**
     * The backend code for a player with no real-name record; a check that returns it is still
     * kept and continues to registration instead of failing.
     */
    private static final int CHECK_NO_REAL_NAME = 1200;
    public static final int FLAG_WAKEUP_NEED_LOGIN = 3301;
    public static final int FLAG_WAKEUP_OTHER_ACCOUNT = 3303;
    private static final UserApi INSTANCE = new UserApi();
    /**
     * Copy-on-write, so a listener added during notifyLogin does not disturb the loop, which sees
     * the list as it was when iteration began.
     */
    private static final List<UserLoginListener> INNER_LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Only one game listener is held: setting another replaces it, and null turns off game
     * notifications and the one-argument query.
     */
    private UserListener userListener;
    /**
     * The other account named by the latest wake-up, held until switchUser or logout clears it.
     */
    private UserLoginRet wakeupLogin;

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /** Each module that calls this hears of every login, in the order they asked. */
    public static void setUserInnerLoginListener(UserLoginListener listener) {
        // Listeners are never removed and duplicates are kept, so a listener added twice hears
        // each login twice.
        INNER_LISTENERS.add(listener);
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    private static SharedPreferences prefs() {
        return SdkFramework.getInstance().getContext().getSharedPreferences("YSDK_USER", Context.MODE_PRIVATE);
    }

    /** Keeps which platform the player is signed in with (0 when none). */
    public void setLoginPlatform(int platform) {
        prefs().edit().putInt("platform", platform).apply();
    }

    /** The kept login: ret 0 flag 0 with its tickets, or flag 3100 when there is none valid. */
    public UserLoginRet getLoginRecord() {
        int platform = prefs().getInt("platform", 0);
        // For QQ the record comes from QQUserTable; for any other platform a new UserLoginRet is
        // filled from preferences below.
        UserLoginRet ret = platform == ePlatform.QQ.val() ? QQUserTable.getLatestLoginInfo() : new UserLoginRet();
        SharedPreferences p = prefs();
        // WX tickets are copied only before wx_expire. For example, tickets saved at time T with
        // expiresIn 7200 are read until T + 7,200,000 ms; after that they are skipped and the
        // record fails the check below.
        if (platform == ePlatform.WX.val() && p.getLong("wx_expire", 0) > System.currentTimeMillis()) {
            ret.open_id = p.getString("wx_open_id", "");
            ret.accessToken = p.getString("wx_access_token", "");
            ret.refreshToken = p.getString("wx_refresh_token", "");
            ret.pf = p.getString("wx_pf", "");
            ret.pf_key = p.getString("wx_pf_key", "");
            ret.setRegChannel(p.getString("wx_regc", ""));
        }
        ret.platform = platform;
        // A valid record needs a nonzero platform and a non-empty open id and access token.
        boolean valid = platform != 0 && !StringUtil.isEmpty(ret.open_id) && !StringUtil.isEmpty(ret.accessToken);
        if (valid && ret instanceof com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet) {
            long expire = ((com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet) ret).accessTokenExpire;
            // For QQ, an expiry of 0 counts as never expiring; any other expiry must lie in the
            // future.
            valid = expire == 0 || expire > System.currentTimeMillis();
        }
        // Every invalid case gets the same ret 1, flag 3100 and message, whichever part was
        // missing.
        ret.ret = valid ? 0 : 1;
        ret.flag = valid ? 0 : FLAG_NEED_LOGIN;
        ret.msg = valid ? "" : "no valid login record";
        return ret;
    }

    /** Tells the game and then each module of a login. */
    public void notifyLogin(UserLoginRet ret) {
        Logger.info("YSDK_USER", "login " + ret);
        // The game listener always hears first, then the modules in the order they registered; an
        // exception thrown by one stops the rest.
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
        for (UserLoginListener listener : INNER_LISTENERS) {
            listener.OnLoginNotify(ret);
        }
    }

    private void notifyFailure(ePlatform platform, int flag, String msg) {
        // A failure result carries only platform, flag and msg; ret is not set here.
        UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.flag = flag;
        ret.msg = msg;
        notifyLogin(ret);
    }

    /**
     * Signs in through the platform's app: QQ answers in onActivityResult, WeChat with an intent
     * for handleIntent. Without WeChat, its QR code on another phone does (YSDK_WX_QR_LOGIN).
     */
    public void login(ePlatform platform) {
        SdkFramework fw = SdkFramework.getInstance();
        boolean installed = isPlatformInstalled(platform);
        // An installed QQ signs in through QQSignIn, and any other installed platform is sent the
        // WeChat auth request. Only WX can fall back to the QR screen, and only when the switch is
        // on.
        if (installed && platform == ePlatform.QQ) {
            QQSignIn.login(fw.getActivity(), fw.getQQAppId());
        } else if (installed) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.transaction = "YSDKAuthLogin";
            WXAPIFactory.createWXAPI(fw.getContext(), fw.getWxAppId()).sendReq(req);
        } else if (platform == ePlatform.WX && Config.isSwitchEnabled("YSDK_WX_QR_LOGIN", false)) {
            QRActivity.launch(fw.getContext());
        } else {
            // Every remaining case fails: flag 2000 for WX and 1004 for any other platform.
            notifyFailure(platform, platform == ePlatform.WX ? FLAG_WX_NOT_INSTALLED : FLAG_QQ_NOT_INSTALLED,
                    platform + " is not installed");
        }
    }

    /** QQ's answer to a sign-in: its tickets go to the backend's check. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to QQSignIn, whatever its request code.
        QQSignIn.handleResult(requestCode, resultCode, data, new QQSignIn.Listener() {
            @Override
            public void onComplete(String openId, String accessToken, String payToken, long expiresIn) {
                final QQUserLoginRet login = new QQUserLoginRet();
                login.open_id = openId;
                login.accessToken = accessToken;
                login.payToken = payToken;
                // expiresIn is treated as seconds: 7200 gives an expiry 7,200,000 ms from now. The
                // pay token gets the same expiry.
                login.accessTokenExpire = System.currentTimeMillis() + expiresIn * 1000;
                login.payTokenExpire = login.accessTokenExpire;
                // The login object is captured by the callback and saved only if the check does
                // not fail.
                LoginCheckRequest request = new LoginCheckRequest(ePlatform.QQ, rsp -> onChecked(ePlatform.QQ, login, rsp));
                request.params.put("openid", openId);
                request.params.put("accessToken", accessToken);
                request.params.put("payToken", payToken);
                RequestManager.getInstance().send(request);
            }

            @Override
            public void onCancel() {
                notifyFailure(ePlatform.QQ, FLAG_QQ_USER_CANCEL, "QQ sign-in cancelled");
            }
        });
    }

    /**
     * Keeps a checked sign-in (qq holds a QQ one's tickets; a WX check answers its own); a player
     * without the real-name record that the backend asks for registers first (3101 when not).
     */
    private void onChecked(final ePlatform platform, QQUserLoginRet qq, final QQUserCheckResponse rsp) {
        // Any nonzero ret fails, except error code 1200 (no real-name record), which carries on as
        // a kept login.
        if (rsp.ret != 0 && rsp.errorCode != CHECK_NO_REAL_NAME) {
            notifyFailure(platform, platform == ePlatform.QQ ? FLAG_QQ_LOGIN_FAIL : FLAG_WX_LOGIN_FAIL,
                    "sign-in check failed: " + rsp.errorCode + " " + rsp.msg);
            return;
        }
        // The response type decides where tickets go. A WX response stores its own tickets in
        // preferences, with now plus expiresIn seconds as wx_expire in ms. Otherwise the QQ object
        // from the sign-in gets the backend's pf, pf key and channel and is saved with the
        // nickname in QQUserTable.
        if (rsp instanceof WXUserCheckResponse) {
            WXUserCheckResponse wx = (WXUserCheckResponse) rsp;
            prefs().edit().putString("wx_open_id", wx.openId).putString("wx_access_token", wx.accessToken)
                    .putString("wx_refresh_token", wx.refreshToken).putString("wx_pf", rsp.pf)
                    .putString("wx_pf_key", rsp.pfKey).putString("wx_regc", rsp.regChannel)
                    .putLong("wx_expire", System.currentTimeMillis() + wx.expiresIn * 1000).apply();
        } else {
            qq.pf = rsp.pf;
            qq.pf_key = rsp.pfKey;
            qq.setRegChannel(rsp.regChannel);
            QQUserTable.saveLoginInfo(qq);
            UserPersonInfo info = new UserPersonInfo();
            info.openId = qq.open_id;
            info.nickName = rsp.nickName;
            QQUserTable.saveUserInfo(info);
        }
        // The platform is recorded after the tickets, so getLoginRecord reads the new platform
        // only once its tickets are stored.
        setLoginPlatform(platform.val());
        if (rsp.errorCode != CHECK_NO_REAL_NAME) {
            judge(rsp);
            return;
        }
        RealNameApi.getInstance().startRegister(SdkFramework.getInstance().getActivity(), new RealNameRegisterListener() {
            @Override
            public void onResult(BaseRet ret) {
                if (ret.ret == 0) {
                    judge(rsp);
                } else {
                    // A cancelled or failed registration drops the login that was just kept before
                    // reporting flag 3101, so getLoginRecord then answers 3100.
                    logout();
                    notifyFailure(platform, FLAG_REAL_NAME_CANCEL, ret.msg);
                }
            }
        });
    }

    /**
     * The game hears of the login, and the anti-addiction module gets the backend's verdict on
     * it; a real-name page that the verdict opens holds the login back until it closes.
     */
    private void judge(QQUserCheckResponse rsp) {
        Object module = ModuleManager.getInstance().getModule("antiAddiction");
        // Without a verdict from the backend, or without the anti-addiction module, the login is
        // reported at once.
        if (rsp.judgeLoginData != null && module instanceof AntiAddictModule) {
            LoginJudgeData data = new LoginJudgeData(rsp.judgeLoginData);
            ((AntiAddictModule) module).judge(data, data.type == 1 ? type -> notifyLogin(getLoginRecord()) : null);
            if (data.type == 1) {
                return;
            }
        }
        // The login is re-read from storage, so it carries what onChecked just saved, with flag 0
        // when it is valid.
        notifyLogin(getLoginRecord());
    }

    /** Drops the kept login; a later getLoginRecord answers flag 3100. */
    public void logout() {
        QQUserTable.clearLoginInfo();
        // Clears every key in the YSDK_USER preferences: the platform and all WX tickets.
        prefs().edit().clear().apply();
        wakeupLogin = null;
    }

    private static String packageOf(ePlatform platform) {
        // Any platform other than QQ and WX maps to an empty package name.
        return platform == ePlatform.QQ ? "com.tencent.mobileqq" : platform == ePlatform.WX ? "com.tencent.mm" : "";
    }

    /** The platform app's version name, "" when it is not installed. */
    public String getPlatformAppVersion(ePlatform platform) {
        try {
            PackageInfo info = SdkFramework.getInstance().getContext().getPackageManager()
                    .getPackageInfo(packageOf(platform), 0);
            // A missing app, or any other lookup failure, yields an empty string, as does a null
            // version name.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public boolean isPlatformInstalled(ePlatform platform) {
        try {
            SdkFramework.getInstance().getContext().getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * WeChat's answer to a sign-in (the wx_ extras, from its app or the QR screen) goes to the
     * backend's check. A platform app that starts the game names its player in the extras
     * platform (1 QQ, 2 WX) and openid; the game hears whether that is the signed-in player.
     */
    public void handleIntent(Intent intent) {
        // A WeChat answer is recognised by wx_callback equal to onResp and is handled before the
        // wake-up check, so it never counts as a wake-up.
        if (intent != null && "onResp".equals(intent.getStringExtra("wx_callback"))) {
            // A missing error code reads as -1 and counts as a failure. Only the cancel code maps
            // to 2002; every other nonzero code maps to 2004.
            int code = intent.getIntExtra("wx_errCode", -1);
            if (code != 0) {
                notifyFailure(ePlatform.WX, code == OAuthErrCode.WechatAuth_Err_Cancel.getCode() ? FLAG_WX_USER_CANCEL
                        : FLAG_WX_LOGIN_FAIL, intent.getStringExtra("wx_errStr"));
                return;
            }
            // The WX check sends only WeChat's code; onChecked gets null for the QQ object because
            // the WX response brings its own tickets.
            LoginCheckRequest request = new LoginCheckRequest(ePlatform.WX, rsp -> onChecked(ePlatform.WX, null, rsp));
            request.params.put("code", intent.getStringExtra("wx_code"));
            RequestManager.getInstance().send(request);
            return;
        }
        // An intent without both the platform and openid extras is ignored and nobody is notified.
        if (intent == null || !intent.hasExtra("platform") || !intent.hasExtra("openid")) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", 0);
        ret.open_id = intent.getStringExtra("openid");
        UserLoginRet current = getLoginRecord();
        // No valid kept login gives 3301, the same platform and open id gives 0, and anything else
        // gives 3303 and keeps the waking account for switchUser. For example, a kept WX login for
        // player A woken with platform 2 and openid B gives 3303.
        if (current.flag != 0) {
            ret.flag = FLAG_WAKEUP_NEED_LOGIN;
        } else if (current.platform == ret.platform && current.open_id.equals(ret.open_id)) {
            ret.flag = 0;
        } else {
            ret.flag = FLAG_WAKEUP_OTHER_ACCOUNT;
            wakeupLogin = new UserLoginRet();
            wakeupLogin.platform = ret.platform;
            wakeupLogin.open_id = ret.open_id;
        }
        // ret is 0 only when the waking account is the signed-in player, and 1 in both other
        // cases.
        ret.ret = ret.flag == 0 ? 0 : 1;
        if (userListener != null) {
            userListener.OnWakeupNotify(ret);
        }
    }

    /**
     * After a wake-up by another account: true drops the kept login so the player signs in with
     * the waking account, false keeps it. Answers false when no wake-up waits.
     */
    public boolean switchUser(boolean useWakeupAccount) {
        // A waiting wake-up is used up whichever choice is made, so a second call answers false.
        if (wakeupLogin == null) {
            return false;
        }
        UserLoginRet waking = wakeupLogin;
        wakeupLogin = null;
        if (useWakeupAccount) {
            // logout runs first so the new sign-in starts with no kept login; getEnum maps the
            // stored platform number back to an ePlatform.
            logout();
            login(ePlatform.getEnum(waking.platform));
        }
        return true;
    }

    /** Asks the backend for the signed-in QQ player's profile; the answer goes to listener. */
    public void queryUserInfo(ePlatform platform, final UserRelationListener listener) {
        final UserLoginRet login = getLoginRecord();
        // Only a valid QQ login on the platform asked for is queried; any other case answers flag
        // 3100 without sending a request.
        if (login.flag != 0 || platform != ePlatform.getEnum(login.platform) || platform != ePlatform.QQ) {
            UserRelationRet ret = new UserRelationRet();
            ret.platform = platform.val();
            ret.flag = FLAG_NEED_LOGIN;
            ret.msg = "no " + platform + " login to query";
            listener.OnRelationNotify(ret);
            return;
        }
        RequestManager.getInstance().send(new QQUserInfoRequest(login, new ResponseListener<QQUserInfoResponse>() {
            @Override
            public void onResponse(QQUserInfoResponse response) {
                UserRelationRet ret = new UserRelationRet();
                ret.platform = login.platform;
                ret.ret = response.ret == 0 ? 0 : 1;
                // On success flag is 0 and persons holds the profile; on failure ret is 1 and flag
                // carries the backend's error code.
                ret.flag = response.ret == 0 ? 0 : response.errorCode;
                ret.msg = response.msg;
                if (response.ret == 0) {
                    ret.persons.add(response.userInfo);
                }
                listener.OnRelationNotify(ret);
            }
        }));
    }

    /** The same query, answered to the game's UserListener. */
    public void queryUserInfo(ePlatform platform) {
        // When no game listener is set, the query is not sent at all.
        if (userListener != null) {
            queryUserInfo(platform, userListener);
        }
    }
}
