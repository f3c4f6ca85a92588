/*
 * Holds one player's account, role and binding details as strings, plus an int WeChat bind flag,
 * and marks every getter with @JavascriptInterface. Page script in a WebView that has an instance
 * attached can therefore read each field, while the setters stay callable only from Java.
 * WebJs.getUserData reads a stored instance from SPUtils, overwrites the account fields from the
 * current session, and returns it serialized as JSON.
 */
package com.zennolio.gamesdk.redpacket.bean;

import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * Serializable lets the class be stored and restored as a whole, as WebJs does through
 * SPUtils.getObj with UserData.class.
 */
public class UserData implements Serializable {

    private String user_id;
    private String role_id;
    private String wx_app_id;
    private String fight;
    private String vipLevel;
    private String eventType;
    private String server_id;
    private String server_name;
    private String role_name;
    private String role_level;
    private String session_id;
    private String user_name;
    private String phone;
    private String real_name;
    private String card_id;
    /**
     * Defaults to 0; getUserData copies it from the session's bind_wechat value, which WebJs sets
     * to 1 after a successful WeChat bind.
     */
    private int bind_wx;
    /**
     * WebJs.getUserData never sets addParamJs, eventType, fight, vipLevel or the role and server
     * fields, so they keep the stored copy's values, or null when nothing was stored.
     */
    private String addParamJs;


    /**
     * On API 17 and later only methods carrying this annotation are reachable from page script, so
     * the unannotated setters cannot be called by the page.
     */
    @JavascriptInterface
    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @JavascriptInterface
    public String getAddParamJs() {
        return addParamJs;
    }

    public void setAddParamJs(String addParamJs) {
        this.addParamJs = addParamJs;
    }

    @JavascriptInterface
    public String getFight() {
        return fight;
    }

    public void setFight(String fight) {
        this.fight = fight;
    }

    @JavascriptInterface
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * getUserData refreshes this from a string resource on every call, so a stored value never
     * reaches the page.
     */
    @JavascriptInterface
    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    @JavascriptInterface
    public int getBind_wx() {
        return bind_wx;
    }

    public void setBind_wx(int bind_wx) {
        this.bind_wx = bind_wx;
    }

    @JavascriptInterface
    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    @JavascriptInterface
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @JavascriptInterface
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @JavascriptInterface
    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    @JavascriptInterface
    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @JavascriptInterface
    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    @JavascriptInterface
    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    @JavascriptInterface
    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    @JavascriptInterface
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @JavascriptInterface
    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    @JavascriptInterface
    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }
}
