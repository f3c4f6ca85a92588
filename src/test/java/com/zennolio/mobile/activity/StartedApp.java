package com.zennolio.mobile.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.zennolio.xinxinh5demo.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Tests of the app as its user starts it (AppHost.launch), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
abstract class StartedApp {
    Backend backend;
    ActivityController<XinxinH5GameActivity> started;
    XinxinH5GameActivity app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        started.pause().stop().destroy();
        backend.stop();
    }

    /** A view of the dialog on top. */
    View view(String id) {
        return AppHost.top(app).getDialog().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    void await(Class<?> screen) throws Exception {
        assertTrue(screen.getSimpleName(), AppHost.runUntil(() -> screen.isInstance(AppHost.top(app)), 10));
    }

    int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** The player taps, a moment after the last tap. */
    void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.performClick();
    }

    void tap(String id) {
        tap(view(id));
    }

    /** The toast that a tap brings. */
    String toastAfter(String id) throws Exception {
        int shown = ShadowToast.shownToastCount();
        tap(id);
        assertTrue(id, AppHost.runUntil(() -> ShadowToast.shownToastCount() > shown, 10));
        return ShadowToast.getTextOfLatestToast();
    }

    String gameUrl() {
        return shadowOf((WebView) app.findViewById(R.id.tw_game_webview)).getLastLoadedUrl();
    }

    /** The game page is opened for the account. */
    boolean playing(String name) throws Exception {
        return AppHost.runUntil(() -> String.valueOf(gameUrl()).contains("uname=" + name + "&"), 10);
    }
}
