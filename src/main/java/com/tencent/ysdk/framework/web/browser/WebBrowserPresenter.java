package com.tencent.ysdk.framework.web.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.VerificationUtils;
import com.tencent.ysdk.framework.web.WebErrorReporter;
import com.tencent.ysdk.framework.web.jsbridge.BaseJsBridgeProxy;
import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.launchgift.LaunchGiftHelper;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Iterator;

final class WebBrowserPresenter implements WebBrowserContract.Presenter {
   /**
    * The constructor registers this presenter with the view, so the view can call back into it
    * from then on.
    */
   final WebBrowserContract.BrowserView view;

   /**
    * Pending file-chooser callbacks: fileCallback holds the single-Uri form, fileCallbackAlt the
    * Uri[] form; a new request answers any pending one with null before replacing it.
    */
   protected ValueCallback fileCallback;
   protected ValueCallback fileCallbackAlt;
   private Context context;
   private int pageType;

   private YYBJsBridgeProxy jsBridge;
   private WebBrowser.OnCloseListener closeListener;

   /**
    * Set by loadUrl2 and consumed once by doUpdateVisitedHistory.
    */
   private boolean needClearHistory;
   /**
    * Overwritten only when the options contain webview_showed_delay, so a true value carries over
    * to later loads that omit the key.
    */
   private boolean showedDelay = false;

   public WebBrowserPresenter(@NonNull WebBrowserContract.BrowserView view, int pageType) {
      this.view = view;
      this.context = view.getContext();
      this.pageType = pageType;

      view.setPresenter(this);
   }

   /**
    * With key "pf", value "1" and a domain d, this gives "pf=1; path=/; domain=d"; a null domain
    * gives just "pf=1".
    */
   private static String buildCookieString(final String key, final String value, final String domain) {
       String cookieFormat = key + "=" + value;
       if (domain != null) {
           cookieFormat += "; path=/";
           cookieFormat += "; domain=" + domain;
       }
       return cookieFormat;
   }

   /**
    * Returns early for an empty link or a link with no host, and writes cookies only when the host
    * ends with the fixed suffix. Caller cookies are written first and the fixed set after, so a
    * caller cookie named e.g. openid is overwritten.
    */
   private void syncCookies(Context ctx, String link, HashMap cookies) {
      if(StringUtil.isEmpty(link)) {
         return;
      }

      //做同步
      CookieSyncManager.createInstance(ctx);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.setAcceptCookie(true);
      cookieManager.setAcceptThirdPartyCookies(view.getWebView(), true);

      Uri uri = Uri.parse(link);

      if (uri.getHost() == null) return;

      if (uri.getHost().toLowerCase().endsWith(".qq.com")) {

         String cur_app_pkg_name = ctx.getPackageName();

         UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
         String loginTypeStr = "";
         String app_id = "";
         // Platform 1 selects the first login type and QQ app id, 2 the WX pair; any other value
         // falls back to the first pair, while the pf cookie still carries the raw platform
         // number.
         if (1 == loginRet.platform) {
            loginTypeStr = "MOBILEQ";
            app_id = SdkFramework.getInstance().getQQAppId();
         } else if (2 == loginRet.platform) {
            loginTypeStr = "WX";
            app_id = SdkFramework.getInstance().getWXAppId();
         } else {
            app_id = SdkFramework.getInstance().getQQAppId();
            loginTypeStr = "MOBILEQ";
         }

         if (cookies != null) {
            for (Iterator<String> iter = cookies.keySet().iterator();
                 iter.hasNext(); ) {
               String key = (String) iter.next();
               String value = (String) cookies.get(key);
               // Keys and values must be Strings because of the casts above; entries with an empty
               // key or value are skipped.
               if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                  cookieManager.setCookie(link, buildCookieString(key, value, ".qq.com"));
               }
            }
         }

         cookieManager.setCookie(link, buildCookieString("yyb_guid", String.valueOf(LaunchGiftHelper.getYybGuid()), ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("game_uid", String.valueOf(LaunchGiftHelper.getGameUid()), ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("pf", String.valueOf(loginRet.platform), ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("logintype", loginTypeStr, ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("openid", loginRet.open_id, ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("access_token", loginRet.getAccessToken(), ".qq.com"));
         cookieManager.setCookie(link, buildCookieString("pkg_name", cur_app_pkg_name, ".qq.com"));
         cookieManager.setCookie(link,buildCookieString("appid", app_id, ".qq.com"));

         // Pushes the cookies written above before the page load that follows.
         CookieSyncManager.getInstance().sync();
      } else {
         Logger.debug("host is not qq.com");
      }
   }


   private void markClearHistory() {
      needClearHistory = true;
   }

   @Override
   public void init() {
      configureWebSettings();

      setupJsBridge();
   }

   public void setCloseListener(WebBrowser.OnCloseListener listener) {
      closeListener = listener;
   }

   public void loadUrl2(String link, HashMap cookies, HashMap webViewOptions) {

      boolean transparent = false;
      if (!TextUtils.isEmpty(link)) {
         // Plain substring test, so "alpha=0" anywhere in the link makes the page transparent:
         // full size via setSize(-1f, -1f) and a transparent background.
         transparent = link.contains("alpha=0");
      }

      if (transparent) {
         view.setSize(-1f, -1f);
      }

      // prepareLoad runs before the cookies are written.
      view.prepareLoad();

      // 设置cookie信息
      syncCookies(view.getWebView().getContext(), link, cookies);

      //debug模式下打印log
      if (SdkFramework.getInstance().isDebug()) {
         Logger.debug(WebBrowser.TAG, link);
      }

      view.setOptions(webViewOptions);

      if (null != webViewOptions
            && webViewOptions.containsKey("webview_showed_delay")) {
         // The value must be a String; Boolean.valueOf gives true only for "true" in any case,
         // anything else false.
         showedDelay =  Boolean.valueOf((String)webViewOptions
                 .get("webview_showed_delay"));
      }

      view.getWebView().setBackgroundColor(transparent ? Color.TRANSPARENT : Color.WHITE);
      // The container stays hidden here; onPageFinished shows it again.
      if(pageType == 8 || showedDelay){
         view.getContainer().setVisibility(View.GONE);
      }
      view.getWebView().loadUrl(link);

      // Set after loadUrl, so the next history update removes entries from before this load and
      // back cannot return to the old page.
      markClearHistory();
   }

   @Override
   public int getPageType() {
      return pageType;
   }

   @Override
   public void close() {
      try {
         // Steps run in order and any exception stops the rest; if init never ran, jsBridge is
         // null and the listener is not called.
         WebBrowserManager.remove(pageType);
         jsBridge.onWebViewClose();
         if (closeListener != null) {
            closeListener.onClose();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public YYBJsBridgeProxy getJsBridge() {
      return this.jsBridge;
   }

   public void configureWebSettings() {
      WebSettings settings = view.getWebView().getSettings();

      settings.setJavaScriptEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      settings.setAllowFileAccess(false);

      //Enable database
      settings.setDatabaseEnabled(true);

      settings.setUseWideViewPort(true);

      settings.setLoadWithOverviewMode(true);
      settings.setDatabasePath(view.getWebView().getContext()
            .getApplicationContext().getDir("database", 0).getPath());
      settings.setDomStorageEnabled(true);
      settings.setGeolocationEnabled(true);

      // 8 * 1024 * 1024 = 8,388,608 bytes.
      settings.setAppCacheMaxSize(8 * 1024 * 1024);
      String appCachePath = view.getWebView().getContext()
            .getApplicationContext().getCacheDir().getAbsolutePath();
      settings.setAppCachePath(appCachePath);
      settings.setAppCacheEnabled(true);

      view.getWebView().setWebViewClient(new BrowserViewClient());
      view.getWebView().setDownloadListener(new DownloadHandler());


      // Remote debugging is turned on only for API 20 and above when the config switch (default
      // false) is on, and VerificationUtils is told about it.
      if (android.os.Build.VERSION.SDK_INT > 19) {
         /**
          * 当检测开关被打开之后就可以利用chrome://inspect/#devices来对webview进行调试
          * 当检测开关被关闭之后，不能够对webview进行调试，其中包括js的报错信息，移动端的调试等
          */
          if (Config.isSwitchEnabled("YSDK_ICON_WEBVIEW_DEBUG", false)) {
             WebView.setWebContentsDebuggingEnabled(true);

             VerificationUtils.onWebViewDebugEnabled();
          } else {
              WebView.setWebContentsDebuggingEnabled(false);
          }

      }
      view.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      view.getWebView().getSettings().setAppCacheEnabled(true);
      view.getWebView().getSettings().setAllowFileAccess(false);

      String oldUA = view.getWebView().getSettings().getUserAgentString();
      // E.g. SDK version "1.2" and icon version "3" give
      // "YSDKVersion/1.2/GameIcon/3/JVersion/1.1.0", appended to the existing user agent with no
      // separator.
      String ysdkUA = String.format("YSDKVersion/%s", SdkFramework.getInstance().getVersion()) + "/GameIcon/" + IconApi.getInstance().getIconVersion() + "/JVersion/" + "1.1.0";
      String resultUA;

      if (!StringUtil.isEmpty(oldUA)) {
         resultUA = oldUA + ysdkUA;
      } else {
         resultUA = ysdkUA;
      }
      view.getWebView().getSettings().setUserAgentString(resultUA);
   }

   public void setupJsBridge() {
      jsBridge = new YYBJsBridgeProxy(view.getWebView(), this.context, pageType);

      view.getWebView().setWebChromeClient(new ChromeClient(this.jsBridge, this.context));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         // Removes objects registered under these names, so page scripts cannot reach them.
         view.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
         view.getWebView().removeJavascriptInterface("accessibility");
         view.getWebView().removeJavascriptInterface("accessibilityTraversal");
      }
   }

   /**
    * Depends on init having created jsBridge.
    */
   public void onResume() {
      jsBridge.onResume();
   }

   public void onPause() {
      jsBridge.onPause();
   }

   /**
    * Its jsBridge field shadows the presenter's field of the same name.
    */
   final class ChromeClient extends WebChromeClient {
      public BaseJsBridgeProxy jsBridge;
      public Context context;

      public ChromeClient(BaseJsBridgeProxy jsBridgeProxy, Context context) {
         this.jsBridge = null;

         this.jsBridge = jsBridgeProxy;
         this.context = context;
      }

      /**
       * Only one of the two callbacks is non-null per call, depending on which chooser API the
       * WebView used; the chosen file comes back through the activity result of the started
       * chooser.
       */
      protected void openFileSelector(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsg2, boolean able) {
         try {
            Logger.debug(WebBrowser.TAG, "Open File for Select");
            if (fileCallback != null) {
               fileCallback.onReceiveValue(null);
            }
            fileCallback = uploadMsg;
            if (fileCallbackAlt != null) {
               fileCallbackAlt.onReceiveValue(null);
            }
            fileCallbackAlt = uploadMsg2;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            SdkFramework.getInstance().getActivity().startActivityForResult(
               Intent.createChooser(i, ""),
               51426);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      public boolean handleConsoleUrl(String link) {
         if (StringUtil.isEmpty(link)) {
            return false;
         }

         if (link.startsWith("http") || link.startsWith("https")) {
            return false;
         }

         if (link.startsWith("jsb://")) {
            if (this.jsBridge != null) {
               this.jsBridge.invoke(link);
            }
            return true;
         }

         if (link.equals("about:blank;") || link.equals("about:blank")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
               return true;
            }
         }

         return false;
      }

      @Override
      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
         if (consoleMessage == null) {
            return false;
         }

         String title = consoleMessage.message();
         handleConsoleUrl(title);

         return super.onConsoleMessage(consoleMessage);
      }

      @Override
      public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
         // Alerts are confirmed at once without a dialog; returning true tells the WebView the
         // alert was handled.
         jsResult.confirm();
         return true;
      }

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
         return super.onJsPrompt(view, url, message, defaultValue, result);
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
         // Returning true claims the request, so the Uri[] callback must later be answered.
         openFileSelector(null, filePathCallback, false);

         return true;
      }

      @Override
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
         openFileSelector(uploadMsg, null, false);
      }

   }

   /**
    * pageStartTime is -1 when no page load is being timed.
    */
   class BrowserViewClient extends WebViewClient {
      long pageStartTime = -1;

      private BrowserViewClient() {
      }

      View container() {
         return WebBrowserPresenter.this.view.getContainer();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // The URL is recorded before any check, even when it is empty.
         WebBrowserPresenter.this.view.recordUrl(view, url);
         if (StringUtil.isEmpty(url)) {
            return false;
         }

         // http and https links stay in this WebView.
         if (url.startsWith("http")
               || url.startsWith("https")) {
            return false;
         }

         if (url.startsWith("jsb://")) {
            if (WebBrowserPresenter.this.jsBridge != null) {
               WebBrowserPresenter.this.jsBridge.invoke(url);
            }
            return true;
         }

         if (url.equals("about:blank;") || url.equals("about:blank")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
               return true;
            }
         }

         // Any other scheme is opened outside through an ACTION_VIEW intent, so the WebView is
         // told the load is handled.
         UrlLauncher.launchViewIntent(context, url);

         return true;
      }

      @Override
      public void doUpdateVisitedHistory(WebView view,
                                         String url, boolean isReload) {
         super.doUpdateVisitedHistory(view, url, isReload);
         // One-shot: only the first history update after loadUrl2 clears history.
         if (needClearHistory) {
            needClearHistory = false;
            WebBrowserPresenter.this.view.getWebView().clearHistory();
         }
      }

      @Override
      public void onPageFinished(WebView webView, String url) {
         super.onPageFinished(webView, url);
         // Shows the container if it is still hidden when the page finishes; the log gives ms
         // since onPageStarted.
         if ((pageType == 8 || showedDelay) && WebBrowserPresenter.this.view.getContainer()
               .getVisibility() == View.GONE) {
            WebBrowserPresenter.this.view.getContainer().setVisibility(View.VISIBLE);
            WebBrowserPresenter.this.view.getContainer().requestFocus();
            Logger.debug("WebBrowserPresenter", "page show less than 3s:" + (SystemClock.elapsedRealtime() - pageStartTime));
         }

         // Reported once per start; resetting to -1 keeps a second finish for the same start from
         // being reported again.
         if (pageStartTime > -1) {
            WebBrowserPresenter.this.view.onPageLoadTime(SystemClock.elapsedRealtime() - pageStartTime);
            pageStartTime = -1;
         }
      }

      @Override
      public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
         super.onPageStarted(webView, url, bitmap);
         pageStartTime = SystemClock.elapsedRealtime();
         Logger.debug("WebBrowserPresenter", "pageStart:" + pageStartTime);
         if (pageType == 8 || showedDelay) {
            WebBrowserPresenter.this.view.getContainer().setVisibility(View.GONE);
            // The Handler uses the calling thread's looper; a DelayedShowRunnable is posted to run
            // 3000 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new DelayedShowRunnable(this), 3000);
         }
         WebBrowserPresenter.this.view.onPageStarted(url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         // The older callback marks the view as failed and records the URL; the newer overload
         // below only reports.
         WebBrowserPresenter.this.view.setError(true);

         WebBrowserPresenter.this.view.recordUrl(view, failingUrl);
         super.onReceivedError(view, errorCode, description, failingUrl);

         WebErrorReporter.report(view.getOriginalUrl(), String.valueOf(errorCode), description);
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
         super.onReceivedError(view, request, error);

         WebErrorReporter.report(view.getOriginalUrl(), String.valueOf(error.getErrorCode()), "WebResourceError");
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
         super.onReceivedHttpError(view, request, errorResponse);

         // HTTP errors are reported only for the main frame, so failed sub-resources are ignored.
         if (request.isForMainFrame()) {
            WebErrorReporter.report(request.getUrl().toString(), String.valueOf(errorResponse.getStatusCode()), "HttpError");
         }
      }

      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
         super.onReceivedSslError(view, handler, error);

         // Reports the primary SSL error code after the default handling by super.
         WebErrorReporter.report(view.getOriginalUrl(), String.valueOf(error.getPrimaryError()), "SslError");
      }
   }

   private class DownloadHandler implements DownloadListener {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                  String mimetype, long contentLength) {
         // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; NEW_TASK
         // lets startActivity work from a non-activity context.
         Uri uri = Uri.parse(url);
         Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         view.getWebView().getContext().startActivity(intent);

      }

   }
}
