/*
 * Checks the ad flow. An ad fetched from the Backend at SDK start is kept in AdModule's adInfo,
 * and it is shown as a dialog after login when the current time lies between its startTime and
 * endTime. An ad whose window has not begun is only kept. ImageLoadTask reports a picture that
 * cannot be downloaded exactly once, on the main thread. AdModule is a singleton, so forget clears
 * adInfo after each test.
 */
package com.tencent.ysdk.module.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import backend.Backend;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.module.ad.model.AdInfo;
import com.tencent.ysdk.module.stat.StatReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    private static final String IMAGE = "https://ysdk.sdk-main.example/files/ad.png";

    @After
    public void forget() {
        AdModule.getInstance().adInfo = null;
    }

    /**
     * Times are epoch milliseconds. Example: ad(now - 60000, now + 60000) is a window from one
     * minute before now to one minute after.
     */
    private static String ad(long start, long end) {
        return "{\"actionUrl\":\"https://game.qq.com/ad\",\"imageUrl\":\"" + IMAGE + "\",\"startTime\":" + start
                + ",\"endTime\":" + end + "}";
    }

    private static String lastEvent() {
        List<Map<String, String>> events = StatReporter.events();
        // The name of the most recent stat event, which tells whether the ad was shown or only
        // cached.
        return events.get(events.size() - 1).get("name");
    }

    @Test
    public void theAdLoadedAtStartShowsAfterALoginInsideItsWindow() throws Exception {
        Backend backend = Backend.start();
        try {
            long now = System.currentTimeMillis();
            backend.putAd("1000000001", ad(now - 60000, now + 60000));
            backend.putFile("ad.png", Sdk.png());
            Sdk.start();
            // The ad must be loaded before login so that the login shows it from adInfo.
            Sdk.await(() -> AdModule.getInstance().adInfo != null);
            Sdk.login("open-ad", true);
            Sdk.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The backend is stopped in finally even on failure; its recorded requests are still
            // read afterwards.
            backend.stop();
        }
        assertEquals("YSDK_AD_SHOW_AD", lastEvent());
        assertTrue(backend.requests().toString().contains("/files/ad.png"));
    }

    @Test
    public void aPictureThatCannotBeHadFailsOnceOnTheMainThread() throws Exception {
        Activity activity = Sdk.start();
        Backend backend = Backend.start();
        final List<String> told = new ArrayList<>();
        ImageLoadTask task = new ImageLoadTask(new ImageView(activity), new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess() {
                told.add("success");
            }

            @Override
            public void onFailure() {
                // Records whether the callback ran on the main looper, so the expected "[failure
                // true]" shows exactly one failure, no success, and the right thread.
                told.add("failure " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }, "https://ysdk.sdk-main.example/files/missing.png");
        try {
            task.execute();
            Sdk.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        } finally {
            backend.stop();
        }
        assertEquals("[failure true]", told.toString());
    }

    @Test
    public void anAdBeforeItsWindowIsOnlyKept() throws Exception {
        Sdk.start();
        long now = System.currentTimeMillis();
        // The window opens one minute from now, so showAd must only keep the ad.
        AdModule.getInstance().adInfo = new AdInfo(new JSONObject(ad(now + 60000, now + 120000)));
        AdModule.getInstance().showAd();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("YSDK_AD_CACHE_AD", lastEvent());
        assertNotNull(AdModule.getInstance().adInfo);
    }
}
