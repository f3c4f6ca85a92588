/*
 * A plain holder for the three fields HttpManager reads. The caller sets all of them before
 * sending.
 */
package com.tencent.ysdk.framework.net;

/** A request for HttpManager: a form post of postData to url (a GET when there is none). */
public class HttpRequest {
    public String url;
    public byte[] postData;
    public HttpCallback callback;

    public HttpRequest(String url) {
        this.url = url;
    }
}
