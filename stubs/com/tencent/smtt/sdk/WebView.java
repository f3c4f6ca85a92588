package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

/**
 * Stand-in for the X5 web view (Tencent's browser kernel, not served): a frame around an
 * android.webkit.WebView that does the work, with the X5 clients handed on to it.
 */
public class WebView extends FrameLayout {
    final android.webkit.WebView inner;

    public WebView(Context context) {
        super(context);
        inner = new android.webkit.WebView(context);
        addView(inner, new LayoutParams(-1, -1));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public WebSettings getSettings() {
        return new WebSettings(inner.getSettings());
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public String getUrl() {
        return inner.getUrl();
    }

    public String getOriginalUrl() {
        return inner.getOriginalUrl();
    }

    public void clearHistory() {
        inner.clearHistory();
    }

    public void removeJavascriptInterface(String name) {
        inner.removeJavascriptInterface(name);
    }

    @Override
    public void setBackgroundColor(int color) {
        inner.setBackgroundColor(color);
    }

    public void setDownloadListener(DownloadListener l) {
        inner.setDownloadListener(l::onDownloadStart);
    }

    public void setWebViewClient(final WebViewClient c) {
        final WebView self = this;
        // Only the callbacks below reach the client; others, such as shouldInterceptRequest, keep
        // android.webkit's defaults.
        inner.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
                return c.shouldOverrideUrlLoading(self, url);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView v, String url, boolean isReload) {
                c.doUpdateVisitedHistory(self, url, isReload);
            }

            @Override
            public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
                c.onPageStarted(self, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView v, String url) {
                c.onPageFinished(self, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, int code, String description, String url) {
                c.onReceivedError(self, code, description, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView v, WebResourceRequest r, android.webkit.WebResourceError e) {
                c.onReceivedError(self, request(r), new com.tencent.smtt.export.external.interfaces.WebResourceError(e.getErrorCode()));
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView v, WebResourceRequest r, android.webkit.WebResourceResponse e) {
                c.onReceivedHttpError(self, request(r), new com.tencent.smtt.export.external.interfaces.WebResourceResponse(e.getStatusCode()));
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView v, android.webkit.SslErrorHandler h, android.net.http.SslError e) {
                // Every SSL error cancels the load here before the client is told, and the handler
                // the client gets has neither proceed nor cancel, unlike android.webkit's
                // SslErrorHandler, so the client cannot let the page load.
                h.cancel();
                c.onReceivedSslError(self, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() { },
                        new com.tencent.smtt.export.external.interfaces.SslError(e.getPrimaryError()));
            }
        });
    }

    private static com.tencent.smtt.export.external.interfaces.WebResourceRequest request(final WebResourceRequest r) {
        return new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
            @Override
            public boolean isForMainFrame() {
                return r.isForMainFrame();
            }

            @Override
            public Uri getUrl() {
                return r.getUrl();
            }
        };
    }

    public void setWebChromeClient(final WebChromeClient c) {
        final WebView self = this;
        inner.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final android.webkit.ConsoleMessage m) {
                return c.onConsoleMessage(m::message);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView v, String url, String message, final android.webkit.JsResult r) {
                return c.onJsAlert(self, url, message, r::confirm);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView v, final android.webkit.ValueCallback<Uri[]> cb,
                    FileChooserParams p) {
                // The client gets null for FileChooserParams here, where android.webkit passes the
                // page's chooser parameters; onJsPrompt and openFileChooser are never forwarded.
                return c.onShowFileChooser(self, cb::onReceiveValue, null);
            }
        });
    }
}
