/*
 * Event carrying a payment outcome code and a message, both set once in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 支付结果：10 成功，11 失败，33 取消
 */
public class PayResultEvent {
    private int payCode;
    private String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }
}
