/*
 * A fallback that reveals the page container when the normal page callbacks have not shown it. A
 * container that is already visible is left untouched.
 */
package com.tencent.ysdk.framework.web.browser;

import android.view.View;

/** Shows a page that is still hidden three seconds after it started loading. */
final class DelayedShowRunnable implements Runnable {
    private final WebBrowserPresenter.BrowserViewClient client;

    DelayedShowRunnable(WebBrowserPresenter.BrowserViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        View container = client.container();
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            // Focus moves to the container so that keys such as back reach the window.
            container.requestFocus();
        }
    }
}
