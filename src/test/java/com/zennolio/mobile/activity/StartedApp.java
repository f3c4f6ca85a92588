/*
 * Robolectric base for tests that drive the app through its launch, its SDK dialogs, taps and
 * pays. Results are checked through the dialog on top, toasts and the game WebView's last URL.
 * Each setUp starts a Backend. start() launches the activity through AppHost, applies the flavor
 * if one is set, grants the asked permissions and waits for a dialog on top. tearDown destroys
 * that launch and stops the backend. View helpers resolve ids by name in the app's package and
 * search only the top dialog. tap, pay and payWith first advance the main looper's fake clock by
 * 400 ms, 1 s and 2 s.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.zennolio.game.sdk.XXConfig;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxPayDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.xinxinh5demo.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tests of the app as its user starts it (AppHost.launch), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
abstract class StartedApp {
    Backend backend;
    /**
     * The current launch, which tearDown destroys; a subclass test is expected to have called
     * start() before it ends.
     */
    ActivityController<XinxinH5GameActivity> started;
    XinxinH5GameActivity app;
    /** The UI flavor that the game selects at its start ("" the launcher's own). */
    String flavor = "";

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        started.pause().stop().destroy();
        backend.stop();
    }

    /** A start of the app, up to its first screen. */
    void start() throws Exception {
        // A second start in one test first takes down the earlier launch, so only one activity is
        // live at a time.
        if (started != null) {
            started.pause().stop().destroy();
        }
        app = (started = AppHost.launch()).get();
        // An empty flavor keeps the app's own UI config. Any other flavor is set right after
        // launch, before permissions are granted and before the first dialog is awaited.
        if (!flavor.isEmpty()) {
            XXConfig.setAppInfo(app, flavor);
        }
        AppHost.grantAsked(app);
        // The test fails when no dialog reaches the top within runUntil's bound of 10.
        assertTrue(AppHost.runUntil(() -> AppHost.top(app) != null, 10));
    }

    void await(Class<?> screen) throws Exception {
        // On timeout the error names the awaited screen, the screen actually shown and every
        // request the backend logged. This tells a UI stall apart from a server call that never
        // came.
        if (!AppHost.runUntil(() -> screen.isInstance(AppHost.top(app)), 10)) {
            throw new AssertionError(screen.getSimpleName() + " awaited, " + AppHost.screen(app) + "\n" + backend.requests());
        }
    }

    int id(String name) {
        // getIdentifier gives 0 when the name is not an id in the app's package.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** A view of the dialog on top. */
    View view(String id) {
        // Only the top dialog is searched, so views of the activity or of the float ball are found
        // elsewhere, as gameUrl() and menu() do.
        return AppHost.top(app).getDialog().findViewById(id(id));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    static final String LOGIN = "xinxin_btn_login_account";

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The player taps, a moment after the last tap. */
    void tap(View view) {
        // The fake clock moves 400 ms before each click, so two taps in a row never land at the
        // same instant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
    }

    void tap(String id) {
        tap(view(id));
    }

    /** The toast that a tap brings. */
    String toastAfter(String id) throws Exception {
        // The count is taken before the tap, so a toast whose text repeats the previous one still
        // counts as new.
        int shown = ShadowToast.shownToastCount();
        tap(id);
        assertTrue(id, AppHost.runUntil(() -> ShadowToast.shownToastCount() > shown, 10));
        return ShadowToast.getTextOfLatestToast();
    }

    String gameUrl() {
        // The value is null until the WebView has loaded something, which is why playing() wraps
        // it in String.valueOf.
        return shadowOf((WebView) app.findViewById(R.id.tw_game_webview)).getLastLoadedUrl();
    }

    /** The game page is opened for the account. */
    boolean playing(String name) throws Exception {
        // The trailing '&' makes the name match whole. For example, "uname=al&" does not match a
        // URL carrying "uname=alice&". It also requires that uname is not the URL's last
        // parameter.
        return AppHost.runUntil(() -> String.valueOf(gameUrl()).contains("uname=" + name + "&"), 10);
    }

    void loginAs(String name, String password) throws Exception {
        await(XxLoginDialog.class);
        // When the title is anything other than the expected text, xinxin_tv_registeraccount is
        // tapped before the fields are typed.
        if (!text("xinxin_tv_title").equals("账号登录")) {
            tap("xinxin_tv_registeraccount");
        }
        type("xinxin_account_login_account", name);
        type("xinxin_account_login_password", password);
        tap(LOGIN);
        assertTrue(playing(name));
    }

    /** The float ball's menu, opened by a tap on the ball. */
    View menu() throws Exception {
        // The ball must be showing before its image can be tapped. The popup returned is the
        // latest one the application shadow recorded, which is the one this tap opened.
        assertTrue(AppHost.runUntil(() -> XxFloatView.getInstance().isShowing(), 10));
        tap(XxFloatView.getInstance().getContentView().findViewById(id("img_floatwindows")));
        return shadowOf(app.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Marks pkg as installed in the shadow package manager, with only its packageName set, so code
     * that checks for that app finds it.
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The game asks to pay, a while after its last pay. */
    void pay(float price) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every field but the price is fixed, so calls differ only in the amount.
        XXPayParams p = new XXPayParams();
        p.setPrice(price);
        p.setServerId("s1");
        p.setServerName("Server 1");
        p.setRoleId("r1");
        p.setRoleName("Hero");
        p.setProductId("p60");
        p.setProductName("60钻石");
        p.setProductDesc("60钻石礼包");
        p.setExtension("ext-1");
        XxAPI.getInstance().pay(app, p);
    }

    /** The player picks a pay way once the dialog has been read. */
    void payWith(String way) throws Exception {
        payWith(XxPayDialog.class, way);
    }

    /** The same, in a flavor's own pay dialog. */
    void payWith(Class<?> dialog, String way) throws Exception {
        await(dialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(way);
    }

    /** A row of a list, as the list shows it. */
    static View row(ListView list, int i) {
        // The adapter builds the row with no recycled view, so the result is the row as freshly
        // bound rather than an on-screen child.
        return list.getAdapter().getView(i, null, list);
    }

    boolean toasted(String text) throws Exception {
        // Polls until the latest toast equals text. An earlier toast with that text does not count
        // once a newer, different one has been shown.
        return AppHost.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10);
    }
}
