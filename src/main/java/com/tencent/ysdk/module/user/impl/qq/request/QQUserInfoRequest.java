/*
 * Sends a profile query built from a login result and passes the parsed reply to one listener. The
 * open id is kept so that the response object is built knowing whose profile it holds.
 */
package com.tencent.ysdk.module.user.impl.qq.request;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserInfoResponse;

/** Asks the ysdk backend for a QQ player's profile (POST /user/qq/info). */
public class QQUserInfoRequest extends BaseRequest<QQUserInfoResponse> {
    private final String openId;
    private final ResponseListener<QQUserInfoResponse> listener;

    public QQUserInfoRequest(UserLoginRet login, ResponseListener<QQUserInfoResponse> listener) {
        super("/user/qq/info");
        // Taken now, so the response carries the open id of the login passed in even if that
        // object's field is reassigned later.
        this.openId = login.open_id;
        this.listener = listener;
        params.put("appid", SdkFramework.getInstance().getQQAppId());
        params.put("openid", login.open_id);
        // The query uses the access ticket, not the pay ticket.
        params.put("accessToken", login.getAccessToken());
    }

    @Override
    protected QQUserInfoResponse newResponse() {
        return new QQUserInfoResponse(openId);
    }

    @Override
    protected void deliver(QQUserInfoResponse response) {
        listener.onResponse(response);
    }
}
