/*
 * AntiAddictLoginCallback calls it after it has posted what 5 to the handler.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

/** A login that waits for an anti-addiction window: told when it closes, with the rule group's type. */
public interface LoginAntiAddictCallBack {
    void onWindowClose(int type);
}
