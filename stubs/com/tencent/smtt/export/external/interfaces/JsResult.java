package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's JsResult (see com.tencent.smtt.sdk.WebView). */
public interface JsResult {
    void confirm();
}
