/*
 * Holds the result of one call: session, user and phone strings, int flags, popup fields and a
 * nested Sm_s with two int values. Fields are declared in several places through the class, but
 * they all behave the same way: each setter stores its argument and each getter returns it, with
 * no validation or conversion. sm_s is public, so it can also be set directly. toString reports
 * only part of the state.
 */
package com.zennolio.gamesdk.net.model;

public class LoginReturn extends BaseData {

    private String sessionid;
    private String uname;
    private String uid;
    private String bindPhone;
    private String fcm;
    private String p;
    /**
     * bps and the other int fields default to 0 when absent, so a stored 0 cannot be told apart
     * from a value that was never set.
     */
    private int bps;

    /**
     * mobile and phone (declared further down) are two distinct fields; setting one leaves the
     * other untouched.
     */
    private String mobile;
    /**
     * is_sm_pop, sm_message and sm_buttons match HeartArrivedBean.InfoBean's fields by name and
     * type, but here they sit directly on the result instead of in a nested object.
     */
    private int is_sm_pop;
    private String sm_message;
    private String[] sm_buttons;
    public Sm_s sm_s;

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_sm_pop() {
        return is_sm_pop;
    }

    public void setIs_sm_pop(int is_sm_pop) {
        this.is_sm_pop = is_sm_pop;
    }

    public String getSm_message() {
        return sm_message;
    }

    public void setSm_message(String sm_message) {
        this.sm_message = sm_message;
    }

    /**
     * Returns the stored array itself, so writes into it by a caller change this object.
     */
    public String[] getSm_buttons() {
        return sm_buttons;
    }

    public void setSm_buttons(String[] sm_buttons) {
        this.sm_buttons = sm_buttons;
    }

    private int isNew;
    private int adult;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getAdult() {
        return adult;
    }

    public void setAdult(int adult) {
        this.adult = adult;
    }

    /**
     * Because sm_s is also public, it can be read or replaced without using this pair of
     * accessors.
     */
    public Sm_s getSm_s() {
        return sm_s;
    }

    public void setSm_s(Sm_s sm_s) {
        this.sm_s = sm_s;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * Prints sessionid, uname, uid, bindPhone, fcm, p, isNew, adult and sm_s only. mobile, phone,
     * true_name, id_card, bps, bind_wechat, next_step and the sm_ popup fields do not appear. Sm_s
     * does not override toString, so sm_s prints through Object.toString as a class name and hash,
     * not as its two values.
     */
    @Override
    public String toString() {
        return "LoginReturn{" +
                "sessionid='" + sessionid + '\'' +
                ", uname='" + uname + '\'' +
                ", uid='" + uid + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", fcm='" + fcm + '\'' +
                ", p='" + p + '\'' +
                ", isNew=" + isNew +
                ", adult=" + adult +
                ", sm_s=" + sm_s +
                '}';
    }

    /**
     * Static nested class with two int fields, both 0 when never set.
     */
    public static class Sm_s {
        private int login;
        private int ys_0001;

        public int getLogin() {
            return login;
        }

        public void setLogin(int login) {
            this.login = login;
        }

        public int getYs_0001() {
            return ys_0001;
        }

        public void setYs_0001(int ys_0001) {
            this.ys_0001 = ys_0001;
        }
    }

    /**
     * true_name, phone, bind_wechat, next_step and id_card are declared after the nested class.
     * Their position does not affect behavior, and none of them appears in toString.
     */
    private String true_name ;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String phone;

    public int getBind_wechat() {
        return bind_wechat;
    }

    public void setBind_wechat(int bind_wechat) {
        this.bind_wechat = bind_wechat;
    }

    public String getNext_step() {
        return next_step;
    }

    public void setNext_step(String next_step) {
        this.next_step = next_step;
    }

    /**
     * bind_wechat is an int and next_step is a string; neither is checked or read anywhere in this
     * class.
     */
    private int bind_wechat ;
    private String next_step ;

    private String id_card;

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }
}
