package com.zennolio.gamesdk.pay;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;

/**
 * 此类为装饰类的接口
 */
public class PayPlun {
    /**
     *  此方法用于官方原生支付接口
     * @param activity
     * @param mPayParams
     */
    public void pay(Activity activity, XXPayParams mPayParams) {

    }
    /**
     * 红包通道支付
     * 
     * @param activity
     * @param mPayParams
     */
    public void hbPay(Activity activity, XXPayParams mPayParams) {

    }

    /**
     *  当支付失败时回调此方法
     * @param msg
     */
    public void payFailCallback(String msg) {

    }
    
    /**
     * 微信支付方式选择
     *
     * @param activity
     * @param payType
     */
    public void getWxPayType(Activity activity, BaseCallback payType) {

    }
}
