/*
 * Reports one of two outcomes: onNext to proceed, or onError with an int code and text.
 */
package com.zennolio.gamesdk.callback;

/**
 * 匿名登录结果回调
 */
public interface UnLoginServiceCallback {
    void onNext();

    void onError(int error, String info);
}
