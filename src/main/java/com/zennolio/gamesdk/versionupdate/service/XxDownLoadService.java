/*
 * Downloads an update package whose URL and type arrive in the start intent, and stops itself when
 * the download completes. Each start registers a DownloadChangeObserver on the system downloads
 * provider and passes the URL and type to DownloadManagerUtils. Provider changes are delivered as
 * messages to downLoadHandler on the main thread, which reads the current progress bean and posts
 * it on EventBus. Completion comes either from the listener's onDownloadFinish or from a progress
 * value of 100, and both lead to downloadFinish. onDestroy repeats the observer cleanup and
 * releases the DownloadManagerUtils receiver.
 */
package com.zennolio.gamesdk.versionupdate.service;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.download.DownloadChangeObserver;
import com.zennolio.gamesdk.download.bean.DownLoadBean;
import com.zennolio.gamesdk.utils.DownloadManagerUtils;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 下载apk的service
 */
public class XxDownLoadService extends Service {
    public XxDownLoadService() {
    }

    /**
     * Set by each start command and reset to null once unregistered, so a null value means no
     * observer is currently registered.
     */
    private DownloadChangeObserver downloadObserver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a null intent when it restarts the service, and in that case no
        // observer is registered and no download starts.
        if (intent != null){
            // The observer is registered before the download begins, so provider changes from the
            // first moment reach the handler.
            initDownloadChangeObserver();
            final String downUrl = intent.getStringExtra("downloadTaskId");
            final String mTaskType = intent.getStringExtra("downloadTaskType");
            ContextWrapper context = XXSDK.getInstance().getApplication();
            // When the SDK holds no application, the service's own context is used instead.
            if (context == null){
                context = this;
            }
            DownloadManagerUtils.getInstance().startDown(context, downUrl, mTaskType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    downloadFinish();
                }

                @Override
                public void onDownloadProgress() {
                    // Progress can arrive after downloadFinish has cleared the observer, which the
                    // null check guards against.
                    if (downloadObserver != null){
                        downloadObserver.startDownloadProgress();
                    }
                }
            });

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This can run twice, once from the listener and once from the handler at 100; on the second
     * pass the observer steps are skipped because the field is already null.
     */
    private void downloadFinish(){
        if (downloadObserver != null){
            downloadObserver.onDownloadFinish();
        }
        unregisterContentObserver();
        stopSelf();
    }
    private void unregisterContentObserver(){
        if (downloadObserver != null){
            getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }

    }

    //下载状态监听
    public Handler downLoadHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose what is 1 are treated as progress updates, and all others are
            // ignored.
            if (msg.what == 1) {
                DownLoadBean logEvent = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if(logEvent != null){
                    EventBus.getDefault().post(logEvent);
                    // A progress of exactly 100 counts as complete and ends the service, even when
                    // the listener has not reported finish.
                    if(logEvent.getUpdateProgress() == 100){
                        downloadFinish();
                    }
                }
            }
        }
    };

    private void initDownloadChangeObserver(){
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        // With notifyForDescendants set to false, only notifications on this exact URI or its
        // ancestors reach the observer.
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),false,downloadObserver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        // Cleanup runs here as well, because the service can be destroyed before either completion
        // path has run.
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }
}
