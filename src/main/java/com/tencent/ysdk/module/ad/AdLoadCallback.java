/*
 * Accepts an ad load response. A nonzero code, or an ad missing either its action URL or its image
 * URL, is logged and dropped. Otherwise the ad is stored on the module and a login listener is
 * created.
 */
package com.tencent.ysdk.module.ad;

import android.text.TextUtils;

import com.tencent.ysdk.framework.net.ResponseListener;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.ad.model.AdInfo;
import com.tencent.ysdk.module.ad.model.AdLoadResponse;

class AdLoadCallback implements ResponseListener<AdLoadResponse> {

    final AdModule adModule;

    AdLoadCallback(AdModule adModule) {
        this.adModule = adModule;
    }

    @Override
    public void onResponse(AdLoadResponse response) {
        Logger.info(response.toString());

        if (response.code != 0) {
            Logger.warn(adModule.TAG, "load ad get bad response, don't show ad");
            return;
        }

        AdInfo adinfo = response.adInfo;
        if (TextUtils.isEmpty(adinfo.getActionUrl()) || TextUtils.isEmpty(adinfo.getImageUrl())) {
            Logger.error(adModule.TAG, "load ad get null response, can't show ad");
            return;
        }

        adModule.adInfo = adinfo;

        // Creating the listener only when none exists keeps repeated successful loads from
        // registering more than one listener.
        if (null == adModule.loginListener) {
            adModule.loginListener = adModule.new LoginListener();
        }
    }
}
