/*
 * Gathers device, network, storage and CPU facts for an Android app and turns some of them into
 * request strings. Most getters call the platform directly and catch their own failures, answering
 * "", null, 0 or -1 instead of throwing. Screen size, density, core count, CPU data and the
 * query-style string are cached in static fields after the first good read, so later calls skip
 * the work and do not see later changes. On one path buildImeiWithOaid calls buildDeviceParams,
 * which calls getImeis, getSystemAndroidId, getWifiMac, getIpAddress2 and getQimei and joins the
 * non-empty results as key=value; pairs.
 */
package com.tencent.ysdk.libware.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.beacon.event.UserAction;
import com.tencent.ysdk.libware.text.StringUtil;
import com.tencent.ysdk.libware.util.Logger;
import com.tencent.ysdk.libware.util.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static; the cached fields below are shared by every caller and have no locking,
 * so two threads may both fill a cache on first use.
 */
public class DeviceInfo {
    private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * An empty cpuName, cpuArchitecture and a cpuBitFlag of -1 mean "not loaded yet"; the getters
     * call loadCpuInfo while their field still holds that value.
     */
    private static String cpuName = "";
    /**
     * Zero marks density as not yet read; getDensity stores the first nonzero value and returns it
     * from then on.
     */
    private static float density = 0.0f;
    private static int cpuCount = 0;
    private static int cpuBitFlag = -1;
    private static String cpuArchitecture = "";
    private static long cachedValue = -1;
    /**
     * Both portrait fields stay zero until getNormalizedResolution succeeds once; after that the
     * stored pair is returned without looking at the display again.
     */
    private static int portraitWidth = 0;
    private static int portraitHeight = 0;
    /**
     * Null until getDeviceInfoString builds the string once; a failed build leaves it null, so the
     * next call tries again.
     */
    private static String deviceInfoString = null;
    /**
     * Public and mutable, so any caller may assign it; buildImeiWithOaid appends it only when it
     * is not empty.
     */
    public static String oaid = "";

    /**
     * Pads with "00" and keeps the last two characters, which handles both short and sign-extended
     * output: 5 gives "005" and then "05", while (byte)-102 gives "00ffffff9a" and then "9a".
     */
    private static String byteToHex(byte value) {
        String str = "00" + Integer.toHexString(value);
        int length = str.length();
        return str.substring(length - 2, length);
    }

    private static String ipToString(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
                + ((ipAddress >> 24) & 0xFF);
    }

    /**
     * A fixed value; nothing here reads it from the device.
     */
    public static int getApiVersion() {
        return 1;
    }

    /**
     * Uses the current orientation as it is, so the same screen reads "1080*1920" in portrait and
     * "1920*1080" in landscape; any exception gives "".
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics == null) {
                return "";
            }
            return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Any exception from the analytics library is printed and dropped, and an empty answer is
     * returned as "" so callers can test it with TextUtils.isEmpty.
     */
    public static String getQimei() {
        String str = "";
        try {
            str = UserAction.getQIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * 以竖屏方向返回分辨率(宽*高)
     */
    public static String getNormalizedResolution(Context context) {
        // A null context fails on the first getResources call and ends in the catch, so the answer
        // is "" and nothing is cached.
        try {
            if (portraitHeight == 0 || portraitWidth == 0) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                if (displayMetrics == null) {
                    return "";
                }
                if ((context != null) && (context.getResources() != null)
                        && (context.getResources().getConfiguration() != null)) {
                    int orientation = context.getResources().getConfiguration().orientation;
                    // Any orientation other than landscape, including undefined, is taken as
                    // portrait and the pixels are stored unchanged.
                    if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        portraitWidth = displayMetrics.widthPixels;
                        portraitHeight = displayMetrics.heightPixels;
                    } else {
                        // In landscape the two sides are swapped, so a 1920x1080 landscape display
                        // is stored as width 1080 and height 1920 and reported as "1080*1920".
                        portraitHeight = displayMetrics.widthPixels;
                        portraitWidth = displayMetrics.heightPixels;
                    }
                } else {
                    return "";
                }
            }
            return portraitWidth + "*" + portraitHeight;
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSecureAndroidId(Context context) {
        // Reads the secure settings table; getSystemAndroidId reads the same key from the system
        // table, and buildDeviceParams uses that one.
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reads a file named ".aid" in the storage directory StorageUtil reports, and only when
     * StorageUtil says storage is readable; otherwise "".
     */
    public static String getAidFromFile(Context context) {
        if (StorageUtil.canReadStorage()) {
            String str = StorageUtil.getStorageDir(context);
            return StorageUtil.readFile(str + "/.aid");
        }
        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        String imei = "";
        try {
            Context appContext = context.getApplicationContext();
            // A refused permission only logs a warning here; the read below is still tried, and
            // any failure it raises is caught there.
            if (appContext.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
                Logger.warn("YSDK", "需要处理getImei:READ_PHONE_STATE未授权会造成统计数据异常");
            }
        } catch (Throwable t) {
            Logger.error("get imei err permission denied");
        }
        try {
            // The result is whatever getDeviceId answers, which may be null; only a thrown error
            // leaves the starting "".
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Throwable e) {
            Logger.error("get imei err");
        }
        return imei;
    }

    public static long getDataAvailableBytes() {
        // Returns -1 when the data directory is missing, otherwise free blocks times block size in
        // bytes.
        File dataDir = Environment.getDataDirectory();
        if (!dataDir.exists()) {
            return -1;
        }
        StatFs sf = new StatFs(dataDir.getPath());
        long blockSize = sf.getBlockSize();
        // blockSize is already a long, so the product is computed in long and does not wrap: 4096
        // bytes times 1,000,000 blocks gives 4,096,000,000, above the int maximum.
        blockSize *= sf.getAvailableBlocks();
        return blockSize;
    }

    public static String getImsi(Context context) {
        // Without READ_PHONE_STATE nothing is asked of the telephony service; a missing service or
        // any exception also gives "".
        if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") != 0) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = telephonyManager.getSubscriberId();
            if (StringUtil.isEmpty(subscriberId)) {
                return "";
            }
            return subscriberId;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getDataTotalBytes() {
        File f = Environment.getDataDirectory();
        if (!f.exists()) {
            return -1;
        } else {
            StatFs sf = new StatFs(f.getPath());
            long blockSize = sf.getBlockSize();
            // Same block arithmetic as getDataAvailableBytes, but with the total block count, so
            // the answer is the size of the whole data volume.
            blockSize *= sf.getBlockCount();
            return blockSize;
        }
    }

    /**
     * Tries the Wi-Fi connection info first and then the wlan0 interface, skipping each source
     * that answers the placeholder 02:00:00:00:00:00; a null from the first source is not equal to
     * the placeholder, so it is returned as is.
     */
    public static String getMacAddress(Context context) {
        String rawMac = getWifiMacRaw(context);
        if (!"02:00:00:00:00:00".equals(rawMac)) {
            return rawMac;
        }
        String wlanMac = getWlanMac();
        if (!"02:00:00:00:00:00".equals(wlanMac)) {
            return wlanMac;
        }
        // Text rather than an address, so callers cannot tell it apart from a MAC by format alone.
        return "please open wifi";
    }

    /**
     * 外部存储可用空间,不可用时返回-1
     */
    public static long getSdcardAvailableBytes() {
        // Three ways give -1: storage not available according to StorageUtil, a missing directory,
        // or any error from StatFs.
        if (!StorageUtil.isExternalStorageAvailable())
            return -1;
        // 得到外部存储sdCard的目录
        File sdDir = Environment.getExternalStorageDirectory();
        if (!sdDir.exists()) {
            return -1;
        }
        try {
            long blockSize;
            StatFs sf = new StatFs(sdDir.getPath());
            blockSize = sf.getBlockSize();
            blockSize *= sf.getAvailableBlocks();
            return blockSize;
        } catch (Throwable e) {
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public static String getDeviceInfoString(Context context) {
        try {
            // Built only once; later calls return the stored string even if the network or storage
            // state has changed.
            if (deviceInfoString == null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);

                // A null network name is turned into "" so the string does not contain the text
                // "null".
                String activeTypeName = NetworkUtil.getNetTypeName(context);
                if (activeTypeName == null) {
                    activeTypeName = "";
                }

                StringBuilder sb = new StringBuilder();
                // Fields are joined query-style with '&', for example
                // "imei=...&model=...&os=...&apilevel=...", ending with the wifi entry and no
                // trailing '&'.
                sb.append("imei=").append(DeviceInfo.getImei(context)).append('&');
                sb.append("model=").append(Build.MODEL).append('&');
                sb.append("os=").append(Build.VERSION.RELEASE).append('&');
                sb.append("apilevel=").append(Build.VERSION.SDK_INT).append('&');
                sb.append("network=").append(activeTypeName).append('&');
                // Only MEDIA_MOUNTED counts as 1; every other external storage state, read-only
                // included, gives 0.
                sb.append("sdcard=").append(
                        Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? 1 : 0).append('&');
                sb.append("display=").append(dm.widthPixels).append('*').append(dm.heightPixels).append('&');
                sb.append("manu=").append(Build.MANUFACTURER).append("&");
                sb.append("wifi=").append(NetworkUtil.getActiveTypeName(context)).toString();

                deviceInfoString = sb.toString();
            }
            return deviceInfoString;
        } catch (Exception e) {
            // No exception escapes; a failure returns null and leaves the cache empty.
            return null;
        }
    }

    /**
     * 外部存储总空间,不可用时返回-1
     */
    public static long getSdcardTotalBytes() {
        if (!StorageUtil.isExternalStorageAvailable())
            return -1;
        // 得到外部存储sdCard的目录
        File sdDir = Environment.getExternalStorageDirectory();
        if (!sdDir.exists()) {
            return -1;
        }
        try {
            long blockSize;
            StatFs sf = new StatFs(sdDir.getPath());
            blockSize = sf.getBlockSize();
            // Same block arithmetic as getSdcardAvailableBytes, but with the total block count.
            blockSize *= sf.getBlockCount();
            return blockSize;
        } catch (Exception e) {
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    public static String buildImeiWithOaid(Context context) {
        try {
            // The oaid entry always goes last, after the buildDeviceParams entries, for example
            // "imei1=A;android_id=B;oaid=C;".
            if (!TextUtils.isEmpty(getOaid())) {
                return buildDeviceParams(context) + "oaid=" + getOaid() + ";";
            } else {
                return buildDeviceParams(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK buildImei2WithOAID 设备信息错误");
        }
        // Reached only when an exception was caught; the device params are then dropped as well.
        return "";
    }


    /**
     * Each source is timed and logged under "costTime", and only non-empty values become entries,
     * in the fixed order imei1, imei2, android_id, mac, ip, qimei, each written as key=value;.
     * With IMEIs {"A", ""} and android id "B" the result starts "imei1=A;android_id=B;".
     */
    public static String buildDeviceParams(Context context) {
        StringBuilder deviceBuilder = new StringBuilder();
        long t1 = System.currentTimeMillis();
        String[] imeis = getImeis(context);
        long t2 = System.currentTimeMillis();
        long cost = t2 - t1;
        Logger.debug("costTime", "getImei " + cost);
        // getImeis always returns a two-slot array, so these checks only guard against null or
        // empty slots.
        if (imeis != null) {
            if (imeis.length > 0) {
                if (!TextUtils.isEmpty(imeis[0])) {
                    deviceBuilder.append("imei1");
                    deviceBuilder.append("=");
                    deviceBuilder.append(imeis[0]);
                    deviceBuilder.append(";");
                }
                if (imeis.length > 1) {
                    if (!TextUtils.isEmpty(imeis[1])) {
                        deviceBuilder.append("imei2");
                        deviceBuilder.append("=");
                        deviceBuilder.append(imeis[1]);
                        deviceBuilder.append(";");
                    }
                }
            }
        }

        t1 = System.currentTimeMillis();
        String androidId = getSystemAndroidId(context);
        t2 = System.currentTimeMillis();
        cost = t2 - t1;
        Logger.debug("costTime", "getAndroidId " + cost);
        if (!TextUtils.isEmpty(androidId)) {
            deviceBuilder.append("android_id");
            deviceBuilder.append("=");
            deviceBuilder.append(androidId);
            deviceBuilder.append(";");
        }

        t1 = System.currentTimeMillis();
        String mac = getWifiMac(context);
        t2 = System.currentTimeMillis();
        cost = t2 - t1;
        Logger.debug("costTime", "getMac " + cost);
        if (!TextUtils.isEmpty(mac)) {
            deviceBuilder.append("mac");
            deviceBuilder.append("=");
            deviceBuilder.append(mac);
            deviceBuilder.append(";");
        }

        t1 = System.currentTimeMillis();
        // A null answer, returned when there is no connection or the network type is not handled,
        // is skipped here by the isEmpty test.
        String ip = getIpAddress2(context);
        t2 = System.currentTimeMillis();
        cost = t2 - t1;
        Logger.debug("costTime", "getIp " + cost);
        if (!TextUtils.isEmpty(ip)) {
            deviceBuilder.append("ip");
            deviceBuilder.append("=");
            deviceBuilder.append(ip);
            deviceBuilder.append(";");
        }

        t1 = System.currentTimeMillis();
        String qimei = getQimei();
        t2 = System.currentTimeMillis();
        cost = t2 - t1;
        Logger.debug("costTime", "getqimei " + cost);
        if (!TextUtils.isEmpty(qimei)) {
            deviceBuilder.append("qimei");
            deviceBuilder.append("=");
            deviceBuilder.append(qimei);
            deviceBuilder.append(";");
        }
        return deviceBuilder.toString();
    }


    public static boolean isExternalStorageEmulated() {
        // Calls the method reflectively; any failure, and any API level below 11, gives false.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            try {
                Class c = Environment.class;
                Method m = c.getMethod("isExternalStorageEmulated");
                Object res = m.invoke(null);
                return (Boolean) res;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static String getOaid() {
        return oaid;
    }


    public static String[] getImeis(Context context) {
        // The result always has two slots; a slot is null, "" or an IMEI string, and a slot is not
        // filled when permission is missing or the telephony service is absent.
        TelephonyManager imeiManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String[] imeis = new String[2];
        int checkSelfPermission = 0;
        // If the permission check throws, checkSelfPermission keeps its starting 0, which equals
        // PERMISSION_GRANTED, so the reads below are still tried.
        try {
            checkSelfPermission = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
        }
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED || imeiManager == null) {
            return imeis;
        }

        // The per-slot getter depends on the API level: getImei(slot) from 26, getDeviceId(slot)
        // from 23 to 25, and a reflective getImei below that.
        if (Build.VERSION.SDK_INT >= 26) {     //android 8.0系统获取Imei号
            try {
                imeis[0] = imeiManager.getImei(0);
                imeis[1] = imeiManager.getImei(1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 23) {    //android 6.0-7.1系统获取Imei号
            try {
                imeis[0] = imeiManager.getDeviceId(0);
                imeis[1] = imeiManager.getDeviceId(1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {       //android 6.0以下系统获取Imei号
            imeis = getImeiByReflection(context);
        }

        // When both slots came back empty, the single-SIM getDeviceId is tried and its value goes
        // into the first slot.
        if ((TextUtils.isEmpty(imeis[0])) && (TextUtils.isEmpty(imeis[1]))) {
            try {
                imeis[0] = imeiManager.getDeviceId();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // A phone that reports the same number for both slots keeps it only in the first; the
        // second is cleared to "" so buildDeviceParams writes no imei2.
        if (imeis.length == 2
                && !TextUtils.isEmpty(imeis[0])
                && !TextUtils.isEmpty(imeis[1])
                && imeis[0].equals(imeis[1])) {
            imeis[1] = "";
        }
        return imeis;
    }

    public static String getCpuInfo() {
        // An empty cpuName makes every call run loadCpuInfo again, so a device whose cpuinfo has
        // no processor line is parsed on each call.
        if (!TextUtils.isEmpty(cpuName)) {
            return cpuName;
        }
        loadCpuInfo();
        return cpuName;
    }


    public static String getSystemAndroidId(Context context) {
        String androidID;
        try {
            // Uses the ANDROID_ID key name against Settings.System; any exception is printed and
            // gives "".
            androidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        } catch (Throwable e) {
            e.printStackTrace();
            androidID = "";
        }
        return androidID;
    }

    /**
     * CPU架构
     *
     * @return 架构名字
     */
    public static String getCpuArchitecture() {
        if (!TextUtils.isEmpty(cpuArchitecture)) {
            return cpuArchitecture;
        }
        loadCpuInfo();
        return cpuArchitecture;
    }

    /**
     * 获取wifi mac
     */
    @SuppressWarnings("deprecation")
    public static String getWifiMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // An empty address or the placeholder makes this fall back to reading wlan0
                // reflectively; a null service or any exception gives "".
                if (info != null && !TextUtils.isEmpty(info.getMacAddress()) && !info.getMacAddress().equals("02:00:00:00:00:00")) {
                    return info.getMacAddress();
                } else {
                    return getMacViaReflection();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 你的CPU是不是64位的?
     *
     * @return -1 don't known ; 1 yes ; 0 no
     */
    public static int getCpuBitFlag() {
        // After a normal loadCpuInfo the flag is 0 or 1; it stays -1 only if reading cpuinfo
        // failed, and then the next call tries again.
        if (cpuBitFlag != -1) {
            return cpuBitFlag;
        }
        loadCpuInfo();
        return cpuBitFlag;
    }


    /*
     * 使用getActiveNetworkInfo()方法，ConnectivityManager可以获取当前活动的网络连接，
     * 同时它还可以检测此活动连接是否可用的
     */
    public static String getIpAddress2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        // Gives null when there is no active network or it is not connected; only mobile, Wi-Fi
        // and Ethernet types produce an address.
        if (networkinfo != null && networkinfo.isConnected()) {
            if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile the first non-loopback IPv4 address on any interface is returned,
                    // in the order the interfaces are listed, so it may come from an interface
                    // other than the cellular one.
                    for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = (NetworkInterface) en.nextElement();
                        for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    ex.printStackTrace();
                }
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                // On Wi-Fi the address comes from the connection info int and is converted with
                // ipToString.
                return ipToString(ipAddress);
            } else if (networkinfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                return getLocalIpv4();
            }
        }
        return null;
    }

    /**
     * Window密度
     */
    public static float getDensity(Context context) {
        // 如果已经获取过则直接返回结果
        if (density != 0) {
            return density;
        }
        DisplayMetrics dm = null;
        if (context != null) {
            dm = context.getResources().getDisplayMetrics();
        }
        if (dm != null) {
            density = dm.density;
        } else {
            return 0;
        }
        return density;
    }

    /**
     * CPU核心数
     */
    public static long getCpuCount() {
        // Core count is read once from the runtime; the int field is widened to long on return.
        if (cpuCount <= 0) {
            try {
                cpuCount = Runtime.getRuntime().availableProcessors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cpuCount;
    }

    public static int getOrientation(Context context) {
        if ((context != null) && (context.getResources() != null)
                && (context.getResources().getConfiguration() != null)) {
            return context.getResources().getConfiguration().orientation;
        }
        // Returns 0 when the context, resources or configuration is missing; 0 is also the
        // platform value for an undefined orientation.
        return 0;
    }


    private static String getWlanMac() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Every failure, including no interfaces, no wlan0 or no hardware address, ends with
            // the placeholder value, which getMacAddress treats as "not found".
            if (networkInterfaces == null) {
                return "02:00:00:00:00:00";
            }
            List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
            if (interfaces == null) {
                return "02:00:00:00:00:00";
            }
            Iterator iterator = interfaces.iterator();

            while (iterator.hasNext()) {
                NetworkInterface intf = (NetworkInterface) iterator.next();
                if (intf.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = intf.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder buf = new StringBuilder();
                        byte[] bytes = mac;
                        int length = mac.length;

                        for (int index = 0; index < length; ++index) {
                            byte aMac = bytes[index];
                            // "%02x" prints a negative byte as unsigned, so -102 becomes "9a";
                            // each byte gets a trailing ':' and the last one is removed below,
                            // giving aa:bb:cc:dd:ee:ff.
                            buf.append(String.format("%02x:", aMac));
                        }

                        buf.deleteCharAt(buf.length() - 1);
                        return buf.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "02:00:00:00:00:00";
    }

    private static String getMacViaReflection() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaces != null) {
                List<NetworkInterface> interfaces = Collections.list(networkInterfaces);
                Class clazz = Class.forName("java.net.NetworkInterface");
                Method method = clazz.getMethod("getHardwareAddress");
                Iterator iterator = interfaces.iterator();
                while (iterator.hasNext()) {
                    NetworkInterface ni = (NetworkInterface) iterator.next();
                    Object invoke = method.invoke(ni);
                    // Only an interface named wlan0 whose hardware address is a byte array is
                    // used; a null address fails the instanceof test and the loop moves on.
                    if (((invoke instanceof byte[])) && (ni.getName().equalsIgnoreCase("wlan0"))) {
                        byte[] hbyte = (byte[]) invoke;
                        StringBuffer sb = new StringBuffer();
                        int i = 0;
                        // Writes every byte but the last followed by ':', then the last byte
                        // alone; an empty array makes the index below negative, which throws and
                        // ends in the catch with "".
                        while (i < hbyte.length - 1) {
                            sb.append(byteToHex(hbyte[i]));
                            sb.append(":");
                            i++;
                        }
                        sb.append(byteToHex(hbyte[(hbyte.length - 1)]));
                        Logger.debug("address", "getHardwareAddress name:" + ni.getDisplayName() + " " + sb.toString());
                        return sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getWifiMacRaw(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Returns the address as reported, which may be null or the placeholder; the
                // placeholder is returned only when the service is missing, the info is null or an
                // exception occurs.
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 返回第一个非回环的IPv4地址，获取失败时返回0.0.0.0
     */
    private static String getLocalIpv4() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipaddress = inetAddress.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "0.0.0.0";
    }

    private static String[] getImeiByReflection(Context mContext) {
        String[] imeis = new String[2];
        int checkSelfPermission = mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            return imeis;
        }
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Looks up a declared getImei(int) on the manager's runtime class and makes it
            // accessible; any failure leaves both slots null.
            Method method = tm.getClass().getDeclaredMethod("getImei", int.class);
            method.setAccessible(true);
            imeis[0] = (String) method.invoke(tm, 0);
            imeis[1] = (String) method.invoke(tm, 1);

        } catch (Throwable e) {
        }
        return imeis;
    }


    /**
     * 获取CPU相关信息
     */
    private static void loadCpuInfo() {
        StringBuilder cpuNameBuilder = new StringBuilder();
        try {
            // Runs cat as a child process and parses its standard output line by line, splitting
            // each line on ':' into a name part and a value part.
            String[] s = {"/system/bin/cat", "/proc/cpuinfo"};

            ProcessBuilder ebuilder = new ProcessBuilder(s);
            Process process = ebuilder.start();
            //执行"cat /proc/cpuinfo"后的输出
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String line;
            boolean hasName = false;
            boolean hasArch = false;
            boolean has64 = false;
            //读取文本中的processor、architecture
            while ((line = reader.readLine()) != null) {
                String[] sLine = line.split(":");
                //获取processor
                if (!hasName && sLine[0].toLowerCase().contains("processor")) {
                    cpuNameBuilder = new StringBuilder(sLine[1].replace("\t", ""));
                    hasName = true;
                } else if (sLine[0].trim().equals("model name")) {
                    cpuNameBuilder.append("_").append(sLine[1]);
                }
                //获取architecture
                if (!hasArch && sLine[0].toLowerCase().contains("cpu architecture")) {
                    cpuArchitecture = sLine[1].replace("\t", "");
                    hasArch = true;
                }
                //如果你的cpu制造参数中有arch64,说明你的cpu是64位的

                if (!has64 && line.toLowerCase().contains("arch64")) {
                    cpuBitFlag = 1;
                    has64 = true;
                }

            }
            //如果不存在arch64关键字，则为32位的CPU
            if (!has64) {
                cpuBitFlag = 0;
            }
            // cpuName is written only when the loop ends normally; a line containing "processor"
            // but no ':' makes sLine[1] throw, so cpuName stays empty.
            cpuName = cpuNameBuilder.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
