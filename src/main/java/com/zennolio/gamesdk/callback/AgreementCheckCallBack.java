package com.zennolio.gamesdk.callback;

/**
 * 用户协议选项
 */
public interface AgreementCheckCallBack {
    /**
     * 同意了协议
     */
    void agreeClick();
}
