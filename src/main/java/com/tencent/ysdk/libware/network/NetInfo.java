/*
 * A plain record whose defaults are UNKNOWN, empty strings, false and 0, so unset fields never
 * read as null.
 */
package com.tencent.ysdk.libware.network;

/** What NetworkUtil found out about the active network. */
public class NetInfo {
    public NetType netType = NetType.UNKNOWN;
    public String bssid = "";
    public String ssid = "";
    public boolean hasProxy;
    public String operator = "";
    public int networkType;
}
