/*
 * Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib, an AAR): the app-wide
 * cache that a web view client asks for each resource.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor == null ? null : interceptor.intercept(request.getUrl().toString(), request.getMethod());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.intercept(url, "GET");
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * Fetches the URL into the cache ahead of its use, in the background.
     */
    public void loadUrl(final String url, final String userAgent) {
        if (interceptor == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                interceptor.fetch(url, userAgent);
            }
        }).start();
    }
}
