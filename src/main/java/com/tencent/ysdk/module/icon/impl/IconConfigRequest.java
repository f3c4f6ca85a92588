/*
 * Builds the icon-config request from the app id and the login's open id and platform. It parses
 * the reply into an icon URL and a list of menu entries, and on ret 0 passes both to
 * IconManager.apply. Any non-zero ret, including one set by a menu that fails to parse, drops the
 * reply without touching the icon.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.icon.impl.widget.IconInfo;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Asks the ysdk backend for the floating icon's config (POST /icon/config); IconManager applies it. */
class IconConfigRequest extends BaseRequest<IconConfigRequest.Response> {
    IconConfigRequest(UserLoginRet login) {
        super("/icon/config");
        params.put("appid", SdkFramework.getInstance().getAppId());
        params.put("openid", login.open_id);
        params.put("platform", String.valueOf(login.platform));
    }

    @Override
    protected Response newResponse() {
        return new Response();
    }

    @Override
    protected void deliver(Response response) {
        if (response.ret == 0) {
            IconManager.getInstance().apply(response.iconUrl, response.menu);
        }
    }

    /** ret 0 with the icon's picture (icon_url) and its menu entries (menu, each an IconInfo). */
    static class Response extends BaseResponse {
        String iconUrl = "";
        final List<IconInfo> menu = new ArrayList<>();

        @Override
        public void parseResponse(JsonObjectWrapper json) {
            parseBaseInfo(json);
            iconUrl = json.optString("icon_url");
            try {
                // A missing "menu" key parses as an empty array, so the icon still shows with no
                // entries; the value is read with getString and then parsed again as a JSON array.
                JSONArray entries = new JSONArray(json.has("menu") ? json.getString("menu") : "[]");
                for (int i = 0; i < entries.length(); i++) {
                    menu.add(new IconInfo(entries.getJSONObject(i)));
                }
            } catch (Exception e) {
                // Entries parsed before the failure stay in menu, but ret -1 stops deliver from
                // applying them.
                ret = -1;
                msg = "bad menu: " + e.getMessage();
            }
        }
    }
}
