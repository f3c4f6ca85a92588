/*
 * Three read-only discount values; Serializable so it can travel inside XXPayParams, which is
 * itself Serializable.
 */
package com.zennolio.game.sdk.order;

import java.io.Serializable;

/**
 * The discount that the order answer grants (shown by the pay dialog).
 */
public class DisCount implements Serializable {
    private int has_discount;
    private String discount_label;
    private String after_discount_money;

    public int getHas_discount() {
        return has_discount;
    }

    public String getDiscount_label() {
        return discount_label;
    }

    public String getAfter_discount_money() {
        return after_discount_money;
    }
}
