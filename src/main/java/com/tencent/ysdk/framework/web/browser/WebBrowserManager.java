/*
 * A static registry of the open web windows, keyed by page type. All access is synchronized on the
 * class, so create, get and remove never see a half-updated map.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** The open web page windows, one per page type: a new one for a type replaces the old. */
public final class WebBrowserManager {
    /**
     * Holds a strong reference to each dialog, and through it its activity, until remove or a
     * replacing create.
     */
    private static final Map<Integer, WebBrowser> BROWSERS = new HashMap<>();

    private WebBrowserManager() {
    }

    public static synchronized WebBrowser create(int pageType, Activity activity, int width, int height) {
        // The old window is dismissed before the new one is built, so two windows of the same type
        // never show together.
        WebBrowser old = BROWSERS.remove(pageType);
        if (old != null) {
            old.dismiss();
        }
        WebBrowser browser = new WebBrowser(activity, pageType, width, height);
        BROWSERS.put(pageType, browser);
        return browser;
    }

    /**
     * Returns null when no window of that type is open.
     */
    public static synchronized WebBrowser get(int pageType) {
        return BROWSERS.get(pageType);
    }

    /**
     * An unknown type is a no-op.
     */
    public static synchronized void remove(int pageType) {
        WebBrowser browser = BROWSERS.remove(pageType);
        if (browser != null) {
            browser.dismiss();
        }
    }
}
