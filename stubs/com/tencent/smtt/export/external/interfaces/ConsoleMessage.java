package com.tencent.smtt.export.external.interfaces;

/** Stand-in for the X5 web view's ConsoleMessage (see com.tencent.smtt.sdk.WebView). */
public interface ConsoleMessage {
    String message();
}
