/*
 * Only passes its own layout name to the parent constructor, and all behaviour comes from
 * XxLoginByPhoneNunView_mx.
 */
package com.zennolio.mr.login;

import android.content.Context;

import com.zennolio.mx.login.XxLoginByPhoneNunView_mx;

/**
 * 手机号码获取验证码登录（mr 样式）：与 XxLoginByPhoneNunView_mx 相同，布局为 mr_xinxin_login_phonenum
 */
public class XxLoginByPhoneNunView_mr extends XxLoginByPhoneNunView_mx {

    public XxLoginByPhoneNunView_mr(Context context) {
        super(context, "mr_xinxin_login_phonenum");
    }
}
