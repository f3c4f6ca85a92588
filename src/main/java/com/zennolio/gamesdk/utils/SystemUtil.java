/*
 * Gathers device facts for reporting: model, brand and OS release from Build, the network kind
 * from NetworkCheck, and a local IPv4 address from the network interfaces.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.os.Build;

import com.zennolio.gamesdk.net.net.NetworkCheck;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The network kind, as NetworkCheck numbers it.
     */
    public static int getNetwordType(Context context) {
        return NetworkCheck.getNetworkState(context);
    }

    /**
     * The device's first IPv4 address other than loopback, "" when it has none.
     */
    public static String getNetIp() {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match wins. On a device with several active networks, that order decides
            // which address is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("ip: " + e);
        }
        return "";
    }
}
