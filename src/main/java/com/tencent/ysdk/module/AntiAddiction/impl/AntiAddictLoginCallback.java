/*
 * Runs when the anti-addiction web page closes. It first posts what 5 to AntiAddictHandler, then
 * passes the stored rule type to the waiting login callback when there is one.
 */
package com.tencent.ysdk.module.AntiAddiction.impl;

import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;

/** When the real-name window closes: the game's close listener hears, then the waiting login. */
class AntiAddictLoginCallback implements WebBrowser.OnCloseListener {
    private final AntiAddictHandler handler;
    private final LoginAntiAddictCallBack callback;
    private final int type;

    AntiAddictLoginCallback(AntiAddictHandler handler, LoginAntiAddictCallBack callback, int type) {
        this.handler = handler;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void onClose() {
        // The post comes before the callback, so the handler's message is already queued whatever
        // the callback does.
        handler.sendEmptyMessage(5);
        if (callback != null) {
            callback.onWindowClose(type);
        }
    }
}
