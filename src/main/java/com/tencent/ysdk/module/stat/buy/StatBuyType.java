/*
 * Holds the last type passed to report in a volatile static so every thread reads it; it starts
 * empty.
 */
package com.tencent.ysdk.module.stat.buy;

/** The kind of the latest purchase (recharge or buygoods), for the pay stats. */
public final class StatBuyType {
    private static volatile String buyType = "";

    private StatBuyType() {
    }

    public static String getBuyType() {
        return buyType;
    }

    public static void report(String type) {
        buyType = type;
    }
}
