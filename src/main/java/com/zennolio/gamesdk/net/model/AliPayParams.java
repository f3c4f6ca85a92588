/*
 * Holds the Alipay order string from the backend's data field, beside BaseData's ret and msg.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to pm.php alipay_aop / hb_aop_ym: the Alipay order string.
 */
public class AliPayParams extends BaseData {
    private String data;

    public String getData() {
        return data;
    }
}
