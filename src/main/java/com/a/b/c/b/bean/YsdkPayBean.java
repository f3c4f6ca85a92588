/*
 * Holds payment settings as plain mutable fields: two endpoint strings, a pay-parameters object, a
 * fixed-pay flag, a coin icon name, an integer ratio and eight account and token strings. Each
 * method only reads or writes one field, with no validation or conversion, so callers must set the
 * fields they need before reading them.
 */
package com.a.b.c.b.bean;

import com.zennolio.game.sdk.XXPayParams;

public class YsdkPayBean {

    private String payUrl;
    private String queryUrl;
    /**
     * The getter returns and the setter stores this same reference, so changes made to that object
     * through any holder of it are seen here too.
     */
    private XXPayParams xxPayParams;

    /**
     * Stays false until setFixedPay is called.
     */
    private boolean fixedPay;

    private String coinIconName;
    /**
     * Starts at 0, and setRatio accepts any int, so nothing here rejects zero or negative values.
     */
    private int    ratio;

    /**
     * These account and token strings each stay null until their own setter runs.
     */
    private String accountType;
    private String openID;
    private String openKey;
    private String pf;
    private String pfkey;
    private String zoneid;
    private String paytoken;
    private String accesstoken;


    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public boolean isFixedPay() {
        return fixedPay;
    }

    public void setFixedPay(boolean fixedPay) {
        this.fixedPay = fixedPay;
    }

    public String getCoinIconName() {
        return coinIconName;
    }

    public void setCoinIconName(String coinIconName) {
        this.coinIconName = coinIconName;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public XXPayParams getXxPayParams() {
        return xxPayParams;
    }

    public void setXxPayParams(XXPayParams xxPayParams) {
        this.xxPayParams = xxPayParams;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getOpenID() {
        return openID;
    }

    /**
     * The parameter spelling differs from the field, but the value is stored unchanged in openID.
     */
    public void setOpenID(String openId) {
        this.openID = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public String getPf() {
        return pf;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getZoneid() {
        return zoneid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }

    public String getPaytoken() {
        return paytoken;
    }

    public void setPaytoken(String paytoken) {
        this.paytoken = paytoken;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    /**
     * The value is stored unchanged in accesstoken and read back through getAccesstoken.
     */
    public void setAccesstoken(String accessToken) {
        this.accesstoken = accessToken;
    }
}
