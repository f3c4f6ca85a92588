/*
 * invoke splits a jsb URL into method, sequence number and callback name, asks the subclass's
 * handle for a JSON answer, and writes it back into the page as a script call. An unknown method
 * answers ret -1, and a method that throws answers an empty object. No answer is sent when the
 * callback is missing or malformed, or when the web view is gone.
 */
package com.tencent.ysdk.framework.web.jsbridge;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONObject;

/**
 * The bridge from a page's script to the SDK: the page calls jsb://method/seq/callback?k=v..., and
 * the answer goes back as callback(seq, result) in the page.
 */
public abstract class BaseJsBridgeProxy {
    protected WebView webView;

    protected BaseJsBridgeProxy(WebView webView) {
        this.webView = webView;
    }

    /** What the method answers (a JSON object), or null when the bridge has no such method. */
    protected abstract JSONObject handle(String method, Uri uri) throws Exception;

    public void invoke(String url) {
        Uri uri = Uri.parse(url);
        String method = uri.getHost();
        java.util.List<String> path = uri.getPathSegments();
        // In that example seq is "7" and callback is "cb". A URL with no path gives seq "0" and no
        // callback.
        String seq = path.size() > 0 ? path.get(0) : "0";
        String callback = path.size() > 1 ? path.get(1) : null;
        JSONObject result;
        try {
            result = handle(method, uri);
            if (result == null) {
                result = new JSONObject().put("ret", -1).put("msg", "no method " + method);
            }
        } catch (Exception e) {
            Logger.warn("YSDK_JSB", method + " failed: " + e);
            // A throwing method still answers, with {}, so the page's callback does not wait
            // forever.
            result = new JSONObject();
        }
        if (callback != null && webView != null
                && callback.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            // seq goes in as a quoted JSON string and result as a JSON literal, for example
            // javascript:cb("7",{"ret":0}).
            webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(seq) + "," + result + ")");
        }
    }
}
