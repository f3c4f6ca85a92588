/*
 * Abstracts the web view that WebJs drives: it loads URLs, including javascript: calls, runs
 * posted Runnables, and reports completion through a WebViewLoadProcess.
 */
package com.zennolio.gamesdk.webview.inter;

public interface IWebview {

    void loadBlank();

    void loadwebUrl(String url);

    <T extends IWebview> T setBasicUrl(String url);

    void setCallback(WebViewLoadProcess process);

    void setVisibility(int visibility);

    void onWebResume();

    void onWebPause();

    void onDestroy();

    void postR(Runnable r);

    void setBackgroundResource(int back);

}
