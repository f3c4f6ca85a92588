/*
 * Holds the pay plug-in built once from the config and forwards payments to it.
 */
package com.zennolio.game.sdk.plugin;

import android.util.Log;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXPluginFactory;

/**
 * The channel's pay plug-in, for channels other than the SDK's own.
 */
public class XinxinPay {
    private static XinxinPay instance;
    private XXPay plugin;

    public static XinxinPay getInstance() {
        if (instance == null) {
            instance = new XinxinPay();
        }
        return instance;
    }

    public void init() {
        // The configured class must implement XXPay or this cast throws ClassCastException; a null
        // from the factory simply leaves plugin null.
        plugin = (XXPay) XXPluginFactory.getInstance().initPlugin(XXPluginFactory.PLUGIN_TYPE_PAY);
    }

    public void pay(XXPayParams params) {
        // Before init, or when creation failed, a payment is only logged and dropped, with no
        // callback.
        if (plugin == null) {
            Log.e("xinxin", "no pay plugin");
            return;
        }
        plugin.pay(params);
    }
}
