/*
 * Builds a request for /sandbox/order that carries the app id and the kept login's open id.
 * Running it on any thread hands it to RequestManager. deliver then passes the order id to the
 * wrapper, or an empty string when ret is nonzero.
 */
package com.tencent.ysdk.module.sandbox.request;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;
import com.tencent.ysdk.module.pay.impl.SandboxOrderCallbackWrapper;
import com.tencent.ysdk.module.user.UserApi;

/** Asks the ysdk backend for a sandbox order (POST /sandbox/order); run it as a background task. */
public class SandboxRequest extends BaseRequest<SandboxRequest.Response> implements Runnable {
    private final SandboxOrderCallbackWrapper callback;

    public SandboxRequest(SandboxOrderCallbackWrapper callback) {
        super("/sandbox/order");
        this.callback = callback;
        params.put("appid", SdkFramework.getInstance().getAppId());
        // The open id is read at construction, so a login or logout after that point does not
        // change this request.
        params.put("openid", UserApi.getInstance().getLoginRecord().open_id);
    }

    @Override
    public void run() {
        RequestManager.getInstance().send(this);
    }

    @Override
    protected Response newResponse() {
        return new Response();
    }

    @Override
    protected void deliver(Response response) {
        // A failed call still answers the callback, with an empty order string instead of an
        // error.
        callback.onResult(response.ret == 0 ? response.sdkOrder : "");
    }

    /** The backend's answer: the order it made. */
    public static class Response extends BaseResponse {
        public String sdkOrder = "";

        @Override
        public void parseResponse(JsonObjectWrapper json) {
            parseBaseInfo(json);
            // sdkOrder starts as an empty string and is overwritten by whatever the wrapper's
            // optString returns.
            sdkOrder = json.optString("sdkOrder");
        }
    }
}
