/*
 * Parses the signed QR parameters from the backend's JSON after the base fields, reading every
 * field with an opt accessor so that a missing key does not stop the parse.
 */
package com.tencent.ysdk.module.user.impl.wx.request;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;

/** The backend's signed QR sign-in ticket (token, with its expiry) or errCode and errStr. */
public class QRParamResponse extends BaseResponse {
    public int errCode;
    public String errStr = "";
    public String token = "";
    public String expired = "";
    public String openid = "";
    public String scope = "";
    public String unionid = "";

    @Override
    public void parseResponse(JsonObjectWrapper json) {
        parseBaseInfo(json);
        errCode = json.optInt("errCode");
        errStr = json.optString("errStr");
        token = json.optString("token");
        expired = json.optString("expired");
        openid = json.optString("openid");
        scope = json.optString("scope");
        unionid = json.optString("unionid");
    }

    @Override
    public String toString() {
        // Leaves token, openid and unionid out of the text.
        return super.toString() + "&errCode=" + errCode + "&errStr=" + errStr + "&expired=" + expired + "&scope=" + scope;
    }
}
