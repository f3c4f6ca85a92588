/*
 * Builds the SDK's service endpoint URLs from a single shared instance. Each URL method joins a
 * scheme-and-subdomain prefix constant, a host field and a fixed path. The host in DOMAIN is
 * chosen once, when the instance is created, from XxBaseInfo.gFlavorName, so the flavor must be
 * set before getInstance is first called. getDOMAINS offers a host list that starts with the same
 * host.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import java.util.ArrayList;

public class BaseService extends HttpUtility {

    public static final String COMMON_DOMAIN_FACE = "https://face.";
    public static final String COMMON_DOMAIN_IMAGE = "https://image.";
    public static final String COMMON_DOMAIN_FACES = "https://face.";
    public static final String COMMON_DOMAIN_POSTER = "https://poster.";
    public static final String COMMON_DOMAIN_BDLOGS = "https://bdlogs.";
    public static final String COMMON_DOMAIN_ADNOTIFY = "https://adnotify.";

    /**
     * Private, so the only instance is the one created by BaseUrlInner.
     */
    private BaseService() {
    }

    public ArrayList<String> DOMAINS = new ArrayList<>();
    /**
     * Evaluated once at construction: flavor "ui_haizei" gives "sdk-alt.example", and any other
     * value, including the default empty string, gives "sdk-main.example".
     */
    private String domain = "ui_haizei".equals(XxBaseInfo.gFlavorName)? "sdk-alt.example" : "sdk-main.example";

    /**
     * Static and fixed to the main host, so unlike USER_AGREEMENTURL() it does not follow the
     * flavor-selected host.
     */
    public static String USER_AGREEMENTURL = "https://image.sdk-main.example/html/user_agreement.html";

    /**
     * Copied from domain at construction, and every URL method except GAME_URL reads it.
     * Reassigning it redirects those methods but leaves the first entry that getDOMAINS adds
     * unchanged.
     */
    public String DOMAIN = domain;

    public String GAMEDOMAIN = "game-host.example";//游戏专用

    /**
     * Keeps a list that already has entries. A null or empty list is replaced by two entries: the
     * flavor host followed by "sdk-backup.example".
     */
    public ArrayList<String> getDOMAINS(){
        if(DOMAINS!=null && DOMAINS.size()>0){

        }else{
            DOMAINS = new ArrayList<>();
            DOMAINS.add(domain);
            DOMAINS.add("sdk-backup.example");
        }
        return DOMAINS;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, and class initialization
     * creates the instance once even with concurrent callers.
     */
    private static class BaseUrlInner {
        private static BaseService singletonStaticInner = new BaseService();
    }

    public static BaseService getInstance() {
        return BaseUrlInner.singletonStaticInner;
    }

    public String GAME_URL() {
        return COMMON_DOMAIN_FACE + GAMEDOMAIN + "/h5InGame/?";
    }

    public String BASE_ACCOUNT_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/index.php";
    }

    public String SUBMIT_DATA(){
        return COMMON_DOMAIN_POSTER + DOMAIN + "/face/andUserInfo.php";
    }

    public String Login_Pay_Type(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/lyZt.php";
    }

    public String BASE_PAY_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/pm.php";
    }

    public String LOG_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/log.php";
    }

    public String SDK_ERRORLOG_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/sdkErrorLog.php";
    }

    public String USER_AGREEMENTURL(){
        return COMMON_DOMAIN_IMAGE + DOMAIN + "/html/user_agreement.html";
    }

    public String BASE_ACTIVATE_URL(){
        return COMMON_DOMAIN_POSTER + DOMAIN + "/face/tj.php";
    }

    public String BASE_P_CHANGE(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/p_change.php";
    }

    public String GDT_SUCCESS_REPORT(){
        // Ad-notification endpoints carry the route in the r query parameter rather than in the
        // path.
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=gdt/success-report";
    }

    public String GDT_PAY_REPORT(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=gdt/pay";
    }

    public String TT_REPORT_RULE(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=TouTiao/report-rule";
    }

    public String TT_REPORT_COLLECT(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/api/index.php?c=touTiao&a=collect";
    }

    public String TT_REPORT_SUCCESS(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=TouTiao/success-log";
    }

    public String P_CHANGE(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/p_change.php";
    }

    public String POINT_ACTIVATION(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/tou_tiao_activation.php";
    }

    public String YSDK_QUERY_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/api/ysdk/query_new.php";
    }

    public String YSDK_PAY_URL(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/api/ysdk/callback.php";
    }

    public String PAY_CLOSE_LOG(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/mpsw/payCloseLog.php";
    }

    public String MEDIA_REPORT_RULE(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=Sdk/report-rule";
    }

    public String MEDIA_REPORT_SUCCESS(){
        return COMMON_DOMAIN_ADNOTIFY + DOMAIN + "/mvc/web/index.php?r=Sdk/success-log";
    }

    public String EVENT_TRACE(){
        // Event tracing, heartbeat and log upload go to the bdlogs subdomain of the same host.
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/event_trace";
    }

    public String EVENT_HEART(){
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/heart";
    }

    public String EVENT_UP_LOG(){
        return COMMON_DOMAIN_BDLOGS + DOMAIN + "/sdk/up_log";
    }

    public String TENCENT_WX_AUTHOR(){
        return COMMON_DOMAIN_FACE + DOMAIN + "/api/index.php?c=Third&a=partnerAuthorizeCallback";
    }
}
