/*
 * A plain mutable holder filled by a request builder; XxHttpRequest's constructor then reads url,
 * params and mParameters into its own fields.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * A built request as the builder hands it on: URL, parameters and the body made of them, headers,
 * and the loading dialog to show while it runs.
 */
public class ParamsBean {
    private String url;
    /**
     * Used together with showprogressDia and diaMsg to show the loading dialog.
     */
    private Activity mActivity;
    /**
     * tag and headers have setters only; nothing in this class reads them back.
     */
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * The encoded parameter text: the body for a POST, and for GetRequest the query that is also
     * appended to url.
     */
    private String mParameters;
    private boolean showprogressDia;
    private String diaMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public boolean isShowprogressDia() {
        return showprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        this.showprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
