package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Stand-in for the WeChat open SDK's API handle, which is served only as an AAR. */
public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
