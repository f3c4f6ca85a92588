/*
 * Base response callback: onAfter sends non-empty text to onSucceed, and null or empty text to
 * onFailure with code 10010, the request URL and its parameter string. The two reporting hooks do
 * nothing unless a subclass overrides them.
 */
package com.zennolio.gamesdk.net.http;

import android.text.TextUtils;

/**
 * <p>
 * Describe:基础请求回调类
 */
public abstract class CommomCallBack {
    public void onAfter(String response, String url, XxHttpRequest request) {
        if (!TextUtils.isEmpty(response)) {
            onSucceed(response, url, request);
        } else {
            onFailure(10010, "数据异常:json is null " + request.url + ";" + "params:" + request.mParameters);
        }
    }

    public void onErrorReportCode(int code, String msg) {

    }

    public void onFailWithTip(int code, String msg) {

    }

    public abstract void onSucceed(String json, String url, XxHttpRequest request);

    public abstract void onFailure(int code, String e);
}
