/*
 * Starts a payment by one of two routes, a UnionPay call or an Alipay call, and runs each start
 * inside the same class-wide lock. Because the lock is static, only one thread at a time, across
 * all instances, can be inside either start call. The UnionPay route passes the stored alipayId as
 * its identifier. The Alipay route hands off to XxMobileSecurePayer, which returns as soon as it
 * has started its own thread.
 */
package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;

import com.zennolio.gamesdk.utils.UnionpayUtils;

public class XxControlAllPay {

    /**
     * Static, so every instance shares this one lock.
     */
    private static final Object object = new Object();	//object支付锁
    private static final String TAG = "XxControlAllPay";
    private Context mContext;
    private String alipayId = null;

    public XxControlAllPay(Context context) {
        mContext = context;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public void upmpPay(Context activityContext) {
        synchronized (object) {
            try {
                // The passed context is cast to Activity. Any exception, including a failed cast,
                // is only printed.
                UnionpayUtils.pay((Activity) activityContext, alipayId, "00");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //封装好的第三方支付.
    public void alipay(String orderInfo, String orderId) {
        synchronized (object) {		//控制锁	单独开新的线程进行支付
            try {
                XxMobileSecurePayer alipay = new XxMobileSecurePayer();
                // Uses the context given to the constructor rather than a parameter, so the
                // instance must have been built with an Activity.
                alipay.pay(orderInfo, (Activity) mContext, orderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
