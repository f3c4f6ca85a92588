package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's WebResourceError (see com.tencent.smtt.sdk.WebView). */
public class WebResourceError {
    private final int value;

    public WebResourceError(int value) {
        this.value = value;
    }

    public int getErrorCode() {
        return value;
    }
}
