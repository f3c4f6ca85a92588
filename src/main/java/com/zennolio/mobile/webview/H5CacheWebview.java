/*
 * A WebView subclass that sets itself up for an H5 game when it is built. It initialises the
 * shared cache interceptor, applies settings, exposes a WebJs bridge as "xinAnd", shows a loading
 * dialog until progress reaches 100 and hands .apk downloads to the system. Loading, lifecycle and
 * callback wiring are offered through the IWebview methods. Loads go through WebViewCacheUtils, so
 * requests can be served from the cache interceptor or from assets. setCallback must be called to
 * install the WebViewClient; until then the default client is used and no load-finish callback
 * fires.
 */
package com.zennolio.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolio.gamesdk.net.net.NetworkCheck;
import com.zennolio.gamesdk.webview.inter.IWebview;
import com.zennolio.gamesdk.webview.inter.WebViewLoadProcess;
import com.zennolio.gamesdk.webview.js.WebJs;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.util.ArrayList;

public class H5CacheWebview extends WebView implements IWebview
{

    private IWebview mWebview;

    private Context mContext;

    private XxLoadingDialog twLoadingDialog;

    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    private WebViewLoadProcess mH5WebviewLoadCallback;

    private int cnt;
    private int mWebCnt;
    private String mBasicUrl;

    /**
     * Both constructors need an Activity context, because initwebview casts it to Activity when it
     * builds the JavaScript bridge.
     */
    public H5CacheWebview(Context context)
    {
        super(context);
        Log.i("xinxin", "H5CacheWebview webview");
        mContext = context;
        mWebview = this;
        initwebview();
    }


    public H5CacheWebview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Log.i("xinxin", "H5CacheWebview webview");
        mContext = context;
        mWebview = this;
        initwebview();
    }

    /**
     * Runs once per instance from the constructors, and calls WebViewCacheUtils.init again every
     * time a view is created.
     */
    private H5CacheWebview initwebview()
    {
        WebViewCacheUtils.init(mContext);
        Log.i("xinxin", "H5CacheWebview init");
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);//设置缩放至屏幕的大小
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            getSettings().setSafeBrowsingEnabled(false);
        }

        // The cache mode is chosen once, at construction. With a network, normal HTTP caching
        // applies; offline, cached copies are used even when stale, and the network only on a
        // miss.
        if (NetworkCheck.isNetworkAvailable(mContext))
        {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else
        {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        getSettings().setJavaScriptEnabled(true);
        // The bridge gets this view through mWebview, so page scripts that call xinAnd can act on
        // it. The Activity cast here is outside any try, so it throws if the context is not an
        // Activity.
        addJavascriptInterface(new WebJs((Activity) mContext, mWebview), "xinAnd");

        setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                try
                {
                    // Any progress below 100 shows the loading dialog again, so it stays up for
                    // the whole load. Exceptions, including a failed Activity cast, are only
                    // printed.
                    if (newProgress == 100)
                    {
                        XxLoadingDialog.cancelDialogForLoading((Activity) mContext);
                    } else
                    {
                        XxLoadingDialog.showDialogForLoading((Activity) mContext, "加载游戏中...", true);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // Only URLs ending in .apk are handed to an ACTION_VIEW intent; any other
                // download, or a null URL, is ignored.
                if (url != null && url.endsWith(".apk"))
                {
                    // 指定下载地址
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }

            }
        });
        return this;
    }

    @Override
    public H5CacheWebview setBasicUrl(String basicUrl)
    {
        mBasicUrl = basicUrl;
        return this;
    }


    private void setUa()
    {
        String ua = getSettings().getUserAgentString();
        String uaVerson = "";
        try
        {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            String version = packInfo.versionName;
            int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            uaVerson = " XX_Webview/" + version + "." + versionCode;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        getSettings().setUserAgentString(ua + uaVerson);
    }

    private boolean parseAlipayScheme(String url)
    {
        if (url.contains("alipays:"))
        {
            return true;
        } else
        {
            Log.i("pay", "alipay return fasle ");
            return false;
        }
    }


    /**
     * Stores the callback and installs a new client from WebViewCacheUtils that carries it.
     * Calling this again replaces both.
     */
    @Override
    public void setCallback(WebViewLoadProcess process)
    {
        mH5WebviewLoadCallback = process;
        setWebViewClient(WebViewCacheUtils.getWebViewClient(this, mH5WebviewLoadCallback, mContext));
    }


    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
    }

    /**
     * Delegates to WebViewCacheUtils.loadWebview, which loads directly on API 21+ and routes
     * through the cache interceptor below that.
     */
    @Override
    public void loadwebUrl(String gameUrl)
    {
        WebViewCacheUtils.loadWebview(this,gameUrl);
    }

    /**
     * TwWebViewClient skips onLoadFinish for about:blank, so clearing the page this way does not
     * report a finished game load.
     */
    @Override
    public void loadBlank()
    {
        Log.i("xinxin","gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int id)
    {
        super.setBackgroundResource(id);
    }

    /**
     * Only drops the context and callback references. It does not destroy the WebView, and the
     * installed client keeps its own references to the callback and context.
     */
    @Override
    public void onDestroy()
    {
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    /**
     * This method and the two below map IWebview's calls onto the WebView's own post, onResume and
     * onPause.
     */
    @Override
    public void postR(Runnable runnable)
    {
        post(runnable);
    }

    @Override
    public void onWebResume()
    {
        onResume();
    }

    @Override
    public void onWebPause()
    {
        onPause();
    }

}
