package com.tencent.tmassistantbase.common.download;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the App-store download SDK's client, whose service runs in the App-store app: it
 * copies a URL's content (file: or http:) into a temporary file, keeps where it went, and tells
 * its one listener the end state (4 done, 5 failed with code 1).
 */
public class TMAssistantDownloadClient {
    private final Map<String, TMAssistantDownloadTaskInfo> tasks = new ConcurrentHashMap<>();
    private volatile ITMAssistantDownloadClientListener listener;

    public void registerDownloadTaskListener(ITMAssistantDownloadClientListener listener) {
        this.listener = listener;
    }

    public void startDownloadTask(String url) {
        TMAssistantDownloadTaskInfo task = new TMAssistantDownloadTaskInfo();
        tasks.put(url, task);
        try (InputStream in = new URL(url).openStream()) {
            File saved = File.createTempFile("download", ".tmp");
            Files.copy(in, saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.mSavePath = saved.getPath();
            listener.OnDownloadSDKTaskStateChanged(this, url, 4, 0, null);
        } catch (IOException e) {
            listener.OnDownloadSDKTaskStateChanged(this, url, 5, 1, e.toString());
        }
    }

    public TMAssistantDownloadTaskInfo getDownloadTaskState(String url) {
        return tasks.get(url);
    }
}
