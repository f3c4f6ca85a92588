/*
 * Builds a full-screen WebView in code with a thin progress bar over it, then loads the address
 * that getUrl returns; if that address is empty, it shows a toast and finishes. Subclasses change
 * only getUrl to read another extra. The WebViewClient keeps http(s) links in the page and hands
 * every other scheme to the system. The WebChromeClient drives the progress bar, and
 * onPageFinished sends the "action" report once per instance.
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.logreport.DataReportUtils;

/**
 * 网页界面：打开 extra "url"，顶部细进度条显示加载进度，返回键先后退网页。
 * extra "action" 是上报码，页面第一次加载完成时上报一次。非 http(s) 链接交给能打开它的应用。
 */
public class XxCommonWebActivity extends Activity {
    /**
     * Protected so that subclasses can reach it; onBackPressed and onDestroy check it for null
     * before use.
     */
    protected WebView mWebView;
    private ProgressBar mProgressBar;
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAction = getIntent().getStringExtra("action");
        FrameLayout root = new FrameLayout(this);
        mWebView = new WebView(this);
        root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // 3dp in pixels: at density 2.75 this is 8.25, truncated to 8.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // Added after the WebView, so the FrameLayout draws it on top along the top edge.
        root.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setContentView(root);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 100 so the bar disappears when loading ends and shows again when the
                // next page starts.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openOutside(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(mAction)) {
                    DataReportUtils.getDefault().onIntervalReport(mAction);
                    // Cleared so that later pages and in-page navigation don't report again; a new
                    // instance gets the extra afresh.
                    mAction = null;
                }
            }
        });
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(this, "地址为空");
            finish();
            // The return keeps loadUrl from running after finish().
            return;
        }
        mWebView.loadUrl(url);
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * 网页链接留在本页；weixin://、alipays://、tel: 等交给对应的应用
     */
    private boolean openOutside(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // false lets the WebView load the link itself.
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.toastShow(this, "未安装可打开此链接的应用");
        }
        // true in both branches, so a non-web link never loads in the WebView, even when no app
        // can open it.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView's native resources; nothing uses it after this.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
