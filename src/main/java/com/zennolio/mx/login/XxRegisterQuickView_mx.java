/*
 * Passes its own layout name to XxRegisterQuickView, which supplies all the behaviour.
 */
package com.zennolio.mx.login;

import android.app.Activity;

import com.zennolio.gamesdk.login.XxRegisterQuickView;

/**
 * 快速注册（mx 样式）：与 XxRegisterQuickView 相同，布局为 mx_xinxin_register_quick
 */
public class XxRegisterQuickView_mx extends XxRegisterQuickView {

    public XxRegisterQuickView_mx(Activity activity) {
        super(activity, "mx_xinxin_register_quick");
    }
}
