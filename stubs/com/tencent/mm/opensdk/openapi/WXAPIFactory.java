package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat open SDK's factory (served only as an AAR): the handle it makes keeps
 * each request it is sent, in the order sent, as WeChat would receive them.
 */
public final class WXAPIFactory {
    public static final List<BaseReq> sent = new ArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // Ignores context and appId, and sendReq records the request and always returns true.
        return req -> sent.add(req);
    }
}
