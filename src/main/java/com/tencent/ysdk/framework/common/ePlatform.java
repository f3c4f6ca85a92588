/*
 * val() and getEnum() convert between the constants and the numbers that records store.
 */
package com.tencent.ysdk.framework.common;

/** The sign-in platforms, with the numbers that login records keep (1 QQ, 2 WX). */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }

    public static ePlatform getEnum(int value) {
        for (ePlatform p : values()) {
            if (p.value == value) {
                return p;
            }
        }
        // An unknown number, for example 5, yields None rather than null or an exception.
        return None;
    }
}
