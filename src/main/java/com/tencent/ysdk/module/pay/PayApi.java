/*
 * Pay entry points for the game: buying an item with an SDK-made or server-made order, a generic
 * purchase, a recharge, and switches for environment, logging and enabling pay. Each purchase call
 * reports its outcome through a PayListener.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.module.msgbox.impl.MsgBoxTip;

/** Pay as the game asks for it; the pay module does it. */
public interface PayApi {
    String getPayProductId(boolean isCanChange, PayItem payItem, String sig, String metadata);

    void buyGoodsWithSdkOrder(String zoneId, PayItem payItem, String sig, byte[] resData, boolean isCanChange,
            String metadata, String ysdkExt, PayListener listener);

    void buyGoodsWithServerOrder(String zoneId, String url, boolean isCanChange, byte[] reserv, String ysdkExt,
            PayListener listener);

    void postBuyGoods(PayBuyGoodsPara para, PayListener listener);

    void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
            PayListener listener);

    void setEnv(String env);

    void setLogEnable(boolean enable);

    void setPayEnabled(boolean enabled, MsgBoxTip tip);
}
