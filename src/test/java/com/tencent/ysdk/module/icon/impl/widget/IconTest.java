/*
 * Drives the floating icon under Robolectric. Each test starts the SDK, logs a player in, shows
 * the icon on the started activity and feeds it synthetic touches. It then checks the icon's
 * position, alpha, red point and close popup, and the values kept in MessageBoxCache. The helpers
 * idle the main looper after every touch so that posted layout and animation work has run before
 * an assertion. The After method hides the icon so that no view carries over into the next test.
 * Placement and close counts are kept per open id, which several tests check by logging in as a
 * second player.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import backend.Backend;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;
import com.tencent.ysdk.libware.resource.helper.MResource;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.msgbox.impl.MessageBoxCache;
import com.tencent.ysdk.module.stat.StatReporter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class IconTest {
    /**
     * Activity returned by Sdk.start for the current test; dropOnExit reads its window manager to
     * find the hit area.
     */
    private Activity activity;

    @Before
    public void start() {
        activity = Sdk.start();
    }

    @After
    public void hide() {
        IconApi.getInstance().hideIcon();
    }

    /**
     * Idles the main looper first so that a show or hide posted to it has already run; the result
     * is null while no icon is shown.
     */
    private static IconView icon() {
        shadowOf(Looper.getMainLooper()).idle();
        return IconManager.getInstance().getIconView();
    }

    /**
     * Builds a one-off MotionEvent with equal down and event times and metaState 0, dispatches it
     * straight to the view, recycles it, and then idles the looper so the view's response is
     * visible to the caller.
     */
    private static void touch(IconView view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the icon's picture, drags it by more than its slop and lets it go at (toX, toY). */
    private static void drag(IconView view, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    private static int visibility(View view, String id) {
        return view.findViewById(MResource.getId(id)).getVisibility();
    }

    /** Drops the icon on the exit area, which shows while the icon is dragged. */
    private void dropOnExit(IconView view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 100, 200);
        IconHitArea area = null;
        // Keeps the last IconHitArea among the views added to the window. The area only shows
        // while dragging, so the ACTION_MOVE must come first or area stays null and getRect
        // throws.
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            area = shown instanceof IconHitArea ? (IconHitArea) shown : area;
        }
        Rect exit = area.getRect();
        touch(view, MotionEvent.ACTION_UP, exit.centerX(), exit.centerY());
    }

    @Test
    public void afterALoginTheIconShowsItsConfigAndOpensItsMenu() throws Exception {
        // The backend is stopped in finally as soon as the icon's bitmap has arrived, so the later
        // checks use only state the icon already holds.
        Backend backend = Backend.start();
        try {
            backend.putFile("icon.png", Sdk.png());
            // The config has one menu item with a red point whose id is n1 and whose last_ts is 5;
            // these values reappear below as the seen marker and its cache key.
            backend.putIconConfig("1000000001", "{\"icon_url\":\"https://ysdk.sdk-main.example/files/icon.png\","
                    + "\"menu\":[{\"uniq_id\":\"m1\",\"jmp_url\":\"https://game.qq.com/menu\",\"pic_url\":\"\","
                    + "\"title\":\"News\",\"red_point\":{\"has_red\":1,\"id\":\"n1\",\"last_ts\":\"5\"}}]}");
            Sdk.login("open-1", true);
            // Waits until the icon exists and its image holds a BitmapDrawable, which shows the
            // configured icon_url was downloaded and applied.
            Sdk.await(() -> icon() != null && icon().iconImage.getDrawable() instanceof BitmapDrawable);
        } finally {
            backend.stop();
        }
        IconView view = icon();
        assertTrue(view.iconImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, visibility(view, "com_tencent_ysdk_icon_icon_redr"));
        assertEquals("https://game.qq.com/menu", IconManager.getInstance().menu.get(0).getJmpUrl());

        // Clicking the picture opens the item's page. Idling one second lets delayed work finish;
        // afterwards the red point is INVISIBLE and the cache maps YSDK_ICON_RED_SEEN plus the
        // item id n1 to its last_ts of 5.
        view.iconImage.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, visibility(view, "com_tencent_ysdk_icon_icon_redr"));
        assertEquals("5", MessageBoxCache.get("YSDK_ICON_RED_SEEN" + "n1"));
        // The browser for IconManager.PAGE_TYPE holds the WebView as its first child, and its last
        // loaded URL must be the item's jmp_url.
        WebView page = (WebView) WebBrowserManager.get(IconManager.PAGE_TYPE).getWebView().getChildAt(0);
        assertEquals("https://game.qq.com/menu", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDroppedIconDocksToTheNearerSideHidesThereAndKeepsItsPlacePerPlayer() {
        Sdk.login("open-2", false);
        IconManager.getInstance().show(activity);
        IconView view = icon();
        int width = IconManager.getInstance().getScreenWidth();
        // Dragging from (10, 10) to (200, 300) moves past the slop. The drop then docks the icon
        // to the right edge, so its x is screen width minus the image width.
        drag(view, 200, 300);
        assertEquals(width - view.iconImage.getWidth(), view.getIconX());
        // Alpha is 1 right after the drop and 0.5 after one more second, so the docked icon fades
        // to half only after a delay. The drop is also reported as a YSDK_Icon_Move_Icon event.
        assertEquals(1f, view.iconImage.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.5f, view.iconImage.getAlpha(), 0f);
        assertEquals("YSDK_Icon_Move_Icon", StatReporter.events().get(StatReporter.events().size() - 1).get("name"));

        // Hiding and showing again for the same player restores the docked x. A new player,
        // open-3, starts at x 0 because positions are stored per player.
        IconApi.getInstance().hideIcon();
        IconManager.getInstance().show(activity);
        assertEquals(width - view.iconImage.getWidth(), icon().getIconX());
        IconApi.getInstance().hideIcon();
        Sdk.login("open-3", false);
        IconManager.getInstance().show(activity);
        assertEquals(0, icon().getIconX());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeAnIconDroppedLowDocksToTheBottom() {
        Sdk.login("open-4", false);
        IconManager.getInstance().show(activity);
        IconView view = icon();
        // With the land qualifier, a drop at y 280 docks the icon to the bottom edge, where its y
        // equals the screen height.
        drag(view, 150, 280);
        assertEquals(IconManager.getInstance().getScreenHeight(), view.getIconY());
    }

    @Test
    public void droppingOnTheExitAreaAsksAndOffersNoMoreTipsAfterThreeClosesPerPlayer() {
        Sdk.login("open-5", false);
        // Three drops on the exit area, each ended with "still close". Each one removes the icon,
        // the no-more-tips option stays GONE, and the close count for open-5 reaches 3 in
        // MessageBoxCache.
        for (int close = 0; close < 3; close++) {
            IconManager.getInstance().show(activity);
            IconView view = icon();
            dropOnExit(view);
            assertNotNull(view.closePopView.getParent());
            assertEquals(View.GONE, visibility(view.closePopView, "com_tencent_ysdk_icon_close_no_more_tips"));
            view.closePopView.findViewById(MResource.getId("com_tencent_ysdk_icon_close_still_close")).performClick();
            assertNull(IconManager.getInstance().getIconView());
        }
        assertEquals(3, MessageBoxCache.get("YSDK_ICON_CLOSE_COUNT" + "open-5"));
        // On the fourth drop the count is already 3, so the popup offers no-more-tips. Choosing
        // "not close" detaches the popup and keeps the icon shown.
        IconManager.getInstance().show(activity);
        IconView view = icon();
        dropOnExit(view);
        assertEquals(View.VISIBLE, visibility(view.closePopView, "com_tencent_ysdk_icon_close_no_more_tips"));
        view.closePopView.findViewById(MResource.getId("com_tencent_ysdk_icon_close_not_close")).performClick();
        assertNull(view.closePopView.getParent());
        assertNotNull(IconManager.getInstance().getIconView());

        IconApi.getInstance().hideIcon();
        // A different player, open-6, has no close count yet, so the option is GONE again; the
        // final "not close" click leaves no popup attached after the test.
        Sdk.login("open-6", false);
        IconManager.getInstance().show(activity);
        view = icon();
        dropOnExit(view);
        assertEquals(View.GONE, visibility(view.closePopView, "com_tencent_ysdk_icon_close_no_more_tips"));
        view.closePopView.findViewById(MResource.getId("com_tencent_ysdk_icon_close_not_close")).performClick();
    }
}
