package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's SslError (see com.tencent.smtt.sdk.WebView). */
public class SslError {
    private final int value;

    public SslError(int value) {
        this.value = value;
    }

    public int getPrimaryError() {
        return value;
    }
}
