/*
 * Holds process-wide SDK state in public static fields that other classes read directly, such as
 * app id, channel, context and flavor. They must be assigned before URLs or log requests are
 * built. Only the session object is volatile.
 */
package com.zennolio.gamesdk.net.status;

import android.content.Context;
import android.content.res.Configuration;

import com.zennolio.gamesdk.net.model.LoginReturn;

public class XxBaseInfo {
    public static volatile LoginReturn gSessionObj=null;
    public static String gAppId= "";
    public static String gAppKey= "";
    public static String gChannelId;
    public static String gVersion= "3.4.3";
    public static String gDes= "";
    public static int isHaveAccountUpgrade= 0;
    public static String[] gImeis;
    public static String MIXED_SDK_URL= "";
    public static String gOAId= "";
    public static int gFloatViewPosition= 0;
    /**
     * Portrait until assigned.
     */
    public static int screenOrientation= Configuration.ORIENTATION_PORTRAIT;
    public static int gAgreementChecked= 1;
    public static Context gContext= null;
    public static boolean SDK_ENTER_BY_URL= false;

    /**
     * Read once, when BaseService's instance is built, to pick its host.
     */
    public static String gFlavorName = "";
}
