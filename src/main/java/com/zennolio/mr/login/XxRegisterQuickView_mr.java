/*
 * Passes its own layout name to XxRegisterQuickView, which supplies all the behaviour.
 */
package com.zennolio.mr.login;

import android.app.Activity;

import com.zennolio.gamesdk.login.XxRegisterQuickView;

/**
 * 快速注册（mr 样式）：与 XxRegisterQuickView 相同，布局为 mr_xinxin_register_quick
 */
public class XxRegisterQuickView_mr extends XxRegisterQuickView {

    public XxRegisterQuickView_mr(Activity activity) {
        super(activity, "mr_xinxin_register_quick");
    }
}
