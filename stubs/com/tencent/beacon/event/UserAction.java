package com.tencent.beacon.event;

/**
 * Stand-in for the Beacon analytics SDK's device id (QIMEI), which is not served: with no Beacon
 * server there is no QIMEI, so it answers none.
 */
public final class UserAction {
    private UserAction() {
    }

    /**
     * Always empty, where Beacon gives the device's QIMEI.
     */
    public static String getQIMEI() {
        return "";
    }
}
