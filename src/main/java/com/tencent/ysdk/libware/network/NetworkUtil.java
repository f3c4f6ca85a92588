/*
 * Works out the device's current network (no network, WiFi, or a mobile type split by operator,
 * radio generation and proxy use) from the platform connectivity, WiFi and telephony services, and
 * maps it to enum values, category numbers and display strings. queryNetInfo is the core query: it
 * returns NO_NETWORK, a WiFi result with BSSID and SSID, or hands off to queryMobileNetInfo. That
 * method picks an operator with getOperatorType and then one of the three apply*Type helpers. Most
 * public helpers run a fresh query on every call rather than reading a cache. Two static fields
 * are shared state: isNetworkAvailable is rewritten by queryNetInfo, and currentNetInfo changes
 * only through refreshNetInfo.
 */
package com.tencent.ysdk.libware.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.util.NumberUtil;
import com.tencent.ysdk.libware.util.StringUtil;

public class NetworkUtil {
    /**
     * Rewritten on every queryNetInfo call, including those made indirectly by getNetType, isWifi
     * and the other checks. It holds the outcome of the most recent query.
     */
    public static boolean isNetworkAvailable = true;
    /**
     * Cached snapshot that only refreshNetInfo replaces; no other method here reads or updates it.
     */
    public static NetInfo currentNetInfo = new NetInfo();

    /**
     * 根据当前网络类型返回分类
     * 1: 移动或联通网络 2：电信或3G网络 3：wifi 4：其他 5：4G网络
     *
     * @param context 本地上下文
     * @return 网络类型
     */
    public static int getNetworkCategory(Context context) {
        // Each is* call below runs its own full query, so the branches can see different
        // snapshots. Order decides the result: WiFi is tested first, then 4G, which covers every
        // operator. For example, a non-WiFi NET4G connection returns 5 before the
        // operator-specific checks run.
        int category = 4;

        if (isWifi(context)) {
            category = 3;
        } else {
            if (is4G(context)) {
                category = 5;
            } else if (isTelecomOr3G(context)) {
                category = 2;
            } else if (isCmOrUnicom(context)) {
                category = 1;
            } else {
                category = 4;
            }
        }

        return category;
    }

    /**
     * 通过国家和 sim卡配置信息判断运营商.
     * 0 - 中国移动  1 - 中国联通 2 - 中国电信 3 - 中国网通
     *
     * @param operator sim卡配置信息
     * @return 运营商代码. 0 代表中国移动, 1 代表中国联通, 2 代表中国电信, 3 代表中国网通, -1 代表未知.
     */
    public static int getOperatorType(String operator) {
        int operatorType = -1;

        // The operator string is parsed to an int with a default of 0, and 0 matches no case. So
        // for example "46011" gives 2, while an empty or unlisted code gives -1.
        switch (NumberUtil.parseInt(operator, 0)) {
            case 46000:
            case 46002:
            case 46007:
                operatorType = 0;
                break;
            case 46001:
            case 46006:
                operatorType = 1;
                break;
            case 46003:
            case 46005:
            case 46011:
                operatorType = 2;
                break;
            case 46020:
                operatorType = 3;
                break;
        }

        return operatorType;
    }

    /**
     * curNetType is the raw getNetworkType value, and isWap picks the WAP variant of each pair.
     * Value 3 is listed only to share the default branch, so it yields UNKNOW_WAP or UNKNOWN.
     */
    private static void applyChinaMobileType(int curNetType, NetInfo curNetInfo, boolean isWap) {
        switch (curNetType) {
            case 1:
            case 2:
                curNetInfo.netType = (isWap ? NetType.CMWAP : NetType.CMNET);
                break;
            case 13:
                curNetInfo.netType = (isWap ? NetType.WAP4G : NetType.NET4G);
                break;
            case 3:
            default:
                curNetInfo.netType = (isWap ? NetType.UNKNOW_WAP : NetType.UNKNOWN);
                break;
        }
    }

    public static boolean hasProxy() {
        // A non-empty default proxy host is what queryMobileNetInfo treats as a WAP connection.
        return !StringUtil.isEmpty(Proxy.getDefaultHost());
    }

    /**
     * Unlike the other operator helpers, this one also maps 3, 8, 10 and 15 to the 3G pair.
     * Anything unlisted falls back to UNKNOW_WAP or UNKNOWN.
     */
    private static void applyChinaUnicomType(int curNetType, NetInfo curNetInfo, boolean isWap) {
        switch (curNetType) {
            case 13:
                curNetInfo.netType = (isWap ? NetType.WAP4G : NetType.NET4G);
                break;
            case 1:
            case 2:
                curNetInfo.netType = (isWap ? NetType.UNIWAP : NetType.UNINET);
                break;
            case 3:
            case 8:
            case 10:
            case 15:
                curNetInfo.netType = (isWap ? NetType.WAP3G : NetType.NET3G);
                break;
            default:
                curNetInfo.netType = (isWap ? NetType.UNKNOW_WAP : NetType.UNKNOWN);
                break;
        }
    }

    private static void applyChinaTelecomType(int curNetType, NetInfo curNetInfo, boolean isWap) {
        // Only the value 13 is told apart. Every other radio value, including unrecognised ones,
        // yields CTWAP or CTNET, never UNKNOWN.
        curNetInfo.netType = (curNetType == 13 ? (isWap ? NetType.WAP4G : NetType.NET4G)
                : (isWap ? NetType.CTWAP : NetType.CTNET));
    }

    /**
     * 判断是否为wifi网络连接
     *
     * @param context 上下文
     * @return true: wifi连接 false: 其他
     */
    public static boolean isWifi(Context context) {
        // Runs a complete queryNetInfo, so calling it also updates isNetworkAvailable.
        NetType type = getNetType(context);
        return type == NetType.WIFI;
    }

    /**
     * 判断是否为移动或联通网络连接
     *
     * @param context 上下文
     * @return true: 移动或联通网络连接 false: 其他
     */
    public static boolean isCmOrUnicom(Context context) {
        NetType type = getNetType(context);
        return (type == NetType.CMNET) || (type == NetType.CMWAP) || (type == NetType.UNINET)
                || (type == NetType.UNIWAP);
    }

    /**
     * 判断是否为电信 ,3G网络连接
     *
     * @param context 上下文
     * @return true: 电信 ,3G网络连接 false: 其他
     */
    public static boolean isTelecomOr3G(Context context) {
        NetType type = getNetType(context);
        return (type == NetType.CTWAP) || (type == NetType.CTNET) || (type == NetType.WAP3G)
                || (type == NetType.NET3G);
    }

    public static boolean is4G(Context context) {
        NetType type = getNetType(context);
        return (type == NetType.WAP4G) || (type == NetType.NET4G);
    }

    /**
     * 获取网络类型
     *
     * @param context context
     * @return NetType with enum
     */
    public static NetType getNetType(Context context) {
        // Not cached: each call queries the system services again and discards everything except
        // netType.
        return queryNetInfo(context).netType;
    }

    /**
     * 获取网络类型
     *
     * @param context context
     * @return 网络类型的名称
     */
    public static String getNetTypeName(Context context) {
        return queryNetInfo(context).netType.getName();
    }

    /**
     * 刷新网络环境
     */
    public static void refreshNetInfo(Context context) {
        // The only writer of currentNetInfo. The new object replaces the old one, so readers
        // holding the previous reference keep the stale values.
        currentNetInfo = queryNetInfo(context);
    }

    /**
     * 查询网络环境
     *
     * @param context 当前上下文
     */
    public static NetInfo queryNetInfo(Context context) {
        // Only the connectivity lookup sits inside the first try. The WiFi lookup has its own try,
        // and the mobile path has none, so telephony failures reach the caller.
        NetInfo netInfo = new NetInfo();

        NetworkInfo activeNetInfo = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                activeNetInfo = cm.getActiveNetworkInfo();
            }

            // A missing or unavailable active network returns early with NO_NETWORK, and this is
            // the only path that sets the flag to false.
            if ((activeNetInfo == null) || !activeNetInfo.isAvailable()) {
                isNetworkAvailable = false;
                netInfo.netType = NetType.NO_NETWORK;
                return netInfo;
            }
        } catch (Throwable e) {
        }

        // If the try above threw before the check, execution still reaches this line with
        // activeNetInfo possibly null. The flag then becomes true and the mobile branch is taken.
        isNetworkAvailable = true;

        // WIFI
        if ((activeNetInfo != null) && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
            // netType is fixed to WIFI before the details lookup, so a failure while reading WiFi
            // info still returns WIFI. In that case bssid and ssid keep whatever a new NetInfo
            // starts with.
            netInfo.netType = NetType.WIFI;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(
                        Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        netInfo.bssid = wifiInfo.getBSSID();
                        netInfo.ssid = wifiInfo.getSSID();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return netInfo;
        } else {
            // Every active type other than WiFi goes down the mobile path, whatever
            // ConnectivityManager type it reports.
            return queryMobileNetInfo(context);
        }
    }

    /**
     * A null context returns "" without a query. For a non-WiFi network it returns the bssid value
     * a fresh NetInfo holds by default.
     */
    public static String getBssid(Context context) {
        if (context != null) {
            NetInfo netInfo = queryNetInfo(context);
            if (netInfo != null) {
                return netInfo.bssid;
            }
        }
        return "";
    }

    /**
     * 查询网络环境 为移动网络
     *
     * @param context 当前上下文
     */

    public static NetInfo queryMobileNetInfo(Context context) {
        NetInfo netInfo = new NetInfo();

        // The proxy presence is both stored on the result and passed as the WAP flag to each
        // operator helper.
        boolean isWap = hasProxy();
        netInfo.hasProxy = isWap;


        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = telMgr.getNetworkOperator();
        netInfo.operator = operatorCode;
        int curNetType = telMgr.getNetworkType();
        netInfo.networkType = curNetType;

        // Operator type 3 has no case here, so it falls to the default and gives UNKNOW_WAP or
        // UNKNOWN, even though getCarrierName names it.
        switch (getOperatorType(operatorCode)) {
            case 0: {
                applyChinaMobileType(curNetType, netInfo, isWap);
                break;
            }
            case 2: {
                applyChinaTelecomType(curNetType, netInfo, isWap);
                break;
            }
            case 1: {
                applyChinaUnicomType(curNetType, netInfo, isWap);
                break;
            }
            default: {
                netInfo.netType = (isWap ? NetType.UNKNOW_WAP : NetType.UNKNOWN);
                break;
            }
        }

        return netInfo;
    }

    /**
     * 获取运营商CarrierName
     *
     * @param context 上下文
     * @return 运营商对应的名字
     */
    public static String getCarrierName(Context context) {
        // Uses the same operator code and getOperatorType mapping as queryMobileNetInfo. The
        // result is "" for -1 or any unlisted code.
        TelephonyManager telMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = telMgr.getNetworkOperator();
        String carrierName = "";
        switch (getOperatorType(operatorCode)) {
            case 0: {
                carrierName = "中国移动";
                break;
            }
            case 1: {
                carrierName = "中国联通";
                break;
            }
            case 2: {
                carrierName = "中国电信";
                break;
            }
            case 3: {
                carrierName = "中国网通";
                break;
            }
            default: {
                carrierName = "";
                break;
            }
        }

        return carrierName;
    }

    /**
     * Returns the platform's type name for the active network, or "MOBILE" when there is no
     * connectivity manager or no active network.
     */
    public static String getActiveTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "MOBILE";
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.getTypeName();
        }
        return "MOBILE";
    }

    /**
     * 获取网络连接的类型描述
     *
     * @param context context
     * @return 网络连接的类型描述
     */
    public static String getNetworkTypeString(Context context) {
        // A null context is reported as a literal message instead of throwing.
        if (context == null) {
            return "context is null";
        }
        String networkType = "unknown";
        // getActiveType returns -1 when permission is missing or nothing is active, and that value
        // falls to the default, leaving "unknown". Any non-mobile, non-WiFi type also stays
        // "unknown".
        switch (getActiveType(context)) {
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL: {
                // The radio type is read only for the five mobile connection types. Radio values
                // not listed here, including newer generations, map to "unknown".
                switch (getTelephonyManager(context).getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkType = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkType = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = "eHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkType = "EVDO0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkType = "EVDOA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkType = "EVDO_B";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkType = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "HSPA+";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkType = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "iDen";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "UMTS";
                        break;
                    default:
                        networkType = "unknown";
                        break;
                }
                break;
            }
            case ConnectivityManager.TYPE_WIFI:
                networkType = "wifi";
                break;
            default:
                break;
        }
        return networkType;
    }

    /**
     * The permission check uses the SDK framework's context, not the argument, while the
     * active-network lookup uses the argument. A missing ACCESS_NETWORK_STATE permission is
     * reported as -1, the same value as having no active network.
     */
    public static int getActiveType(Context context) {
        /**
         * read 默认 默认的没有网络
         */
        final int READ_NETINFO = -1;

        // 没有网络状态权限时按无网络处理
        if (SdkFramework.getInstance().getContext()
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return READ_NETINFO;
        }

        ConnectivityManager manager = getConnectivityManager(context);
        /**
         * 获取当前网络
         */
        NetworkInfo info = manager.getActiveNetworkInfo();

        if (info != null) {
            return info.getType();
        }

        return READ_NETINFO;
    }

    /**
     * 获取链接管理器
     *
     * @param context context
     * @return 链接管理器
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        // getSystemService can return null, and this method passes that through unchanged.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return manager;
    }

    /**
     * 获取蜂窝电话系统
     *
     * @param context context
     * @return 蜂窝电话管理器
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        // The result is returned without a null check, the same way getConnectivityManager does.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }
}
