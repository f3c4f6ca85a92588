/*
 * Singleton entry point for sandbox payment: launchPay logs whether the store pipe is connected,
 * then hands the order to Midas along with the framework's current activity, so an activity must
 * be set first.
 */
package com.tencent.ysdk.module.sandbox;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.sandbox.pipe.PipeServiceConnection;

/** Pay in sandbox mode: the sandbox's order goes to Midas from the game's activity. */
public final class SandboxManager {
    private static final SandboxManager INSTANCE = new SandboxManager();

    public static SandboxManager getInstance() {
        return INSTANCE;
    }

    public void launchPay(APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        // The bound flag is only logged; payment goes ahead whether or not the pipe is connected.
        Logger.debug("YSDK_SANDBOX", "pay, store pipe bound: " + PipeServiceConnection.bound);
        APMidasPayAPI.launchPay(SdkFramework.getInstance().getActivity(), request, callback);
    }
}
