package com.tencent.midas.api.request;

/** Stand-in for the Midas SDK's request base (see com.tencent.midas.api.APMidasPayAPI). */
public class APMidasBaseRequest {
    public String offerId = "";
    public String openId = "";
    public String openKey = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    public String acctType = "";
    public String zoneId = "1";
    public String reserv = "";
    public byte[] resData;
    public boolean isCanChange = true;
    public int gameLogo;
}
