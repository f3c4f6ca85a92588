/*
 * Event that pairs a coupon's discount amount with its code, both set only in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 选中的优惠券：减免金额和券码
 */
public class PayCouponEvent {
    private float price;
    private String code;

    public PayCouponEvent(float price, String code) {
        this.price = price;
        this.code = code;
    }

    public float getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }
}
