/*
 * Event holding one integer code, fixed at construction and read through getCode.
 */
package com.zennolio.mobile.eventbus;

/**
 * 登录弹窗事件：1 登录完成关闭弹窗，2 短信验证异常改用手机登录
 */
public class LoginEvent {
    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
