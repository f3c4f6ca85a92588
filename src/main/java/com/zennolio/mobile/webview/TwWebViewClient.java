/*
 * A WebViewClient that serves page resources either from bundled assets or from the shared cache
 * interceptor, reports finished loads to a WebViewLoadProcess and logs load errors. Each request
 * checks the asset meta-data flag. When the flag is on and AssetsUtil has a stream for the URL, a
 * response is built locally with permissive CORS headers; otherwise the request falls through to
 * WebViewCacheInterceptorInst. Each hook has two overloads, one for API 21+ and one for older
 * releases.
 */
package com.zennolio.mobile.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.webview.inter.WebViewLoadProcess;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

public class TwWebViewClient extends WebViewClient
{

    private Context mContext;

    private WebViewLoadProcess mH5WebviewLoadCallback;

    public TwWebViewClient(WebViewLoadProcess process, Context context)
    {
        mH5WebviewLoadCallback = process;
        mContext = context;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Uses the view's current URL rather than the url argument, so an empty URL or an
        // about:blank load (from loadBlank) never triggers onLoadFinish.
        if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank"))
        {
            if (mH5WebviewLoadCallback != null)
            {
                mH5WebviewLoadCallback.onLoadFinish();
            }
        }
        super.onPageFinished(view, url);
    }


    /**
     * Request-based overload used from API 21. It runs the same logic as the String overload
     * below, but takes the URL from the request.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        // The flag is read on every request. If no context was given or the lookup throws, assets
        // are skipped and the cache interceptor handles the request.
        boolean loadAssets = false;
        try
        {
            if (mContext != null)
            {
                loadAssets = XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOADASSETS");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (loadAssets)
        {
            String url = request.getUrl().toString();
            InputStream localPathInputStream = AssetsUtil.getInstance().getAssInputStream(url);
            if (localPathInputStream != null)
            {
                return getWebResourceResponse(url, localPathInputStream);
            }
        }
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }


    /**
     * Pre-21 hook that gets the raw URL string. It returns the asset response when one exists,
     * otherwise whatever the interceptor returns for that URL.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        boolean loadAssets = false;
        try
        {
            if (mContext != null)
            {
                loadAssets = XXHttpUtils.getBooleanFromMateData(mContext, "XINXIN_LOADASSETS");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        if (loadAssets)
        {
            InputStream localPathInputStream = AssetsUtil.getInstance().getAssInputStream(url);
            if (localPathInputStream != null)
            {
                return getWebResourceResponse(url, localPathInputStream);
            }
        }
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    /**
     * Wraps an asset stream as a UTF-8 response whose MIME type is guessed from the URL, with CORS
     * headers that let pages from any origin read it. setResponseHeaders needs API 21, hence the
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private WebResourceResponse getWebResourceResponse(String url, InputStream localPathInputStream)
    {
        String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url);
        WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, "UTF-8", localPathInputStream);
        Map<String, String> responseHeaders = new HashMap<String, String>();
        responseHeaders.put("Access-Control-Allow-Headers", "X-Requested-With");
        responseHeaders.put("Access-Control-Allow-Methods", "PUT,POST,GET,DELETE,OPTIONS");
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        webResourceResponse.setResponseHeaders(responseHeaders);
        return webResourceResponse;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);
        // WebResourceError's description and code exist only from API 23, so older devices log
        // nothing here and rely on the legacy overload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0才有
            String message = error.getDescription().toString() + ">>>>" + error.getErrorCode() + ">>>>" + request.getUrl().toString();
            Log.e("xinxin", "onReceivedError: " + message);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // On API 23+ the modern overload has already logged the error, and its super call forwards
        // main-frame errors here. Returning early stops the same error from being logged twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        Log.e("xinxin", "onReceivedError2: " + description + ">>>>" + errorCode + ">>>>" + failingUrl);
    }
}
