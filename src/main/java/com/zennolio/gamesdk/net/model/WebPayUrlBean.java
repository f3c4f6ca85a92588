/*
 * Stores four strings (data, ymStr, htmStr and oi), each with a getter and setter that pass the
 * value through unchanged; any that is left unset reads null.
 */
package com.zennolio.gamesdk.net.model;

public class WebPayUrlBean extends BaseData {
    /**
     * Unlike the data field in CustomeServiceBean and LoginConfigBean, data here is a plain String
     * rather than a nested object, so no further unwrapping is needed.
     */
    private String data;
    private String ymStr;
    private String htmStr;
    private String oi;

    public String getOi() {
        return oi;
    }

    public void setOi(String oi) {
        this.oi = oi;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHtmStr() {
        return htmStr;
    }

    public void setHtmStr(String htmStr) {
        this.htmStr = htmStr;
    }

    public String getYmStr() {
        return ymStr;
    }

    public void setYmStr(String ymStr) {
        this.ymStr = ymStr;
    }
}
