/*
 * Reads the bean's URL, parameters and body into public fields when constructed, so a later setUrl
 * on the bean doesn't reach the request. build hands the request and its method to RequestCall.
 */
package com.zennolio.gamesdk.net.http;

import java.util.Map;

/**
 * A request ready to send: URL, parameters, the body (mParameters) and the method.
 */
public class XxHttpRequest {
    public String url;
    public Map<String, String> params;
    public String mParameters;
    public ParamsBean paramsBean;
    /**
     * Stays 0 unless setMethod is called before build.
     */
    private int method;

    public XxHttpRequest(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
        url = paramsBean.getUrl();
        params = paramsBean.getParams();
        mParameters = paramsBean.getmParameters();
    }

    public XxHttpRequest setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this, method);
    }
}
