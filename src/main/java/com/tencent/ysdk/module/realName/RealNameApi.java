/*
 * Singleton behind real-name registration. startRegister keeps the listener and opens
 * RegisterRealNameActivity. registerRealName fills a request with the signed-in player's login and
 * the entered identity, then sends it with its own listener for the reply. notifyRegisterRealName
 * passes a result to the listener that startRegister kept. Login details always come from the
 * current login record at call time.
 */
package com.tencent.ysdk.module.realName;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.module.realName.impl.RegisterRealNameActivity;
import com.tencent.ysdk.module.realName.impl.request.RealNameAuthRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;

/** Real-name registration of the signed-in player: its screen, the backend call and the outcome. */
public final class RealNameApi {
    private static final RealNameApi INSTANCE = new RealNameApi();
    /**
     * Only the last listener given to startRegister is kept; a later call replaces an earlier one.
     */
    private RealNameRegisterListener listener;

    public static RealNameApi getInstance() {
        return INSTANCE;
    }

    /** Opens the registration screen; the listener hears how it ended. */
    public void startRegister(Activity activity, RealNameRegisterListener l) {
        listener = l;
        activity.startActivity(new Intent(activity, RegisterRealNameActivity.class));
    }

    public ePlatform getUserLoginPltform() {
        return ePlatform.getEnum(UserApi.getInstance().getLoginRecord().platform);
    }

    /** The player's nickname as kept with a QQ login, "" otherwise. */
    public String getUserNickname() {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        // Any platform other than QQ gives an empty string without touching the QQ user table.
        return login.platform == ePlatform.QQ.val() ? QQUserTable.findUserInfo(login.open_id).nickName : "";
    }

    public void registerRealName(RealNameAuthRequest request, RealNameRegisterListener l) {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        request.params.put("appid", SdkFramework.getInstance().getAppId());
        request.params.put("platform", String.valueOf(login.platform));
        request.params.put("openid", login.open_id);
        request.params.put("accessToken", login.getAccessToken());
        request.params.put("name", request.name);
        request.params.put("identityType", request.identityType);
        request.params.put("identityNum", request.identityNum);
        // The backend reply goes to this listener through the request's deliver, not to the one
        // stored by startRegister.
        request.listener = l;
        RequestManager.getInstance().send(request);
    }

    public void notifyRegisterRealName(BaseRet ret) {
        // If no registration was started, the result is dropped.
        if (listener != null) {
            listener.onResult(ret);
        }
    }
}
