/*
 * Splits the web window into a view side, implemented by WebBrowser, and a presenter side that
 * drives it. The presenter calls setSize and setOptions before prepareLoad, then feeds page events
 * back through the remaining view methods.
 */
package com.tencent.ysdk.framework.web.browser;

import android.content.Context;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/** The web page window (BrowserView, made by WebBrowser) and what drives it (Presenter). */
public interface WebBrowserContract {
    interface Presenter {
        void init();

        /**
         * WebBrowser hands its page type to the presenter's constructor, and the presenter reports
         * it back here.
         */
        int getPageType();

        void close();
    }

    interface BrowserView {
        Context getContext();

        /**
         * WebBrowser ignores this, because it builds its presenter itself.
         */
        void setPresenter(Presenter presenter);

        WebView getWebView();

        /** Width and height as percentages of the screen; -1 fills it. */
        void setSize(float widthPercent, float heightPercent);

        /**
         * In WebBrowser this applies the size from setSize and shows the dialog, so setSize only
         * takes effect if called first.
         */
        void prepareLoad();

        /**
         * A null map is allowed; WebBrowser replaces it with an empty one.
         */
        void setOptions(HashMap options);

        View getContainer();

        void recordUrl(WebView view, String url);

        /**
         * WebBrowser reports this as a YSDK_WEBVIEW_LOAD_TIME stat together with the last recorded
         * url.
         */
        void onPageLoadTime(long millis);

        void onPageStarted(String url);

        void setError(boolean error);
    }
}
