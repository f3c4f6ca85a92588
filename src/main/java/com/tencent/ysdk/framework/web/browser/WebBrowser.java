/*
 * A full-screen translucent dialog whose content is a frame holding the web view and a corner
 * close button. WebBrowserPresenter drives it through the BrowserView methods. The constructor
 * makes the presenter, and loadUrl, close and back all forward to it. The presenter in turn calls
 * back setSize, setOptions, prepareLoad and the page-event hooks. prepareLoad applies the stored
 * size and shows the dialog, so the size must be set before it runs.
 */
package com.tencent.ysdk.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

/**
 * A web page in a dialog over the game: the page fills a frame of the size asked for (a share of
 * the screen), with a close button unless the options say webview_outer_close=false.
 */
public class WebBrowser extends Dialog implements WebBrowserContract.BrowserView {
    public static final String TAG = "YSDK_WebBrowser";
    private final FrameLayout container;
    private final WebView webView;
    private final Button closeButton;
    private final WebBrowserPresenter presenter;
    /**
     * The key under which WebBrowserManager keeps this window; it is also sent with load-time
     * reports.
     */
    private final int pageType;
    /**
     * A percentage of the screen's width; 0 or less makes the frame fill it.
     */
    private float widthPercent;
    private float heightPercent;
    /**
     * Kept as a raw map so the caller's option map can be stored as it is. It is never null after
     * setOptions.
     */
    private HashMap options = new HashMap();
    public String lastUrl;
    /**
     * Cleared at each page start and set by setError; readable by others because it is public.
     */
    public boolean error;

    public interface OnCloseListener {
        void onClose();
    }

    WebBrowser(Activity activity, int pageType, int widthPercent, int heightPercent) {
        // The translucent, title-less theme lets the game show around a frame smaller than the
        // screen.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.pageType = pageType;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
        container = new FrameLayout(activity);
        webView = new WebView(activity);
        // -1 is MATCH_PARENT, so the web view fills the frame.
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        closeButton = new Button(activity);
        closeButton.setText("X");
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presenter is assigned later in the constructor, but a click can only come after
                // construction ends, so it is never null here.
                presenter.close();
            }
        });
        // -2 is WRAP_CONTENT, and the gravity places the button in the top end corner over the
        // page.
        container.addView(closeButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(container);
        // Touches outside and the dialog's own cancel are off; back goes through onBackPressed to
        // the presenter instead.
        setCancelable(false);
        // The presenter is made last, once the web view and container it can reach through the
        // BrowserView methods exist.
        presenter = new WebBrowserPresenter(this, pageType);
        presenter.init();
    }

    /** Closes the window as its close button does. */
    public void close() {
        presenter.close();
    }

    public void setCloseListener(OnCloseListener listener) {
        presenter.setCloseListener(listener);
    }

    public void loadUrl(String link, HashMap cookies, HashMap webViewOptions) {
        presenter.loadUrl2(link, cookies, webViewOptions);
    }

    @Override
    public void setPresenter(WebBrowserContract.Presenter p) {
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void setSize(float w, float h) {
        widthPercent = w;
        heightPercent = h;
    }

    /** Sizes the frame and shows the window. */
    @Override
    public void prepareLoad() {
        DisplayMetrics m = getContext().getResources().getDisplayMetrics();
        // Example: 80 on a screen 1080 px wide gives 1080 * 80 / 100 = 864 px. Float math runs
        // before the cast, so a value such as 33.3 keeps its fraction. 0 or less gives -1, which
        // fills.
        int w = widthPercent > 0 ? (int) (m.widthPixels * widthPercent / 100) : -1;
        int h = heightPercent > 0 ? (int) (m.heightPixels * heightPercent / 100) : -1;
        // CENTER gravity keeps a frame smaller than the screen in the middle of the dialog.
        container.setLayoutParams(new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
        show();
    }

    @Override
    public void setOptions(HashMap webViewOptions) {
        options = webViewOptions == null ? new HashMap() : webViewOptions;
        // Only the exact string "false" hides the button. Boolean.FALSE, "False" or a missing key
        // keep it visible.
        closeButton.setVisibility("false".equals(options.get("webview_outer_close")) ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public void recordUrl(WebView view, String url) {
        // The view argument is ignored; only the url is kept for later reports and logs.
        lastUrl = url;
    }

    @Override
    public void onPageLoadTime(long millis) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", lastUrl);
        params.put("pageType", String.valueOf(pageType));
        // Result code 0 marks success. The load time in milliseconds goes as the message, along
        // with the url last recorded and the page type.
        StatReporter.report("YSDK_WEBVIEW_LOAD_TIME", 0, String.valueOf(millis), params, System.currentTimeMillis(), false);
    }

    @Override
    public void onPageStarted(String url) {
        lastUrl = url;
        // A new page clears the flag, so a failure stays set only until the next load starts.
        error = false;
    }

    @Override
    public void setError(boolean e) {
        error = e;
        // The warning is logged even when called with false.
        Logger.warn(TAG, "page failed: " + lastUrl);
    }

    @Override
    public void onBackPressed() {
        // Back closes through the presenter instead of Dialog's default, so the same teardown runs
        // as for the close button.
        presenter.close();
    }
}
