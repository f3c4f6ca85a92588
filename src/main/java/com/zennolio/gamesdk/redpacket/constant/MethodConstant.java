/*
 * Holds no-argument JavaScript function-call strings for the web pages, and a flag that tells
 * whether the SDK is entered by URL under one build flavor. The fields are public static and not
 * final, so any code can reassign them.
 */
package com.zennolio.gamesdk.redpacket.constant;

import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class MethodConstant {

    //跳转到红包页面
    public static String REDPACKET = "goRedEnvelopes()";

    //公告
    public static String NOTIC = "goNotice()";

    //客服中心
    public static String CUSTOMERCENTER = "goCustomerCenter()";

    //礼包页面
    public static String GIFTBAG = "goGiftBag()";

    //余额优惠券
    public static String COUPON = "goCashCoupon()";

    //绑定手机
    public static String BIND_PHONE = "goBindPhone()";

    //实名认证
    public static String REAL_NAME = "goRealNameAuthentication()";

    /**
     * Evaluates true only when both the URL-entry flag and the flavor match; calling equals on the
     * literal gives false, not an exception, when gFlavorName is null.
     */
    public static boolean SLG_SDK_URL() {
        return XxBaseInfo.SDK_ENTER_BY_URL && "ui_sanguo".equals(XxBaseInfo.gFlavorName);
    }

}
