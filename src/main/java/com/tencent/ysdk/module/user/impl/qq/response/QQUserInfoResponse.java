/*
 * Turns the business server's QQ profile reply into a UserPersonInfo for a known open_id. On
 * success it caches that profile in qq_user_info through QQUserTable. The open_id comes from the
 * constructor rather than from the reply, and parseResponse parses the body only when the base
 * class reports ret 0.
 */
package com.tencent.ysdk.module.user.impl.qq.response;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.user.impl.UserPersonInfo;
import com.tencent.ysdk.module.user.impl.qq.db.QQUserTable;

import org.json.JSONException;

/**
 * 业务服务器返回的qq用户信息。
 */
public class QQUserInfoResponse extends BaseResponse {

    public UserPersonInfo userInfo;

    /**
     * Setting openId here lets QQUserTable.saveUserInfo accept the object, since that method
     * rejects a null openId.
     */
    public QQUserInfoResponse(String openId) {
        userInfo = new UserPersonInfo();
        userInfo.openId = openId;
    }

    private void parseUserInfo(JsonObjectWrapper jsonObject) {
        try {
            userInfo.nickName = jsonObject.getString("nickname");
            userInfo.gender = jsonObject.getString("gender");
            // 优先使用 qq_face_url 作为头像地址
            String pictureLarge = jsonObject.has("qq_face_url")
                                    ? jsonObject.getString("qq_face_url")
                                    : jsonObject.getString("figureurl");
            // When qq_face_url is present, figureurl is never read. If neither key exists, the
            // JSONException ends parsing before anything is saved.
            userInfo.setPictureUrl(ePlatform.QQ, pictureLarge);
            if (jsonObject.has("user_id")) {
                userInfo.userId = jsonObject.getString("user_id");
            }
            // The save happens only after every required field has been read, so a reply missing
            // country, city or province is never cached.
            userInfo.country = jsonObject.getString("country");
            userInfo.city = jsonObject.getString("city");
            userInfo.province = jsonObject.getString("province");
            Logger.info("YSDK_USER_QQ", userInfo.toString());
            // 缓存用户信息
            QQUserTable.saveUserInfo(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void parseResponse(JsonObjectWrapper rsp) {
        super.parseBaseInfo(rsp);
        if (ret == 0) {
            parseUserInfo(rsp);
        } else {
            Logger.warnMessage(rsp.toString());
        }
    }

    @Override
    public String toString() {
        // openId and userId are not included in this string.
        String str = "";
        str += "&nickName=" + userInfo.nickName;
        str += "&gender=" + userInfo.gender;
        str += "&pictureSmall=" + userInfo.pictureSmall;
        str += "&pictureMiddle=" + userInfo.pictureMiddle;
        str += "&pictureLarge=" + userInfo.pictureLarge;
        str += "&province=" + userInfo.province;
        str += "&country=" + userInfo.country;
        str += "&city=" + userInfo.city;
        return super.toString() + str;
    }
}
