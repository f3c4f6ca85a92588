/*
 * Holds the arguments of a buy-with-item call until the sandbox order arrives, then passes them
 * with the order to PayModule.buyGoodsForItem in the sig position. As an SdkOrderCallback it is
 * called by SandboxOrderCallbackWrapper, and only with a non-empty order.
 */
package com.tencent.ysdk.module.pay.impl;

import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/** A purchase of an item that waits for its sandbox order, which it is then signed with. */
class SandboxBuyGoods implements PayModule.SdkOrderCallback {
    private final PayModule module;
    private final String zoneId;
    private final PayItem payItem;
    private final byte[] resData;
    private final boolean isCanChange;
    private final String metadata;
    private final String ysdkExt;
    private final PayListener listener;

    /**
     * Keeps every argument by reference; nothing is copied, so later changes to payItem or resData
     * are seen when the order arrives.
     */
    SandboxBuyGoods(PayModule module, String zoneId, PayItem payItem, byte[] resData, boolean isCanChange,
            String metadata, String ysdkExt, PayListener listener) {
        this.module = module;
        this.zoneId = zoneId;
        this.payItem = payItem;
        this.resData = resData;
        this.isCanChange = isCanChange;
        this.metadata = metadata;
        this.ysdkExt = ysdkExt;
        this.listener = listener;
    }

    @Override
    public void onResult(String sdkOrder) {
        module.buyGoodsForItem(zoneId, payItem, sdkOrder, resData, isCanChange, metadata, ysdkExt, listener);
    }
}
