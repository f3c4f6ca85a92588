/*
 * Wraps an asynchronous OAID lookup: construct with a context and callback, then call start. The
 * callback receives the id with type "OAID" and an empty message.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * Gets the device's advertising id (OAID) from the device-id SDK, which API 29 and later need in
 * place of the IMEI.
 */
public class MDIDHelper {
    private final Context context;
    private final MDIDCallBack callBack;

    public interface MDIDCallBack {
        void MDIDValid(String oaId, String type, String msg);
    }

    public MDIDHelper(Context context, MDIDCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void start() {
        JLibrary.getOAID(context, new JLibrary.IdListener() {
            @Override
            public void onId(String oaid) {
                // The callback runs on whichever thread the library calls onId on, and the id is
                // passed on exactly as received.
                callBack.MDIDValid(oaid, "OAID", "");
            }
        });
    }
}
