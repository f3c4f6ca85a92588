package com.tencent.ysdk.module.report;

/** The report module: the network layer tells it of each backend call. */
public interface ReportApi {
    void reportCgi(String command, long startTime, long reqSize, long rspSize, int resultCode);
}
