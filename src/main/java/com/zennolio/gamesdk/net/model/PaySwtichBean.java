/*
 * platform is a string, so callers compare it with "0" as text, not as a number.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to lyZt.php do=pay: "0" pays through the channel, else the SDK's pay dialog.
 */
public class PaySwtichBean extends BaseData {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
