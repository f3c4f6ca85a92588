/*
 * Content observer that starts a repeating one-second task on each reported change. The task posts
 * a HANDLE_DOWNLOAD message to the supplied handler until onDownloadFinish sets the finish flag
 * and drops the handler. The same handler is also passed to ContentObserver as its dispatch
 * handler.
 */
package com.zennolio.gamesdk.download;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadChangeObserver extends ContentObserver {
    public static final int HANDLE_DOWNLOAD = 1;
    private Handler handler;
    private boolean isDownloadFinish = false;
    private ScheduledExecutorService scheduledExecutorService;

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onChange(boolean selfChange) {
        startDownloadProgress();
    }

    public void startDownloadProgress() {
        isDownloadFinish = false;
        // Each call adds another fixed-rate task to the single-thread executor, starting at once
        // and repeating every second; onDownloadFinish does not shut the executor down.
        scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private void updateProgress() {
        // After finish, the ticks keep running but post nothing, because of the flag and the null
        // handler.
        if (handler != null && !isDownloadFinish) {
            handler.sendMessage(handler.obtainMessage(HANDLE_DOWNLOAD, ""));
        }
    }

    public void onDownloadFinish() {
        isDownloadFinish = true;
        if (handler != null) {
            // Queued progress messages are cleared before the handler is released, so no tick is
            // delivered after finish.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


}
