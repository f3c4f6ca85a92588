package com.zennolio.gamesdk.utils;

/**
 * Pay state shared between the pay dialogs and XxConnectSDK.
 */
public class Constants {
    /** A pay result has already gone to the game. */
    public static boolean ISPAYCALLBACK = false;
    /** The SDK's pay dialog is showing (its web and UnionPay results come back by onActivityResult). */
    public static boolean TWPAYDIALOGSHOWING = false;
}
