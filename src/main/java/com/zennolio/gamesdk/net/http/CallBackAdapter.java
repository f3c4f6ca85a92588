/*
 * Passes the response type to Callback's constructor and makes onError a no-op, so subclasses need
 * only onNext.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.model.BaseData;

import java.lang.reflect.Type;

/**
 * A Callback for callers that act only on success: errors are ignored unless overridden.
 */
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    @Override
    protected void onError(int ret, String msg) {
    }
}
