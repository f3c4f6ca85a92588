package com.tencent.ysdk.module.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;
import com.tencent.ysdk.module.user.impl.qq.request.QQUserInfoRequest;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserInfoResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in player: the kept login (the platform in preferences, a QQ login's tickets in
 * QQUserTable), the game's UserListener and the modules' login listeners, logout, wake-ups and
 * profile queries.
 */
public final class UserApi {
    public static final int FLAG_NEED_LOGIN = 3100;
    public static final int FLAG_QQ_NOT_INSTALLED = 1004;
    public static final int FLAG_WX_NOT_INSTALLED = 2000;
    public static final int FLAG_WAKEUP_NEED_LOGIN = 3301;
    public static final int FLAG_WAKEUP_OTHER_ACCOUNT = 3303;
    private static final UserApi INSTANCE = new UserApi();
    private static final List<UserLoginListener> INNER_LISTENERS = new CopyOnWriteArrayList<>();
    private UserListener userListener;
    private UserLoginRet wakeupLogin;

    public static UserApi getInstance() {
        return INSTANCE;
    }

    /** Each module that calls this hears of every login, in the order they asked. */
    public static void setUserInnerLoginListener(UserLoginListener listener) {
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
        UserLoginRet ret = platform == ePlatform.QQ.val() ? QQUserTable.getLatestLoginInfo() : new UserLoginRet();
        ret.platform = platform;
        boolean valid = platform != 0 && !StringUtil.isEmpty(ret.open_id) && !StringUtil.isEmpty(ret.accessToken);
        if (valid && ret instanceof com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet) {
            long expire = ((com.tencent.ysdk.module.user.impl.qq.QQUserLoginRet) ret).accessTokenExpire;
            valid = expire == 0 || expire > System.currentTimeMillis();
        }
        ret.ret = valid ? 0 : 1;
        ret.flag = valid ? 0 : FLAG_NEED_LOGIN;
        ret.msg = valid ? "" : "no valid login record";
        return ret;
    }

    /** Tells the game and then each module of a login. */
    public void notifyLogin(UserLoginRet ret) {
        Logger.info("YSDK_USER", "login " + ret);
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
        for (UserLoginListener listener : INNER_LISTENERS) {
            listener.OnLoginNotify(ret);
        }
    }

    public void login(ePlatform platform) {
        if (!isPlatformInstalled(platform)) {
            UserLoginRet ret = new UserLoginRet();
            ret.platform = platform.val();
            ret.flag = platform == ePlatform.WX ? FLAG_WX_NOT_INSTALLED : FLAG_QQ_NOT_INSTALLED;
            ret.msg = platform + " is not installed";
            notifyLogin(ret);
        }
    }

    /** Drops the kept login; a later getLoginRecord answers flag 3100. */
    public void logout() {
        QQUserTable.clearLoginInfo();
        setLoginPlatform(0);
        wakeupLogin = null;
    }

    private static String packageOf(ePlatform platform) {
        return platform == ePlatform.QQ ? "com.tencent.mobileqq" : platform == ePlatform.WX ? "com.tencent.mm" : "";
    }

    /** The platform app's version name, "" when it is not installed. */
    public String getPlatformAppVersion(ePlatform platform) {
        try {
            PackageInfo info = SdkFramework.getInstance().getContext().getPackageManager()
                    .getPackageInfo(packageOf(platform), 0);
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
     * A platform app that starts the game names its player in the extras platform (1 QQ, 2 WX) and
     * openid; the game hears whether that is the signed-in player.
     */
    public void handleIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("platform") || !intent.hasExtra("openid")) {
            return;
        }
        WakeupRet ret = new WakeupRet();
        ret.platform = intent.getIntExtra("platform", 0);
        ret.open_id = intent.getStringExtra("openid");
        UserLoginRet current = getLoginRecord();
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
        if (wakeupLogin == null) {
            return false;
        }
        UserLoginRet waking = wakeupLogin;
        wakeupLogin = null;
        if (useWakeupAccount) {
            logout();
            login(ePlatform.getEnum(waking.platform));
        }
        return true;
    }

    /** Asks the backend for the signed-in QQ player's profile; the answer goes to listener. */
    public void queryUserInfo(ePlatform platform, final UserRelationListener listener) {
        final UserLoginRet login = getLoginRecord();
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
        if (userListener != null) {
            queryUserInfo(platform, userListener);
        }
    }
}
