package com.tencent.tmassistantbase.aidl;

/** Stand-in for the App-store download SDK's task info: where the download was saved. */
public class TMAssistantDownloadTaskInfo {
    public String mSavePath;
}
