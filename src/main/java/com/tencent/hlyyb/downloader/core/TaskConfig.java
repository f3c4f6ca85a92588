package com.tencent.hlyyb.downloader.core;

/**
 * Settings of a download task.
 */
public class TaskConfig {
    /** Connect and read timeout of each request, in milliseconds. */
    public int timeoutMillis = 15000;
}
