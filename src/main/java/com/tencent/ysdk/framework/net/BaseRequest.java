/*
 * Subclasses fill params and say how to build and deliver their response. RequestManager sets the
 * url, body and callback inherited from HttpRequest.
 */
package com.tencent.ysdk.framework.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to the ysdk backend for RequestManager: a form post of params to path on the server that
 * ysdkconf.ini names (YSDK_URL), its answer parsed into newResponse() and handed to deliver on the
 * main thread.
 */
public abstract class BaseRequest<T extends BaseResponse> extends HttpRequest {
    public final String path;
    /**
     * A LinkedHashMap keeps insertion order, so params are posted in the order they were put.
     */
    public final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String path) {
        // The url stays null until RequestManager.send builds it from the configured server and
        // path.
        super(null);
        this.path = path;
    }

    protected abstract T newResponse();

    protected abstract void deliver(T response);
}
