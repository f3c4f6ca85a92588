/*
 * Packs app id, key, scope, nonce and timestamp as request parameters and hands the parsed
 * QRParamResponse back through a RequestCallback.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.request.RequestCallback;

/** Asks the ysdk backend to sign the WX QR sign-in parameters (POST /user/wx/qrparam). */
public class QRParamRequest extends BaseRequest<QRParamResponse> {
    private final RequestCallback callback;

    public QRParamRequest(String appId, String appKey, String scope, String noncestr, String timestamp,
            RequestCallback callback) {
        // The path is fixed; only the parameters differ between calls.
        super("/user/wx/qrparam");
        this.callback = callback;
        params.put("appid", appId);
        params.put("appkey", appKey);
        params.put("scope", scope);
        params.put("noncestr", noncestr);
        params.put("timestamp", timestamp);
    }

    @Override
    protected QRParamResponse newResponse() {
        return new QRParamResponse();
    }

    @Override
    protected void deliver(QRParamResponse response) {
        callback.onResponse(response);
    }
}
