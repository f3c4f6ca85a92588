/*
 * Requests the app's ad with the framework's app id as its only parameter, and passes the parsed
 * AdLoadResponse to the listener.
 */
package com.tencent.ysdk.module.ad.model;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.net.BaseRequest;
import com.tencent.ysdk.framework.net.ResponseListener;

/** Asks the ysdk backend for the app's ad (POST /ad/load). */
public class AdLoadRequest extends BaseRequest<AdLoadResponse> {
    private final ResponseListener<AdLoadResponse> listener;

    public AdLoadRequest(ResponseListener<AdLoadResponse> listener) {
        super("/ad/load");
        this.listener = listener;
        params.put("appid", SdkFramework.getInstance().getAppId());
    }

    @Override
    protected AdLoadResponse newResponse() {
        return new AdLoadResponse();
    }

    @Override
    protected void deliver(AdLoadResponse response) {
        // deliver calls the listener without a check, so one must be given.
        listener.onResponse(response);
    }
}
