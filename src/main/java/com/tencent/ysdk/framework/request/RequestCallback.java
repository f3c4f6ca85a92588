/*
 * Answers arrive as Object, so implementers cast to the response class they expect.
 */
package com.tencent.ysdk.framework.request;

/** Gets a request's parsed answer. */
public interface RequestCallback {
    void onResponse(Object response);
}
