/*
 * Opens an SDK web page full screen in a WebView with JavaScript and DOM storage on. Callers pass
 * url, jsMethod and isForce through the Intent via startAct; after each page load the activity
 * runs xxWapMixedSDK.<jsMethod> inside the page, and the page calls back into WebJs under the name
 * xinAnd. The WebView lives exactly as long as the activity.
 */
package com.zennolio.gamesdk.redpacket;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.redpacket.js.WebJs;

/**
 * The SDK's H5 pages (red packets, notices, gifts, customer centre, binding): loads the page and
 * then opens the part that jsMethod names through the page's xxWapMixedSDK object; the page
 * reaches the SDK through the "xinAnd" bridge (WebJs; isForce: the page's step must succeed).
 */
public class XxWebActivity_redpacket extends Activity {
    private static final String URL = "url";
    private static final String JS_METHOD = "jsMethod";
    private static final String IS_FORCE = "isForce";
    private WebView webView;

    public static void startAct(Context context, String url, String jsMethod) {
        startAct(context, url, jsMethod, false);
    }

    public static void startAct(Context context, String url, String jsMethod, boolean isForce) {
        Intent intent = new Intent(context, XxWebActivity_redpacket.class)
                .putExtra(URL, url).putExtra(JS_METHOD, jsMethod).putExtra(IS_FORCE, isForce);
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity caller keeps the page in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String jsMethod = getIntent().getStringExtra(JS_METHOD);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is added before the first loadUrl so that the page's scripts can reach xinAnd
        // while they run; WebJs receives this activity, the view and isForce from the Intent.
        webView.addJavascriptInterface(new WebJs(this, webView, getIntent().getBooleanExtra(IS_FORCE, false)), "xinAnd");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished fires for every finished load, including later navigations, so
                // jsMethod runs again each time; it is appended as-is, so it must be a complete
                // call such as name() with its parentheses.
                if (!TextUtils.isEmpty(jsMethod)) {
                    view.loadUrl("javascript:xxWapMixedSDK." + jsMethod);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources and the bridge are
        // released together with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
