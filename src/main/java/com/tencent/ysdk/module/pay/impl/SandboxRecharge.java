/*
 * Holds a recharge's arguments until the sandbox order arrives, then calls PayModule.postRecharge
 * with them. The order string itself is not passed on; its arrival only lets the recharge go
 * ahead.
 */
package com.tencent.ysdk.module.pay.impl;

import com.tencent.ysdk.module.pay.PayListener;

/** A recharge that waits for its sandbox order, then goes on as any recharge. */
class SandboxRecharge implements PayModule.SdkOrderCallback {
    private final PayModule module;
    private final String zoneId;
    private final String saveValue;
    private final boolean isCanChange;
    private final byte[] resData;
    private final String ysdkExt;
    private final PayListener listener;

    SandboxRecharge(PayModule module, String zoneId, String saveValue, boolean isCanChange, byte[] resData,
            String ysdkExt, PayListener listener) {
        this.module = module;
        this.zoneId = zoneId;
        this.saveValue = saveValue;
        this.isCanChange = isCanChange;
        this.resData = resData;
        this.ysdkExt = ysdkExt;
        this.listener = listener;
    }

    @Override
    public void onResult(String sdkOrder) {
        module.postRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
    }
}
