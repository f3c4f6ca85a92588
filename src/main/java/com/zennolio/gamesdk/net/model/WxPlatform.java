/*
 * platform is a string; the text "1" selects the SDK's own account.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to lyZt.php do=login: "1" signs in with the SDK's own account.
 */
public class WxPlatform extends BaseData {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
