/*
 * Adds nothing of its own: every request goes to the net package's RequestManager singleton, so
 * both entry points behave identically.
 */
package com.tencent.ysdk.framework.request;

import com.tencent.ysdk.framework.net.BaseRequest;

/** Sends requests to the ysdk backend: hands on to com.tencent.ysdk.framework.net.RequestManager. */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void send(BaseRequest<?> request) {
        com.tencent.ysdk.framework.net.RequestManager.getInstance().send(request);
    }
}
