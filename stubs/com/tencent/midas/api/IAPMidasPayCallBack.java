package com.tencent.midas.api;

/** Stand-in for the Midas SDK's pay callback (see APMidasPayAPI). */
public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
