/*
 * Tests the web layer. UrlLauncher opens a page in a WebBrowser registered under a page type, and
 * the tests reach the underlying WebView through WebBrowserManager to drive its shadow clients.
 * One test checks login cookies and the script bridge on a game host. The other checks that
 * another host gets no cookies, that non-http links are handed to the system, and that load errors
 * go to StatReporter.
 */
package com.tencent.ysdk.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.framework.web.browser.WebBrowser;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private Activity activity;

    /**
     * Every test starts the SDK and logs in first, because the cookies and bridge answers carry
     * the logged-in openid.
     */
    @Before
    public void start() {
        activity = Sdk.start();
        Sdk.login("open-web", false);
    }

    /**
     * The WebView is the first child of the browser's container, so this cast depends on that
     * layout.
     */
    private static WebView page(int pageType) {
        return (WebView) WebBrowserManager.get(pageType).getWebView().getChildAt(0);
    }

    @Test
    public void aQqPageOpensWithTheLoginCookiesAndItsScriptReachesTheBridge() {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("share_title", "Event");
        HashMap<String, String> options = new HashMap<>();
        options.put("webview_portrait_width", "80");
        options.put("webview_portrait_height", "90");
        // Page type 9 is the key under which WebBrowserManager registers this browser and later
        // looks it up.
        UrlLauncher.openWebPageWithOptions(activity, "https://game.qq.com/page", cookies, 9, options);
        WebBrowser browser = WebBrowserManager.get(9);
        assertTrue(browser.isShowing());
        assertEquals("https://game.qq.com/page", shadowOf(page(9)).getLastLoadedUrl());
        // Reading cookies back through CookieManager for the page URL shows that the login values
        // and the caller's extra cookie were all set for that host.
        String sent = CookieManager.getInstance().getCookie("https://game.qq.com/page");
        assertTrue(sent, sent.contains("openid=open-web") && sent.contains("logintype=MOBILEQ")
                && sent.contains("share_title=Event") && sent.contains("appid=1000000001"));

        // Script calls reach the bridge as console messages. Here getLoginInfo is the method, 7
        // the callback id and onLogin the function, and the answer comes back as a loaded
        // javascript: URL that calls onLogin with that id and the login JSON.
        shadowOf(page(9)).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("jsb://getLoginInfo/7/onLogin", "", 1, ConsoleMessage.MessageLevel.LOG));
        String answer = shadowOf(page(9)).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onLogin(\"7\",") && answer.contains("\"openid\":\"open-web\""));

        // Closing unregisters the browser, so a later lookup of type 9 gives null.
        browser.close();
        assertNull(WebBrowserManager.get(9));
    }

    @Test
    public void otherHostsGetNoLoginCookiesOtherLinksGoToTheSystemAndErrorsAreReported() {
        UrlLauncher.openWebPageDefault(activity, "https://ysdk.sdk-main.example/help", 10);
        // For this host CookieManager holds nothing, so no login values were written.
        assertNull(CookieManager.getInstance().getCookie("https://ysdk.sdk-main.example/help"));

        // Returning true means the WebView does not load the link itself; instead an activity is
        // started, and the test checks its data URL.
        assertTrue(shadowOf(page(10)).getWebViewClient().shouldOverrideUrlLoading(page(10), "weixin://dl/game"));
        assertEquals("http://app.qq.com/#id=detail&appid=1101070898",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // An error code of -2 is reported as a YSDK_WEBVIEW_ERROR event that carries the code as a
        // string.
        shadowOf(page(10)).getWebViewClient().onReceivedError(page(10), -2, "host lookup", "https://ysdk.sdk-main.example/help");
        List<Map<String, String>> events = StatReporter.events();
        assertEquals("YSDK_WEBVIEW_ERROR", events.get(events.size() - 1).get("name"));
        assertEquals("-2", events.get(events.size() - 1).get("errorCode"));
    }
}
