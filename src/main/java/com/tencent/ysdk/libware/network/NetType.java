/*
 * Lists the network kinds; getName gives each constant's name in lowercase, such as wifi or
 * no_network.
 */
package com.tencent.ysdk.libware.network;

import java.util.Locale;

/** Kinds of network, as NetworkUtil tells them apart. */
public enum NetType {
    WIFI, NO_NETWORK, CMNET, CMWAP, UNINET, UNIWAP, CTNET, CTWAP, NET3G, WAP3G, NET4G, WAP4G, UNKNOWN, UNKNOW_WAP;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
