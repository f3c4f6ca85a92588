package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's SslErrorHandler (see com.tencent.smtt.sdk.WebView); only its type is used. */
public interface SslErrorHandler {
}
