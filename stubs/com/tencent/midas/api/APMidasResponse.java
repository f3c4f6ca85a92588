package com.tencent.midas.api;

/** Stand-in for the Midas SDK's pay outcome (see APMidasPayAPI). */
public class APMidasResponse {
    public int resultCode = -1;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel = -1;
    public int payState = -1;
    public int provideState = -1;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
}
