package com.tencent.mm.opensdk.diffdev;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the WeChat open SDK's QR sign-in (served only as an AAR; the QR server and the
 * phone that scans are not rebuilt). auth keeps the request and answers with the QR payload; a
 * test's own calls to scan and confirm play the phone that scans it.
 */
public final class DiffDevOAuthFactory {
    private static final Auth AUTH = new Auth();

    private DiffDevOAuthFactory() {
    }

    public static IDiffDevOAuth getDiffDevOAuth() {
        return AUTH;
    }

    /** The one sign-in handle; the fields keep the running request. */
    public static final class Auth implements IDiffDevOAuth {
        public String appId;
        public String scope;
        public OAuthListener listener;

        @Override
        public boolean auth(String appId, String appKey, String scope, String nonce, String timestamp, OAuthListener l) {
            this.appId = appId;
            this.scope = scope;
            listener = l;
            l.onAuthGotQrcode(null, ("weixin://qr/" + appId + "?nonce=" + nonce).getBytes(StandardCharsets.UTF_8));
            return true;
        }

        /** A test's own call: the phone scans the code. */
        public void scan() {
            listener.onQrcodeScanned();
        }

        /** A test's own call: the phone confirms (with the code it is given) or refuses (null). */
        public void confirm(String code) {
            listener.onAuthFinish(code == null ? OAuthErrCode.WechatAuth_Err_Cancel : OAuthErrCode.WechatAuth_Err_OK, code);
        }

        @Override
        public boolean stopAuth() {
            return listener != null;
        }

        @Override
        public void removeAllListeners() {
            listener = null;
        }
    }
}
