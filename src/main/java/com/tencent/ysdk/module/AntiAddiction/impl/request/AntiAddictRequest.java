/*
 * Builds a request to the anti-addiction path for the given action, carrying the player's openid
 * and access token. newResponse supplies the object to fill, and deliver passes a filled one to
 * the listener when one was given.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.request;

import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.AntiAddiction.impl.model.LoginJudgeData;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

/**
 * Tells the ysdk backend's anti-addiction service about the signed-in player (POST to
 * /user/antiaddict/play when a game starts, /user/antiaddict/execute when an instruction was
 * carried out); its verdict, if any, goes to the listener.
 */
public class AntiAddictRequest extends BaseRequest<AntiAddictRequest.Response> {
    private final ResponseListener<Response> listener;

    public AntiAddictRequest(String action, UserLoginRet login, ResponseListener<Response> listener) {
        // The action becomes the last path segment, so "play" gives /user/antiaddict/play.
        super("/user/antiaddict/" + action);
        this.listener = listener;
        // The login credentials go into params at construction; callers such as reportExecute add
        // more before sending.
        params.put("openid", login.open_id);
        params.put("accessToken", login.getAccessToken());
    }

    @Override
    protected Response newResponse() {
        return new Response();
    }

    @Override
    protected void deliver(Response response) {
        // With a null listener, as in execute reports, the answer goes nowhere.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /** The backend's answer: the verdict (judgeData, JSON text) when there is one. */
    public static class Response extends BaseResponse {
        public LoginJudgeData judgeData;

        @Override
        public void parseResponse(JsonObjectWrapper json) {
            // The base fields such as ret are filled first, so a caller can test ret even when no
            // verdict parses.
            parseBaseInfo(json);
            try {
                // A missing key gives empty text, which fails to parse and leaves judgeData null;
                // a nested object also works, because optString gives its JSON text.
                judgeData = new LoginJudgeData(new JSONObject(json.optString("judgeData")));
            } catch (Exception e) {
                judgeData = null;
            }
        }
    }
}
