/*
 * Gate between the sandbox order reply and the pay step waiting for it. A null or empty order
 * reports an error that names the module and stops there, so the waiting callback is never called.
 * Any other order is passed on unchanged.
 */
package com.tencent.ysdk.module.pay.impl;

import com.tencent.ysdk.libware.util.StringUtil;

/** Hands a sandbox order to the pay step waiting for it; no order stops the pay there. */
public class SandboxOrderCallbackWrapper {
    private final PayModule module;
    private final PayModule.SdkOrderCallback callback;

    SandboxOrderCallbackWrapper(PayModule module, PayModule.SdkOrderCallback callback) {
        this.module = module;
        this.callback = callback;
    }

    public void onResult(String sdkOrder) {
        if (StringUtil.isEmpty(sdkOrder)) {
            PayModule.reportError("sandbox: no order from the backend, pay " + module.getName() + " stopped");
            return;
        }
        callback.onResult(sdkOrder);
    }
}
