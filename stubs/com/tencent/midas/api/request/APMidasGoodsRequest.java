package com.tencent.midas.api.request;

/** Stand-in for the Midas SDK's goods request (see com.tencent.midas.api.APMidasPayAPI). */
public class APMidasGoodsRequest extends APMidasBaseRequest {
    public int mallType;
    public int tokenType;
    public String prodcutId = "";
    public String goodsTokenUrl = "";
    public String unit = "";
    public boolean showNum;
    public String payChannel = "";

    public void setUnit(String value) {
        unit = value;
    }

    public void setShowNum(boolean value) {
        showNum = value;
    }

    public void setPayChannel(String value) {
        payChannel = value;
    }
}
