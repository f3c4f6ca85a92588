/*
 * Adds the methods the SDK's own pages may call, on top of the jsb URL handling of
 * BaseJsBridgeProxy, and pushes window events into the page.
 */
package com.tencent.ysdk.framework.web.jsbridge;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.ShareModule;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

/**
 * The bridge of the SDK's own pages: closeWebView closes the page's window, getLoginInfo tells
 * the signed-in user, shareScreen shares a screenshot through the share panel, shareWebpage (channel,
 * url, title, desc, thumb) shares a page to WX; the page hears of the window pausing and resuming.
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {
    /**
     * Used to find this page's window in WebBrowserManager when the page asks to close.
     */
    private final int pageType;

    public YYBJsBridgeProxy(WebView webView, Context context, int pageType) {
        super(webView);
        this.pageType = pageType;
    }

    @Override
    protected JSONObject handle(String method, Uri uri) throws Exception {
        if ("closeWebView".equals(method)) {
            // When no window of this type is open, nothing is closed, but the page still gets ret
            // 0.
            WebBrowser browser = WebBrowserManager.get(pageType);
            if (browser != null) {
                browser.close();
            }
            return new JSONObject().put("ret", 0);
        }
        if ("getLoginInfo".equals(method)) {
            // The answer's ret is the login record's flag, not a bridge status, so a signed-out
            // user shows up as a non-zero ret.
            UserLoginRet r = UserApi.getInstance().getLoginRecord();
            return new JSONObject().put("ret", r.flag).put("platform", r.platform).put("openid", r.open_id)
                    .put("appid", SdkFramework.getInstance().getAppId());
        }
        if ("shareScreen".equals(method) || "shareWebpage".equals(method)) {
            // Assumes the "share" module is a ShareModule; if it is some other type, the cast
            // throws and the page gets {}.
            ShareModule share = (ShareModule) ModuleManager.getInstance().getModule("share");
            if ("shareScreen".equals(method)) {
                share.shareScreen();
            } else {
                // Missing query parameters come through as null.
                share.shareWebpage(uri.getQueryParameter("channel"), uri.getQueryParameter("url"),
                        uri.getQueryParameter("title"), uri.getQueryParameter("desc"), uri.getQueryParameter("thumb"));
            }
            // ret 0 only means the share was started, not that it completed.
            return new JSONObject().put("ret", 0);
        }
        // null makes the base class answer "no method".
        return null;
    }

    private void event(String name) {
        if (webView != null) {
            // The handler is called only when the page has defined window.onYsdkEvent; name is
            // always one of the fixed words below.
            webView.loadUrl("javascript:window.onYsdkEvent && window.onYsdkEvent('" + name + "')");
        }
    }

    public void onResume() {
        event("resume");
    }

    public void onPause() {
        event("pause");
    }

    public void onWebViewClose() {
        // Dropping the view makes later events and bridge answers no-ops once the window is
        // closed.
        webView = null;
    }
}
