/*
 * Reports the device's current network as a lazily created singleton. init stores the context and
 * builds an SDK description string once through SdkEnv and SdkInfoBuilder. getNetworkType maps the
 * active connection to an integer code: 0 for none or unknown, 1 for Wi-Fi, and 2, 3 or 4 for
 * mobile subtypes. getCellInfo returns operator codes plus area and cell ids, and
 * getNetworkDescription joins the type code with either the Wi-Fi SSID or that cell string. init
 * must run before the description and cell methods, since they use the stored context directly.
 */
package com.tencent.yybsdk.apkpatch.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.tencent.yybsdk.apkpatch.util.device.SdkEnv;
import com.tencent.yybsdk.apkpatch.util.device.SdkInfoBuilder;

import java.util.List;

public class NetworkInfoHelper {

    private static NetworkInfoHelper instance = null;

    private Context context = null;
    /**
     * Static, but it is filled only through the singleton's first successful init.
     */
    private static String sdkInfo = "";
    private boolean initialized = false;
    private static int counter = 0;

    private NetworkInfoHelper() {
    }

    public static synchronized NetworkInfoHelper getInstance() {
        if (instance == null) {
            instance = new NetworkInfoHelper();
        }
        return instance;
    }

    private boolean initSdkOnce(Context ctx) {
        if (null == ctx) {
            return false;
        }

        // Later init calls replace the context but do not rebuild sdkInfo.
        if (!initialized) {
            SdkEnv.init(ctx);
            SdkInfoBuilder deviceInfo = new SdkInfoBuilder();
            sdkInfo = deviceInfo.build(ctx, "100", "TMUpdateSDK", "100", "", "NA",
                    SdkEnv.current.ordinal());
            counter = 0;
            initialized = true;
        }

        return true;
    }

    public void init(Context ctx) {
        context = ctx;
        initSdkOnce(context);
    }

    public int getNetworkType() {
        int type = 0;
        try {
            if (null == context) {
                return type;
            }

            // -1 is the denied result of the permission check; without the permission the type
            // stays 0.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == -1) {
                return type;
            }

            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity == null) {
                return type;
            }

            NetworkInfo active = connectivity.getActiveNetworkInfo();
            if (active == null) {
                return type;
            }

            // Only Wi-Fi and mobile connections get a code; other connection types keep 0.
            if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (active.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = active.getSubtype();
                // LTE and subtype 19 give 4, UMTS gives 3, GPRS, EDGE and CDMA give 2, and any
                // other mobile subtype gives 3.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case 19: // LTE carrier aggregation
                        type = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        type = 3;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        type = 2;
                        break;
                    default:
                        type = 3;
                        break;
                }
            }
        } catch (Exception e) {
        }

        return type;
    }

    public String getCellInfo() {
        String info = "";

        TelephonyManager manager = (TelephonyManager) (context
                .getSystemService(Context.TELEPHONY_SERVICE));
        String networkOperator = manager.getNetworkOperator();
        int nOperator = -1, mOperator = -1;
        // The first three digits are the country code and the rest the network code, so "31026"
        // gives 310 and 26; strings of three characters or fewer keep -1 for both.
        if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
            nOperator = Integer.parseInt(networkOperator.substring(0, 3));
            mOperator = Integer.parseInt(networkOperator.substring(3));
        }

        int lac = -1, cid = -1;
        try {
        // On code 4 only the first reported cell is read, and only if it is LTE, giving its
        // tracking area code and cell id; other types use the legacy cell location by phone type.
        if (getNetworkType() == 4) { // LTE
            List<CellInfo> infoLists = manager.getAllCellInfo();
            if ((infoLists != null) && (infoLists.size() > 0)) {
                CellInfo cellInfo = infoLists.get(0);
                if (cellInfo instanceof CellInfoLte) {
                    CellIdentityLte identityLte = ((CellInfoLte) cellInfo)
                            .getCellIdentity();
                    lac = identityLte.getTac();
                    cid = identityLte.getCi();
                }
            }
        } else {
            switch (manager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    GsmCellLocation gsmCell = (GsmCellLocation) manager.getCellLocation();
                    if (null != gsmCell) {
                        lac = gsmCell.getLac();
                        cid = gsmCell.getCid();
                    }
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    CdmaCellLocation cdmaCell = (CdmaCellLocation) manager.getCellLocation();
                    if (null != cdmaCell) {
                        // For CDMA the network id stands in the area slot and the base station id
                        // in the cell slot.
                        lac = cdmaCell.getNetworkId();
                        cid = cdmaCell.getBaseStationId();
                    }
                    break;
                default:
                    break;
            }
        }
        } catch (SecurityException e) {
            // Without a location permission the cell parts stay -1.
        }

        // Unknown parts stay -1, so with nothing known the result is "-1:-1:-1:-1".
        info = nOperator + ":" + mOperator + ":" + lac + ":" + cid;
        return info;
    }

    public String getNetworkDescription() {
        String ret = "";
        int type = getNetworkType();
        // No usable connection gives an empty string.
        if (type == 0) {
            return ret;
        } else if (type == 1) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String ssid = "";
            if (null != info) {
                ssid = info.getSSID();
            }
            // Quotes around the SSID are stripped, so a network reported as "home" in quotes gives
            // "1:home".
            ret = type + ":" + ssid.replace("\"", "");
        } else {
            String cell = getCellInfo();
            // A mobile connection gives the type code followed by the cell string, for example
            // "4:310:26:1234:5678".
            ret = type + ":" + cell;
        }
        return ret;
    }

    public String getSdkInfo() {
        return sdkInfo;
    }
}
