package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for the X5 web view's cookie sync (see WebView): flushes android.webkit's cookies. */
public final class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Needs no prior createInstance here, whereas android.webkit's getInstance throws
     * IllegalStateException without one.
     */
    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
