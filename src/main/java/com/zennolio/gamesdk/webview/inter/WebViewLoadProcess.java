/*
 * Callback handed to IWebview.setCallback, with one no-argument method, onLoadFinish.
 */
package com.zennolio.gamesdk.webview.inter;

public interface WebViewLoadProcess {

    void onLoadFinish();

}
