/*
 * Global mutable SDK flags; XxLoginControl sets ALIHB_PAY from login config.
 */
package com.zennolio.gamesdk;

public class XxSdkConfig {
    public static int ALIHB_PAY;
    public static String DESTORY_WINDOW;

}
