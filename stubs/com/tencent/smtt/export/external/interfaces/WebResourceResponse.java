package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's WebResourceResponse (see com.tencent.smtt.sdk.WebView). */
public class WebResourceResponse {
    private final int value;

    public WebResourceResponse(int value) {
        this.value = value;
    }

    public int getStatusCode() {
        return value;
    }
}
