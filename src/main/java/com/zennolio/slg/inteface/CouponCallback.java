/*
 * Callback interface with one method, which receives the chosen coupon's id and reduction amount.
 */
package com.zennolio.slg.inteface;

/**
 * 选中代金券后回调：券码和抵扣金额
 */
public interface CouponCallback {
    void finish(String couponId, float reduce);
}
