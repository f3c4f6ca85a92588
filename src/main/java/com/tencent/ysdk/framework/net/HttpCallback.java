/*
 * onSuccess gets every HTTP status, 4xx and 5xx included. onFailure gets -1 and the exception text
 * when no status arrived.
 */
package com.tencent.ysdk.framework.net;

/** The outcome of an HttpRequest: the HTTP status and body, or a failure before any answer. */
public abstract class HttpCallback {
    public abstract void onSuccess(int code, String body);

    public abstract void onFailure(int code, String message);
}
