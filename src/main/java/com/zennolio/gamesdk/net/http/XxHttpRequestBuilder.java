/*
 * An abstract builder: subclasses collect the URL, parameters, headers and dialog settings into
 * these fields, and build then produces the RequestCall.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

/**
 * What a request builder holds and offers; every call returns the builder so that calls chain.
 */
public abstract class XxHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    /**
     * Together with isShowprogressDia and diaMsg, these are the dialog values that ParamsBean
     * carries on.
     */
    protected Activity mActivity;
    protected boolean isShowprogressDia;
    protected String diaMsg;

    public abstract XxHttpRequestBuilder url(String url);

    public abstract XxHttpRequestBuilder tag(Object tag);

    public abstract XxHttpRequestBuilder params(Map<String, String> params);

    /**
     * Takes the request's action name, e.g. "reg" or "get_reg_user" as XxRegisterQuickView passes
     * them.
     */
    public abstract XxHttpRequestBuilder addDo(String value);

    public abstract XxHttpRequestBuilder addParams(String key, String val);

    public abstract XxHttpRequestBuilder addMapParams(Map<String, String> map);

    public abstract XxHttpRequestBuilder addThirdParams(String key, String val);

    public abstract XxHttpRequestBuilder headers(Map<String, String> headers);

    public abstract XxHttpRequestBuilder addHeader(String key, String val);

    /**
     * The two forms differ only in the message shown; the Activity is where the dialog appears.
     */
    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity);

    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity activity, String msg);

    public abstract XxHttpRequestBuilder overWriteSign(String sign);

    public abstract XxHttpRequestBuilder overWriteTime(String time);

    public abstract RequestCall build();
}
