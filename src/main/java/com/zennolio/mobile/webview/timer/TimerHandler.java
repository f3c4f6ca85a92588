/*
 * Posts one delayed task per start call onto the main looper's queue, so the callback always runs
 * on the UI thread.
 */
package com.zennolio.mobile.webview.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zennolio.gamesdk.webview.inter.ITmer;

/**
 * Runs a task on the main thread after a delay, unless the Activity is finishing by then.
 */
public class TimerHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start(final Activity activity, long delayMs, final ITmer timer) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check happens when the task fires, not when it is scheduled, so an Activity
                // closed during the delay skips the callback.
                if (!activity.isFinishing()) {
                    timer.onTimesUp();
                }
            }
        }, delayMs);
    }
}
