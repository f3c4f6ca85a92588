package oicq.wlogin_sdk.request;

/**
 * Stand-in for the QQ sign-in SDK's request settings (the SDK is not served): the app's sign-in
 * id and login flags, none set by default.
 */
public class RequestConfig {
    public static int loginFlags;
    public static boolean isDebugMode;
    public static int appId;
}
