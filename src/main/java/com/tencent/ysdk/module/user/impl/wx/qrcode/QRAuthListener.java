/*
 * Forwards the WeChat QR sign-in events to QRAuthManager. The code image goes to the status
 * reporter, a scan updates the status and records a statistic with the current time, and the
 * finish hands on the error code, its name and the auth code.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

/** The QR sign-in's progress: the code to show, its scan, and the outcome for the app. */
class QRAuthListener implements OAuthListener {
    private final QRAuthManager manager;

    QRAuthListener(QRAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAuthGotQrcode(String path, byte[] image) {
        manager.reporter.showQrcode(image);
    }

    @Override
    public void onQrcodeScanned() {
        manager.reporter.onScanned();
        manager.reportStat("YSDK_User_Login_FirstScanLogin_WX_SCAN", "", 0, "", null, System.currentTimeMillis(), true);
    }

    @Override
    public void onAuthFinish(OAuthErrCode code, String authCode) {
        // The same sendAuthResult that QRParamCallback uses for backend errors, so both outcomes
        // reach the manager by one path.
        manager.sendAuthResult(code.getCode(), code.name(), authCode);
    }
}
