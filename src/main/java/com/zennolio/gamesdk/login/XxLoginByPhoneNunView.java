/*
 * Passes only this layout name to the parent, which does all the work of the phone-code login
 * view.
 */
package com.zennolio.gamesdk.login;

import android.content.Context;

import com.zennolio.mx.login.XxLoginByPhoneNunView_mx;

/**
 * 手机号码获取验证码登录（默认样式）：与 XxLoginByPhoneNunView_mx 相同，布局为 xinxin_login_phonenum
 */
public class XxLoginByPhoneNunView extends XxLoginByPhoneNunView_mx {

    public XxLoginByPhoneNunView(Context context) {
        super(context, "xinxin_login_phonenum");
    }
}
