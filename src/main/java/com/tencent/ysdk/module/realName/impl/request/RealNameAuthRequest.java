/*
 * Request object the caller fills with a name, an identity type and an identity number;
 * RealNameApi.registerRealName copies these and the login details into params before sending.
 */
package com.tencent.ysdk.module.realName.impl.request;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.realName.RealNameRegisterListener;

/**
 * A real-name registration for the ysdk backend (POST /user/realname): the name, the index of the
 * identity type and the identity number; its answer goes to the listener as ret 0, or ret 1 with
 * the backend's errorCode as flag.
 */
public class RealNameAuthRequest extends BaseRequest<RealNameAuthRequest.Response> {
    public String name = "";
    public String identityType = "";
    public String identityNum = "";
    public RealNameRegisterListener listener;

    public RealNameAuthRequest() {
        super("/user/realname");
    }

    @Override
    protected Response newResponse() {
        return new Response();
    }

    @Override
    protected void deliver(Response response) {
        BaseRet ret = new BaseRet();
        // Any non-zero backend ret becomes 1 and carries the backend's errorCode as flag; for
        // example, ret 5 with errorCode 1002 gives ret 1 and flag 1002, while ret 0 gives flag 0
        // whatever errorCode holds.
        ret.ret = response.ret == 0 ? 0 : 1;
        ret.flag = response.ret == 0 ? 0 : response.errorCode;
        ret.msg = response.msg;
        // listener must be set before the request is sent, as registerRealName does.
        listener.onResult(ret);
    }

    /** The backend's answer: ret and errorCode only. */
    public static class Response extends BaseResponse {
        @Override
        public void parseResponse(JsonObjectWrapper json) {
            parseBaseInfo(json);
        }
    }
}
