package com.tencent.tmassistantbase.common.download;

/**
 * Stand-in for the App-store download SDK's listener: hears a download's progress and its state
 * (4 done, 5 failed).
 */
public interface ITMAssistantDownloadClientListener {
    void OnDownloadSDKTaskProgressChanged(TMAssistantDownloadClient client, String url, long receiveDataLen, long totalDataLen);

    void OnDownloadSDKTaskStateChanged(TMAssistantDownloadClient client, String url, int state, int errorCode, String errorMsg);

    void OnDwonloadSDKServiceInvalid(TMAssistantDownloadClient client);
}
