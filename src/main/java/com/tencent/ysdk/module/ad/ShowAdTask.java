/*
 * A Runnable whose run asks the AdModule instance to show its ad.
 */
package com.tencent.ysdk.module.ad;

/** Shows the kept ad, on the UI thread after a login. */
class ShowAdTask implements Runnable {
    private final AdModule.LoginListener listener;

    ShowAdTask(AdModule.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdModule.getInstance().showAd();
    }
}
