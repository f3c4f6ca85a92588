package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat open SDK's request base (see openapi.WXAPIFactory). */
public abstract class BaseReq {
    /**
     * Only transaction; the SDK's base also has openId and getType.
     */
    public String transaction;
}
