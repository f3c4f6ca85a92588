package com.tencent.smtt.sdk;

/** Stand-in for the X5 web view's download listener (see WebView). */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
