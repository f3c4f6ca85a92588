/*
 * Reports a game role event (server, role, level, payment amount, event type and extra JSON) to
 * the submit-data endpoint in a single POST and returns nothing to the caller. The user id and
 * name come from the logged-in XXSDK user when there is one, and the device parameters and model
 * are gathered alongside them. When MethodConstant.SLG_SDK_URL() is true, a role snapshot is also
 * saved locally under "XINXIN_REDPACKET_USERDATA" before the request is built.
 */
package com.zennolio.gamesdk.submitdata;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.redpacket.bean.UserData;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SystemUtil;

public class SubmitData {

    public static void submit(String dataType, String serverId, String gameServerName, String gameUserId,
                              String gameRoleId, String gameRoleName, String gameRoleLevel, String payMentV,
                              String eventType, String addParamJs, String role_career, String role_sex,
                              String role_create_time, String fight, String vip_level) {

        String uid = "";
        String uname = "";
        String model = SystemUtil.getSystemModel();
        // The logged-in SDK user takes precedence. gameUserId is used only when XXSDK has no user,
        // and in that case uname stays empty.
        if (XXSDK.getInstance().getUser() != null) {
            uid = "" + XXSDK.getInstance().getUser().getUserID();
            uname = "" + XXSDK.getInstance().getUser().getUsername();
        } else {
            // Concatenating with "" turns a null gameUserId into the text "null" rather than a
            // null parameter.
            uid = "" + gameUserId;
        }
        String deviceParam = "";
        try {
            // A failure while reading device parameters is only logged, and the request still goes
            // out with an empty imei.
            deviceParam = Util.getDeviceParams(XxBaseInfo.gContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unix time in whole seconds, read once so that time and sign use the same value; for
        // example, appid "100" with time 1234 is hashed as the string "1001234".
        final long time = System.currentTimeMillis() / 1000;

        // The snapshot holds only role, server, event, fight, VIP and extra-JSON fields; career,
        // sex, creation time and payment are not stored.
        if (MethodConstant.SLG_SDK_URL()) {
            UserData userData = new UserData();
            userData.setRole_id(gameRoleId);
            userData.setRole_name(gameRoleName);
            userData.setRole_level(gameRoleLevel);
            userData.setServer_id(serverId);
            userData.setServer_name(gameServerName);
            userData.setAddParamJs(addParamJs);
            userData.setEventType(eventType);
            userData.setFight(fight);
            userData.setVipLevel(vip_level);
            SPUtils.putObj(XxBaseInfo.gContext, "XINXIN_REDPACKET_USERDATA", userData);
        }

        // Parameters written as "" + value are sent as the text "null" when the argument is null,
        // while the other arguments are passed as they are. The sign covers only appid and time,
        // not the remaining fields.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().SUBMIT_DATA())
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("userid", uid)
                .addParams("dataType", dataType)
                .addParams("serverID", serverId)
                .addParams("serverName", gameServerName)
                .addParams("roleID", gameRoleId)
                .addParams("roleName", gameRoleName)
                .addParams("roleLevel", gameRoleLevel)
                .addParams("moneyNum", payMentV)
                .addParams("time", "" + time)
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppId + time))
                .addParams("imei", deviceParam)
                .addParams("uname", uname)
                .addParams("model", model)
                .addParams("role_career", "" + role_career)
                .addParams("role_sex", "" + role_sex)
                .addParams("role_create_time", "" + role_create_time)
                .addParams("fight", "" + fight)
                .addParams("vip_level", "" + vip_level)
                .addParams("event_type", "" + eventType)
                .addParams("additional_parameters", addParamJs)
                .build()
                .execute();
    }
}
