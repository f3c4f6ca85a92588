/*
 * Carries one login's result and tickets from the SDK to its listeners. The getters mostly return
 * the public fields as they are, except the pay ticket, which is chosen by platform. toString
 * builds a query-string style summary on top of the base result's text.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A login and its tickets: ret 0 flag 0 is a valid login; flag 3100 means there is none (or its
 * ticket ran out), 1004 QQ or 2000 WX is not installed. platform is 1 QQ, 2 WX.
 */
public class UserLoginRet extends BaseRet {
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public String accessToken = "";
    public String payToken = "";
    public String refreshToken = "";
    public int loginType;
    /**
     * Private with a setter, unlike the other fields; it starts empty rather than null.
     */
    private String regChannel = "";

    /** WX has no pay ticket: its access ticket pays. */
    public String getPayToken() {
        // Example: when platform equals ePlatform.WX's value, accessToken is returned even if
        // payToken is set; any other platform returns payToken.
        return platform == ePlatform.WX.val() ? accessToken : payToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /** 0 for a login the player started; other values for logins made by the SDK itself. */
    public int getLoginType() {
        return loginType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String channel) {
        regChannel = channel;
    }

    @Override
    public String toString() {
        // The tickets and regChannel are left out of the text, so logging this prints no
        // accessToken, payToken or refreshToken.
        return super.toString() + "&platform=" + platform + "&open_id=" + open_id + "&pf=" + pf + "&loginType="
                + loginType;
    }
}
