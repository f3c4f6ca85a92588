/*
 * Static helpers that build the game launch URL and set up the shared WebViewCacheInterceptorInst
 * that the web views load through. init configures the cache type, folder, size and optional asset
 * directory, and it must run before requests are intercepted; H5CacheWebview calls it on every
 * construction. loadWebview and getWebViewClient split by API level. From API 21 the client
 * intercepts requests itself, while older devices route every load and navigation through the
 * interceptor's loadUrl.
 */
package com.zennolio.mobile.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.webview.inter.WebViewLoadProcess;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebViewCacheUtils
{
    /**
     * Builds the query from global XxBaseInfo state and the user's fields; only the model value is
     * URL-encoded. The query starts with appid= and is joined straight onto GAME_URL(), so that
     * base must already supply the separator before it.
     */
    public static String getUrl(XxUser xxUser)
    {
        //带参数的Url
        String params = "appid=" + XxBaseInfo.gAppId + "&" + "uname=" + xxUser.getUsername() + "&" +
                "uid=" + xxUser.getUserID() + "&" + "sessionid=" + xxUser.getToken() + "&" +
                "version=" + CommonFunctionUtils.getVersion(XxBaseInfo.gContext) + "&" + "kdVersion=" + CommonFunctionUtils.getVersion(XxBaseInfo.gContext) + "&" +
                "os=" + "android" + "&" + "imei=" + Util.getDeviceParams(XxBaseInfo.gContext) + "&" + "devicebrand=" + SystemUtil.getDeviceBrand() + "&" +
                "system_version=" + SystemUtil.getSystemVersion() + "&" + "mnos=" + SystemUtil.getNetwordType(XxBaseInfo.gContext) + "&" +
                "agent_id=" + CommonFunctionUtils.getAgentId(XxBaseInfo.gContext) + "&" + "site_id=" + CommonFunctionUtils.getSiteId(XxBaseInfo.gContext);

        String gameUrl = BaseService.getInstance().GAME_URL() +
                params;
        // If encoding fails, the model stays empty and the URL ends with model= and no value.
        String edModel = "";

        try
        {
            edModel = URLEncoder.encode(SystemUtil.getSystemModel(), "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            Log.i("xinxin", "gameUrl编码异常");
        }
        gameUrl += "&model=" + edModel;
        // 日志中隐藏会话令牌
        LogUtil.i("the gameUrl is " + gameUrl.replace("sessionid=" + xxUser.getToken(), "sessionid=***"));
        return gameUrl;
    }

    /**
     * The cache type depends on API level: NORMAL up to 20 (KITKAT_WATCH), FORCE from 21. The
     * cache lives in a gameCache folder under the app's external files directory, with a size
     * limit of 1024*1024*1000 = 1,048,576,000 bytes.
     */
    public static void init(Context context)
    {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH)
        {
            builder.setCacheType(CacheType.NORMAL);
        } else
        {
            builder.setCacheType(CacheType.FORCE);
        }

        builder.setCachePath(new File(context.getExternalFilesDir(null), "gameCache"))
                .setCacheSize(1024 * 1024 * 1000);
        // With the asset flag on, the interceptor is pointed at the static asset folder and
        // AssetsUtil is initialised at once. Its initSet("static") runs on a background thread,
        // and init returns without waiting for it.
        if (XXHttpUtils.getBooleanFromMateData(context, "XINXIN_LOADASSETS"))
        {
            Log.i("xinxin","isLoadAssets");
            builder.setAssetsDir("static");
            AssetsUtil.getInstance().init(context);
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    AssetsUtil.getInstance().initSet("static");
                }
            }).start();
        }

        // The singleton is initialised last, after the builder is fully configured.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i("xinxin", "WebViewCacheInterceptorInst初始化完成");
    }

    /**
     * Unlike the other helpers, this is an instance method. It enables JavaScript and DOM storage,
     * fixes the text encoding to UTF-8 and turns off built-in zoom and its on-screen controls.
     */
    @SuppressLint("NewApi")
    public void initSettings(WebView webView)
    {
        WebSettings webSettings = webView.getSettings();
        // 必须设置，启动DomStorage 这个是用于 document.localStorage.getItem这个key和value的存取。这里end的localstorage键值对是一个操作h5Api，在wap5时会遇到
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setDefaultTextEncodingName("UTF-8");

        // file 协议页面不可跨源访问
        if (Build.VERSION.SDK_INT >= 16)
        {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance();
        }

        // Compatibility mode lets an HTTPS page load some HTTP content, as the WebView decides,
        // instead of blocking all of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    /**
     * From API 21, interception happens in TwWebViewClient.shouldInterceptRequest, so a plain
     * loadUrl is enough; older releases load through the interceptor.
     */
    public static void loadWebview(WebView webView, String gameUrl)
    {
        if (Build.VERSION.SDK_INT >= 21)
        {
            webView.loadUrl(gameUrl);
        } else
        {
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView, gameUrl);
        }

    }

    /**
     * No WebView is involved here; only the interceptor receives the URL and the user agent.
     */
    public static void loadWebviewWidthUserAgent(String url, String userAgent)
    {
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, userAgent);

    }


    /**
     * The webView argument is used only on pre-21 devices, where the returned client takes over
     * every navigation.
     */
    public static WebViewClient getWebViewClient(WebView webView, WebViewLoadProcess process, Context context)
    {
        if (Build.VERSION.SDK_INT >= 21)
        {
            return new TwWebViewClient(process,context);
        } else
        {
            return new TwWebViewClient(process,context)
            {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
                {
                    // Routes navigation through the interceptor on the captured webView, not the
                    // view argument. It returns true so the WebView does not also load the URL
                    // itself.
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, request.getUrl().toString());
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                    return true;
                }
            };
        }
    }

}
