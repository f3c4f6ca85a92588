/*
 * Immutable pair that OauthApi builds from the result of WeChat's listener.
 */
package com.zennolio.thirdlogin.pojo;

/**
 * WeChat's answer to an authorisation request: its error code (0 granted) and the grant (null
 * when refused or cancelled).
 */
public class AuthRespBean {
    private final int errCode;
    private final String openId;

    public AuthRespBean(int errCode, String openId) {
        this.errCode = errCode;
        // Holds the code WeChat returned; the field and its getter keep the name openId.
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
