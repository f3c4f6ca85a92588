/*
 * Callback type through which OauthApi passes WeChat's authorisation answer back to the caller.
 */
package com.zennolio.thirdlogin;

import com.zennolio.thirdlogin.pojo.AuthRespBean;

/**
 * Outcome of a WeChat authorisation request.
 */
public interface OauthAPICallback {
    void onOauthCallback(AuthRespBean respBean);
}
