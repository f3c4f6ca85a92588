/*
 * Holds a few values from a server reply alongside whatever BaseData carries. Every setter stores
 * its argument unchanged and every getter returns it, with no checks, so a field never set reads
 * as the Java default (0, 0.0f or null).
 */
package com.zennolio.gamesdk.net.model;

public class CommenHttpResult extends BaseData {
    private int bps;
    private String sessionid;
    private float tou_tiao_money;
    private int is_report;

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }


    public float getTou_tiao_money() {
        return tou_tiao_money;
    }

    public void setTou_tiao_money(float tou_tiao_money) {
        this.tou_tiao_money = tou_tiao_money;
    }

    public int getIs_report() {
        return is_report;
    }

    public void setIs_report(int is_report) {
        this.is_report = is_report;
    }

    /**
     * The text shows sessionid, tou_tiao_money and is_report but not bps. A null sessionid prints
     * as 'null' between the quotes.
     */
    @Override
    public String toString() {
        return "CommenHttpResult{" +
                "sessionid='" + sessionid + '\'' +
                ", tou_tiao_money=" + tou_tiao_money +
                ", is_report=" + is_report +
                '}';
    }
}
