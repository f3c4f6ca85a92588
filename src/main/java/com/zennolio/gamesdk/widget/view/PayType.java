/*
 * Holds two string values, hb_pay_do and pay_do, on top of whatever BaseData provides, and exposes
 * them through plain getters and setters.
 */
package com.zennolio.gamesdk.widget.view;

import com.zennolio.gamesdk.net.model.BaseData;

public class PayType extends BaseData {

    private String hb_pay_do;
    private String pay_do;

    public String getHb_pay_do() {
        return hb_pay_do;
    }

    public void setHb_pay_do(String hb_pay_do) {
        this.hb_pay_do = hb_pay_do;
    }

    public String getPay_do() {
        return pay_do;
    }

    public void setPay_do(String pay_do) {
        this.pay_do = pay_do;
    }
}
