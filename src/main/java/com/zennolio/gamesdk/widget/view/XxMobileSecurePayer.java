/*
 * Runs an Alipay payment on a background thread and turns its result status into a PayResultEvent
 * posted on the EventBus. pay stores the activity, builds a PayTask from it and starts the thread.
 * The thread maps status 9000 to code 10, 6001 to code 33 and any other status to code 11. Cancel
 * and failure also send a tracking point through PointUtils, with the order id and the result
 * text.
 */
package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.util.Map;

public class XxMobileSecurePayer {
    PayTask alipay = null;
    Activity mActivity = null;

    //封装好的支付接口
    public boolean pay(final String strOrderInfo, Activity mActivity, final String orderId) {
        this.mActivity = mActivity;
        alipay = new PayTask(this.mActivity);
        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(strOrderInfo, true);

                    XxPayResult payResult = new XxPayResult(result);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new PayResultEvent(10, "pay success"));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        EventBus.getDefault().post(new PayResultEvent(33, "pay cancel"));
                        PointUtils.getBurialPonit("alipay_cancel", orderId, resultInfo);
                    } else {
                        // 其他状态值则为支付失败
                        EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                        PointUtils.getBurialPonit("alipay_failed", orderId, resultInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception anywhere in the payment path reports failure twice: once to the
                    // SDK result callback and once as the same code 11 event the normal failure
                    // branch posts. No tracking point is sent in this case.
                    XXSDK.getInstance().onResult(11, "pay fail");
                    EventBus.getDefault().post(new PayResultEvent(11, "pay fail"));
                }
            }
        });
        payThread.start();
        // Returns true as soon as the thread starts, before any result exists; outcomes reach
        // callers only through the event bus.
        return true;
    }
}
