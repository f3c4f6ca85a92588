/*
 * A single callback with no arguments, set by the game through
 * AntiAddictModule.setRegisterWindowCloseListener.
 */
package com.tencent.ysdk.module.AntiAddiction.listener;

/** The game hears that the real-name registration window closed. */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
