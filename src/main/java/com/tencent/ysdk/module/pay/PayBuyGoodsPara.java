/*
 * Mutable bag of purchase parameters for postBuyGoods; the zone defaults to "1", the other strings
 * default to empty, and resData defaults to null.
 */
package com.tencent.ysdk.module.pay;

/** A purchase as Midas takes it (token type 1: from the game server's URL, 3: from a product id). */
public class PayBuyGoodsPara {
    public String zoneId = "1";
    public String ysdkExt = "";
    public String prodcutId = "";
    public String unit = "";
    public String goodsTokenUrl = "";
    public String reserv = "";
    public String payChannel = "";
    public byte[] resData;
    public int tokenType;
    public int mallType;
    public int gameLogo;
    public boolean isCanChange;
    public boolean isShowNum;
}
