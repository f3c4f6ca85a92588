/*
 * Parses the JSON reply of the QQ login check into public fields: the first flag, registration
 * channel, pf, pfKey, nickname and two optional nested JSON objects. parseResponse lets the base
 * class read the common status first. It then parses the body when ret is 0 or errorCode is 1200,
 * and otherwise only logs the reply. Any parse error is caught and logged, leaving the fields not
 * yet read at their defaults.
 */
package com.tencent.ysdk.module.user.impl.qq.response;

import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;

import org.json.JSONObject;

/**
 * 拉起登录之后，验证登录的一票json返回信息
 */
public class QQUserCheckResponse extends BaseResponse {

    public int first;
    // 注册渠道号
    public String regChannel = "";
    public String pf = "";
    public String pfKey = "";
    // 昵称
    public String nickName = "";

    //可空
    public JSONObject judgeLoginData;
    //可空
    public JSONObject visitorLoginData;

    /**
     * 解析接口返回
     */
    private void parseCheckResponse(JsonObjectWrapper jsonObject) {
        try {
            // The fields are read in order inside one try block. A missing key such as nick_name
            // stops parsing there and also skips judgeLoginData and visitorLoginData.
            first = jsonObject.getInt("first");
            regChannel = jsonObject.getString("regChannel");
            pfKey = jsonObject.getString("pfKey");
            pf = jsonObject.getString("pf");
            nickName = jsonObject.getString("nick_name");

            if (jsonObject.has("judgeLoginData")) {
                String judgeLoginStr = jsonObject.getString("judgeLoginData");
                // The nested data arrives as a string. Empty, "null" or "NULL" leave the field
                // null, and any other text is parsed into a JSONObject, whose syntax errors fall
                // into the catch below.
                if (!TextUtils.isEmpty(judgeLoginStr) && !judgeLoginStr.equals("null") && !judgeLoginStr.equals("NULL")) {
                    judgeLoginData = new JSONObject(judgeLoginStr);
                }
            }
            if (jsonObject.has("visitorLoginData")) {
                String visitorLoginStr = jsonObject.optString("visitorLoginData");
                if (!TextUtils.isEmpty(visitorLoginStr) && !visitorLoginStr.equals("null") && !visitorLoginStr.equals("NULL")) {
                    visitorLoginData = new JSONObject(visitorLoginStr);
                }
            }
            if (SdkFramework.getInstance().isDebug()) {
                Logger.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + jsonObject.toString());
            }
        } catch (Throwable t) {
            Logger.error("QQUserCheckResponse parse json error");
        }

    }

    @Override
    public void parseResponse(JsonObjectWrapper rsp) {
        super.parseBaseInfo(rsp);
        // ret and errorCode are read only after parseBaseInfo has run on the same wrapper.
        if (ret == 0) {
            parseCheckResponse(rsp);
        } else if (1200 == errorCode) {
            // 返回1200时仍需解析返回内容
            parseCheckResponse(rsp);
            Logger.warn("YSDK_USER_QQ", "User_NotRegisterRealName");
        } else {
            Logger.warn("YSDK_USER_QQ", rsp.toString());
        }
    }

    @Override
    public String toString() {
        // The nested judgeLoginData and visitorLoginData objects are left out of this string.
        String str = "";
        str += "&first=" + first;
        str += "&regChannel=" + regChannel;
        str += "&pf=" + pf;
        str += "&pfKey=" + pfKey;
        str += "&nick_name=" + nickName;
        return super.toString() + str;
    }

}
