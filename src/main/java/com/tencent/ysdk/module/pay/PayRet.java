/*
 * Pay result that extends BaseRet with platform, channel, saved amount, pay and delivery states
 * and extension strings; the channel and both states default to -1.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/** A pay outcome: ret 0 paid; flag 4001 cancelled, 4002 bad order, 3100 needs a login. */
public class PayRet extends BaseRet {
    public int platform;
    public int payChannel = -1;
    public int realSaveNum;
    public int payState = -1;
    public int provideState = -1;
    public String extendInfo = "";
    public String payReserve1 = "";
    public String payReserve2 = "";
    public String payReserve3 = "";
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        // Appends only platform, payState, realSaveNum and ysdkExtInfo to BaseRet's string, as
        // key=value pairs joined with &.
        return super.toString() + "&platform=" + platform + "&payState=" + payState + "&realSaveNum=" + realSaveNum
                + "&ysdkExtInfo=" + ysdkExtInfo;
    }
}
