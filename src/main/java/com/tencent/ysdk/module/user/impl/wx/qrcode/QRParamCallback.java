/*
 * Bridges the backend's signature answer to the QR step: an error goes straight to sendAuthResult
 * with an empty auth code, and success passes the ticket to requestQRCode with the WX app
 * credentials.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.ysdk.framework.SdkFramework;

/**
 * With the signed ticket the QR code is asked for (the ticket and its expiry go where the QR auth
 * takes them); without it the QR screen ends with the backend's error.
 */
class QRParamCallback implements QRCodeRequest.ResultListener {
    private final QRAuthManager manager;

    QRParamCallback(QRAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(int errCode, String errStr) {
        manager.sendAuthResult(errCode, errStr, "");
    }

    @Override
    public void onSuccess(String token, String expired, String openid, String scope, String unionid) {
        SdkFramework fw = SdkFramework.getInstance();
        // openid and unionid from the answer are not passed on; only scope, token and expired are.
        manager.requestQRCode(fw.getWxAppId(), fw.getWxAppKey(), scope, token, expired);
    }
}
