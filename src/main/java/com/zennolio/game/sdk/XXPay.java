/*
 * Two calls: start a payment, and ask whether a named method is supported.
 */
package com.zennolio.game.sdk;

/**
 * A channel's pay plug-in (listed as type "pay" in the plug-in config).
 */
public interface XXPay {
    void pay(XXPayParams data);

    boolean isSupportMethod(String methodName);
}
