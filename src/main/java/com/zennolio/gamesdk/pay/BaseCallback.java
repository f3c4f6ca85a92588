package com.zennolio.gamesdk.pay;

/**
 * The answer type of PayPlun.getWxPayType.
 */
public interface BaseCallback {
}
