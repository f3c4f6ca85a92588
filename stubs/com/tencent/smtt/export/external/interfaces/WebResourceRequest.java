package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's WebResourceRequest (see com.tencent.smtt.sdk.WebView). */
public interface WebResourceRequest {
    boolean isForMainFrame();

    android.net.Uri getUrl();
}
