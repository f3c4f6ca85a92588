/*
 * Extends the QQ check parse with the WeChat tickets: the base fields are read first, then the
 * open id, both tickets and the lifetime from their JSON keys.
 */
package com.tencent.ysdk.module.user.impl.wx.response;

import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.user.impl.qq.response.QQUserCheckResponse;

/** The backend's check of a WeChat code: as a QQ check, with the player's open id and tickets. */
public class WXUserCheckResponse extends QQUserCheckResponse {
    public String openId = "";
    public String accessToken = "";
    public String refreshToken = "";
    public long expiresIn;

    @Override
    public void parseResponse(JsonObjectWrapper rsp) {
        super.parseResponse(rsp);
        openId = rsp.optString("openid");
        accessToken = rsp.optString("accessToken");
        refreshToken = rsp.optString("refreshToken");
        // Read as an int and widened into the long field.
        expiresIn = rsp.optInt("expiresIn");
    }
}
