package com.tencent.mm.opensdk.diffdev;

/** Stand-in for the WeChat open SDK's QR sign-in outcomes (see DiffDevOAuthFactory). */
public enum OAuthErrCode {
    /**
     * Lacks the SDK's WechatAuth_Err_JsonDecodeErr and WechatAuth_Err_Auth_Stopped.
     */
    WechatAuth_Err_OK(0), WechatAuth_Err_NormalErr(-1), WechatAuth_Err_NetworkErr(-2),
    WechatAuth_Err_Timeout(-5), WechatAuth_Err_Cancel(-4);

    private final int code;

    OAuthErrCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
