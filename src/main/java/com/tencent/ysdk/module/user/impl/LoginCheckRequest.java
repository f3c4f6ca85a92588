/*
 * Builds the backend login check for either platform. The constructor picks the path and app id
 * from the platform, newResponse creates the matching response type, and deliver hands the parsed
 * response to the one listener. On the WX branch the object is a WXUserCheckResponse typed as its
 * QQ base, so a listener must downcast it to read the open id and tickets.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserCheckResponse;
import com.tencent.ysdk.module.user.impl.wx.response.WXUserCheckResponse;

/**
 * Has the ysdk backend check a sign-in: POST /user/qq/check with QQ's tickets, /user/wx/check with
 * WeChat's code (its answer, a WXUserCheckResponse, carries the tickets the code is worth).
 */
public class LoginCheckRequest extends BaseRequest<QQUserCheckResponse> {
    private final ePlatform platform;
    private final ResponseListener<QQUserCheckResponse> listener;

    public LoginCheckRequest(ePlatform platform, ResponseListener<QQUserCheckResponse> listener) {
        // super needs the path before any field is set, so the parameter is tested here; every
        // platform other than WX takes the QQ path.
        super(platform == ePlatform.WX ? "/user/wx/check" : "/user/qq/check");
        this.platform = platform;
        this.listener = listener;
        SdkFramework fw = SdkFramework.getInstance();
        // The app id follows the same platform test as the path, so WX checks carry the WX app id.
        params.put("appid", platform == ePlatform.WX ? fw.getWxAppId() : fw.getQQAppId());
        params.put("channel", fw.getChannel());
    }

    @Override
    protected QQUserCheckResponse newResponse() {
        // Must agree with the path chosen in the constructor, or a WX answer would be parsed
        // without its open id and tickets.
        return platform == ePlatform.WX ? new WXUserCheckResponse() : new QQUserCheckResponse();
    }

    @Override
    protected void deliver(QQUserCheckResponse response) {
        listener.onResponse(response);
    }
}
