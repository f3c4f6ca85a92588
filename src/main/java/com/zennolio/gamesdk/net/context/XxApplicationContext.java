/*
 * One shared instance is made at class load. UDID is a public field with no locking and stays null
 * until something sets it.
 */
package com.zennolio.gamesdk.net.context;

/**
 * Process-wide values that the login keeps: the device id (UDID).
 */
public class XxApplicationContext {
    private static final XxApplicationContext instance = new XxApplicationContext();
    public String UDID;

    public static XxApplicationContext shareContext() {
        return instance;
    }
}
