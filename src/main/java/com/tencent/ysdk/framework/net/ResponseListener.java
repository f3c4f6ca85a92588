/*
 * A single-method listener that gets a typed response of type T.
 */
package com.tencent.ysdk.framework.net;

public interface ResponseListener<T> {
    void onResponse(T response);
}
