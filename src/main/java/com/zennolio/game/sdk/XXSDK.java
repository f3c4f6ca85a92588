/*
 * A lazily created singleton that routes the game's Application and Activity lifecycle calls to
 * plugin objects and passes login results back to the game. onAppAttachBaseContext has to run
 * first. In the main process it loads the plugin config, reads the SDK params and meta-data, and
 * creates the proxy listeners named in the meta-data; onAppCreate and onAppConfigurationChanged
 * then notify those listeners. init stores the Activity and starts the user and pay plugins, and
 * each Activity lifecycle method is forwarded to every registered XXActivityCallback. Both login
 * paths, the HTTP extLogin call in onLoginResult and the local onTanwanLoginResult, end in
 * onAuthResult, which stores the user and notifies every XXSDKListener.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.callback.XxTwiceLoginCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.ThridLoginBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入SDK
 */
public class XXSDK {
    /**
     * 默认包名
     */
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.b";

    /**
     * The single shared instance, created on the first getInstance call; the private constructor
     * stops other code from making more.
     */
    private static XXSDK instance;

    /**
     * 逻辑渠道前缀
     **/
    private static final String LOGIC_CHANNEL_PREFIX = "Xinxinchannel_";

    /**
     * 游戏配置的代理类名
     **/
    private static final String APP_GAME_NAME = "TW_Game_Application";
    /**
     * 多个proxy代理类,使用,隔开
     **/
    private static final String APP_PROXY_NAME = "XINXIN_APPLICATION_PROXY_NAME";


    /**
     * 初始化的 Activity
     */
    private Activity context;

    /**
     * 初始化渠道 获取的 ApplicationInfo 的 Bundle
     */
    private Bundle metaData;

    /**
     * 逻辑渠道
     */
    private int channel;

    /**
     * SDK 初始化参数
     */
    public XXSDKParams developInfo;


    /**
     * 用户ID
     */
    private String sdkUserID = null;

    /**
     * 用户实例
     */
    private XxUser user = null;


    /**
     * 主线程Handler
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 事件监听列表
     */
    private List<XXSDKListener> listeners = new ArrayList<>();

    /**
     * Activity和生命周期回调列表
     */
    private List<XXActivityCallback> activityCallbacks = new ArrayList<>(1);


    /**
     * Application生命管理
     */
    public Application application;


    /**
     * proxy代理类list
     */
    private List<XXApplicationListener> applicationListeners = new ArrayList<>(2);


    private XXSDK() {

    }


    /**
     * Optional single listener: onAuthResult calls its onSucceed for a successful user, and the
     * extLogin error path calls its onError. Setting a new one replaces the old one.
     */
    private LoginForResultListern loginForResultListern;

    public LoginForResultListern getLoginForResultListern() {
        return loginForResultListern;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }


    /**
     * Called with onAuthFail only when the extLogin request in onLoginResult fails.
     */
    private XxTwiceLoginCallback twTwiceLoginCallback;

    public XxTwiceLoginCallback getTwTwiceLoginCallback() {
        return twTwiceLoginCallback;
    }

    public void setTwTwiceLoginCallback(XxTwiceLoginCallback twTwiceLoginCallback) {
        this.twTwiceLoginCallback = twTwiceLoginCallback;
    }


    /**
     * Returns the same object on every call after the first one.
     */
    public static XXSDK getInstance() {
        if (instance == null) {
            instance = new XXSDK();
        }
        return instance;
    }

    /**
     * 获取初始化信息
     *
     * @return
     */
    public XXSDKParams getSDKParams() {

        return developInfo;
    }

    /**
     * 获取渠道配置的metaData参数
     *
     * @return
     */
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取渠道信息
     *
     * @return
     */
    public int getLogicChannel() {
        // A positive channel is cached and returned as is. A channel of zero means "not found
        // yet", so a missing channel is looked up again on every call. A found value such as "12"
        // is parsed to 12.
        if (channel > 0) {
            return channel;
        }
        String logicChannel = XXSDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(logicChannel))
            channel = Integer.valueOf(logicChannel);
        else
            channel = 0;
        return channel;
    }

    /**
     * 期望日志上报的 渠道号
     */
    public int getCurrChannel() {
        // Reads TW_Channel from the SDK params; returns 0 if the params are not loaded yet (before
        // onAppAttachBaseContext) or the key is absent.
        int currChannel = 0;
        if (developInfo != null && developInfo.contains("TW_Channel")) {
            currChannel = developInfo.getInt("TW_Channel");
        }
        return currChannel;
    }

    /**
     * 获取应用ID
     *
     * @return
     */
    public int getAppID() {
        // Returns 0 when the params are not loaded or TW_APPID is missing, so callers cannot tell
        // "unset" from an explicit 0.
        int appId = 0;
        if (developInfo != null && developInfo.contains("TW_APPID")) {
            appId = developInfo.getInt("TW_APPID");
        }
        return appId;
    }

    /**
     * 获取应用Key
     *
     * @return
     */
    public String getAppKey() {
        // Returns an empty string when the key is missing, unlike getAuthURL, which returns null
        // in that case.
        String appKey = "";
        if (developInfo != null && developInfo.contains("TW_APPKEY")) {
            appKey = developInfo.getString("TW_APPKEY");
        }
        return appKey;
    }

    /**
     * 判断是否自有渠道
     *
     * @return
     */
    public boolean isAuth(String gameGChannerID) {
        // The argument is parsed as JSON, and a platflag of "1" returns true at once. For any
        // other flag, or for text that is not JSON, the result depends only on whether TW_AUTH_URL
        // is configured. Example: {"platflag":"0"} with no TW_AUTH_URL gives false.
        try {
            JSONObject jsonObj = new JSONObject(gameGChannerID);
            String flag = jsonObj.optString("platflag");
            if (flag.equals("1")) {
                Log.i("xinxin", "gt flag : " + flag);
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (getAuthURL() == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取验证链接
     *
     * @return
     */
    public String getAuthURL() {
        String authUrl = null;
        if (developInfo != null && developInfo.contains("TW_AUTH_URL")) {
            authUrl = developInfo.getString("TW_AUTH_URL");
        }
        return authUrl;
    }

    /**
     * 获取SDK版本代码
     *
     * @return
     */
    public String getSDKVersionCode() {
        String sdkVerCode = "";
        if (developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE")) {
            sdkVerCode = developInfo.getString("TW_SDK_VERSION_CODE");
        }
        return sdkVerCode;
    }

    /**
     * 设置事件回调接口, 这个接口用于向游戏反馈结果
     *
     * @param listener
     */
    public void setSDKListener(XXSDKListener listener) {
        // Ignores null and any listener already in the list (compared with equals), so registering
        // twice does not double the callbacks. Nothing in this class ever removes a listener.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 添加Activity回调接口,这个接口用于通知渠道Activity的生命周期
     *
     * @param callback
     */
    public void setActivityCallback(XXActivityCallback callback) {
        // Uses the same rule as setSDKListener: null and repeated callbacks are ignored, and the
        // list only grows.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    /**
     * 获取渠道application
     *
     * @return
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * 获取渠道的认证用户
     *
     * @return
     */
    public XxUser getUser() {
        return user;
    }

    /**
     * Clears only the user object; sdkUserID keeps its last value.
     */
    public void setUserNull() {
        this.user = null;
    }

    /**
     * 接入方需要从Application的Create里面调用这个方法
     *
     * @param application 程序的Application
     */
    public void onAppCreate(Application application) {
        // Other processes of the app return here, so they set up no crash handler, reporting or
        // proxy listeners, and application stays null for them.
        if (!isMainProgress(application)) {
            return;
        }

        this.application = application;

        // Crash handling and log reporting are set up before the proxy listeners receive
        // onTwProxyCreate.
        XxCrashHandler crashHandler = XxCrashHandler.getInstance();
        crashHandler.init(application);
        LogReportUtils logReportUtils = LogReportUtils.getDefault();
        logReportUtils.initDataReport(application);
        // JLibrary.InitEntry runs only on Android Q and above. Any exception it throws is printed
        // and startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                /*初始化应用程序SDK*/
                JLibrary.InitEntry(application);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These listeners are built in onAppAttachBaseContext; if that method did not run earlier,
        // the list is empty and nothing is notified.
        for (XXApplicationListener listener : applicationListeners) {
            listener.onTwProxyCreate();
        }
    }

    /**
     * 接入方需要在Application的attachBaseContext里面调用这个方法
     *
     * @param application
     * @param context
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        if (!isMainProgress(application)) {
            return;
        }
        // Clearing first makes a repeated attach call rebuild the list instead of adding duplicate
        // listeners.
        applicationListeners.clear();

        // A missing plugin config file is only logged; the params and meta-data are still read
        // below.
        try {
            XXPluginFactory.getInstance().loadPluginInfo(context);
        } catch (FileNotFoundException e) {
            Log.w("xinxin", "fail to load xinxin_plugin_config.xml");
        }
        developInfo = XXPluginFactory.getInstance().getSDKParams(context);
        metaData = XXPluginFactory.getInstance().getMetaData(context);
        // The value is a comma-separated list of class names. For example, "a.B,,.C" gives a.B and
        // DEFAULT_PKG_NAME + ".C"; the empty entry is skipped, and classes that fail to load are
        // left out.
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyNames = metaData.getString(APP_PROXY_NAME);
            Log.i("xinxin", "proxyApplicationNames : " + proxyNames);
            String[] query = proxyNames.split(",");
            if (null != query) {
                for (String className : query) {
                    if (!TextUtils.isEmpty(className)) {
                        Log.d("xinxin", "add a new application listener:" + className);
                        XXApplicationListener listener = newApplicationInstance(application, className);
                        if (null != listener) {
                            applicationListeners.add(listener);
                        }
                    }
                }
            }
        }
        // The game's own application class is added last, so it receives each proxy event after
        // all the proxy listeners.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameApplicationName = metaData.getString(APP_GAME_NAME);
            XXApplicationListener listener = newApplicationInstance(application, gameApplicationName);
            if (null != listener) {
                Log.e("xinxin", "add a game application listener:" + gameApplicationName);
                applicationListeners.add(listener);
            }
        }

        // Listeners are told about attachBaseContext in list order: proxies in their config order,
        // then the game class.
        for (XXApplicationListener listener : applicationListeners) {
            listener.onTwProxyAttachBaseContext(context);
        }
    }


    /**
     * 接入方在Application里面需要调用这个方法
     *
     * @param newConfig
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // There is no process check here. In a non-main process the listener list was never
        // filled, so this loop does nothing.
        for (XXApplicationListener listener : applicationListeners) {
            listener.onTwProxyConfigurationChanged(newConfig);
        }
    }

    // 判断当前进程是否是主进程
    private boolean isMainProgress(Application application) {
        // The main process is the entry whose pid equals ours and whose name equals the package
        // name; a process named like "pkg:remote" fails the name test.
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private XXApplicationListener newApplicationInstance(
            Application application, String name) {
        // Null or empty names give null, and the caller skips them.
        if (null == name || XXSDKTools.isNullOrEmpty(name)) {
            return null;
        }

        String name2 = name;
        // A name starting with a dot is resolved against DEFAULT_PKG_NAME, e.g. ".Foo" becomes
        // DEFAULT_PKG_NAME + ".Foo".
        if (name2.startsWith(".")) {
            name2 = DEFAULT_PKG_NAME + name2;
        }

        Class<?> delegate = null;
        XXApplicationListener proxyApplication = null;
        // The class needs an accessible no-argument constructor. Load or instantiation failures
        // are printed and return null. A class that does not implement XXApplicationListener
        // throws ClassCastException, which this method does not catch.
        try {
            delegate = Class.forName(name2);
            proxyApplication = (XXApplicationListener) delegate.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return proxyApplication;
    }


    // =====================================//

    /**
     * 接入方需要从Activity的onCreate中调用这个方法
     *
     * @param activity
     */
    public void init(Activity activity) {
        // The Activity is kept for getContext and as the fallback in runOnMainThread. Errors from
        // plugin init are printed, not rethrown, so this method always returns normally.
        this.context = activity;
        try {
            XinxinUser.getInstance().init();

            XinxinPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 在主线程执行
     *
     * @param runnable 回调
     */
    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is set when the object is created, so the post branch is the one
        // taken. The runnable is queued on the main looper even when the caller is already on the
        // main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    /**
     * 获取当前Activity
     *
     * @return
     */
    public Activity getContext() {
        return context;
    }

    /**
     * SDK事件信息返回
     *
     * @param code
     * @param msg
     */
    public void onResult(int code, String msg) {
        // Sends the code and message to each listener in registration order, on the caller's
        // thread.
        for (XXSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }


    /**
     * GT登录返回
     */
    public void onLoginResult(String gameGChannerID) {
        // The loading dialog needs XxBaseInfo.gContext to be an Activity. Any failure to show it
        // is swallowed, so the request is still sent.
        try {
            XxLoadingDialog.showDialogForLoading((Activity) XxBaseInfo.gContext, XxBaseInfo.gContext.getString(XxUtils.addRInfo("string", "xinxin_serverentering")), true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a session object, phpsessid is sent as an empty string.
        String sid = "";
        if (XxBaseInfo.gSessionObj != null) {
            sid = XxBaseInfo.gSessionObj.getSessionid();
        }

        Log.e("xinxin", " xxsdk onLoginResult=" + gameGChannerID);

        // Posts the extLogin action with the channel id, the session id and the raw extension
        // string; the Callback parses the reply into a ThridLoginBean.
        XxHttpUtils.getInstance().postBASE_URL().addDo("extLogin")
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("phpsessid", sid)
                .addParams("extension", gameGChannerID)
                .build().execute(new Callback<ThridLoginBean>(ThridLoginBean.class) {
            @Override
            protected void onError(int errCode, String msg) {
                // This failure path shows a toast and notifies the two optional callbacks. It does
                // not go through onAuthResult, so the XXSDKListeners get no onAuthResult call and
                // user is not changed.
                Log.e("xinxin", " onLoginResult=" + msg);
                ToastUtils.toastShow(XxBaseInfo.gContext, msg);
                if (twTwiceLoginCallback != null) {
                    twTwiceLoginCallback.onAuthFail();
                }

                if (loginForResultListern != null) {
                    loginForResultListern.onError(errCode, msg);
                }
            }

            @Override
            protected void onNext(ThridLoginBean bean) {

                // The server user ID is parsed as an int, and the user is built with its success
                // flag set to true.
                user = new XxUser(Integer.parseInt(bean.getUserID()), bean.getThirdUserID(), bean.getUsername(), bean.getThirdUsername(), bean.getToken(), bean.getExtension(), true, bean.getBindPhone(), bean.getAdult());
                Log.e("xinxin", " xxsdk XxUser=" + user.toString());

                //登陆成功后，设置本地变量
                LoginReturn loginReturn = new LoginReturn();
                loginReturn.setUid(bean.getUserID());
                loginReturn.setRet(bean.getRet());
                loginReturn.setUname(bean.getUsername());
                // The shared session object is replaced only when XxConnectSDK reports isXinxin as
                // false.
                if (!XxConnectSDK.getInstance().isXinxin()) {
                    XxBaseInfo.gSessionObj = loginReturn;
                }

                // For channel id "56", a register report is sent before the login report.
                if ("56".equals(XxBaseInfo.gChannelId)) {
                    Log.i("xinxin", "start gdt-register");
                    LogReportUtils.getDefault().onRegisterSuccReport(loginReturn);
                }

                LogReportUtils.getDefault().onLoginReport(loginReturn);
                // onAuthResult stores the user and notifies the listeners before the token
                // callback below runs.
                onAuthResult(user);

                // 通知token结果回调
                if (getToketResultCallBack != null) {
                    // getUser returns the user that onAuthResult has just stored, so this passes
                    // its success flag.
                    getToketResultCallBack.getTokenResult(XXSDK.getInstance().getUser().isSuc());

                }

            }
        });
    }

    /**
     * 自有账号登录返回
     * @param loginReturn
     */
    public void onTanwanLoginResult(LoginReturn loginReturn) {
        // Unlike onLoginResult, a failure to show the dialog here is not caught and ends the
        // method before any login handling.
        XxLoadingDialog.showDialogForLoading((Activity) XxBaseInfo.gContext, XxBaseInfo.gContext.getString(XxUtils.addRInfo("string", "xinxin_serverentering")), true);
        XxUser xxUser;
        // If the report or the uid parse throws, onAuthResult(null) is called so listeners still
        // learn of the failure. Other throwables also trigger onAuthResult(null) and are then
        // rethrown.
        try {
            LogReportUtils.getDefault().onLoginReport(loginReturn);
            xxUser = new XxUser(Integer.valueOf(loginReturn.getUid()), loginReturn.getUname(), loginReturn.getSessionid(), true,loginReturn.getBindPhone(),
                    loginReturn.getAdult());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xinxin", " onTanwanLoginResult=" + e.toString());
            onAuthResult(null);
            return;
        } catch (Throwable t) {
            onAuthResult(null);
            throw t;
        }
        onAuthResult(xxUser);
    }

    /**
     * sdk登陆成功返回
     *
     * @param user
     */
    private void onAuthResult(XxUser user) {
        // Cancels the loading dialog first, for both success and failure.
        XxLoadingDialog.cancelDialogForLoading();

        LogUtil.e("xxsdk onAuthResult=" + user);
        // Only a non-null, successful user updates sdkUserID and user; otherwise the earlier
        // values stay. Every listener is still called below with the argument as given, which may
        // be null.
        if (user != null && user.isSuc()) {
            if (loginForResultListern != null) {
                loginForResultListern.onSucceed(user);
            }

            sdkUserID = user.getSdkUserID();
            this.user = user;
        }

        for (XXSDKListener listener : listeners) {
            listener.onAuthResult(user);
        }
    }


    /**
     * activity 的 onActivityResult 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("xinxin", "resultCode ====" + resultCode);
        // activityCallbacks is set when the object is created and never reassigned in this class,
        // so this null check and the matching ones below never skip the loop.
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * activity 的 onBackPressed 回调
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * activity 的 onCreate 回调
     *
     * @param bundle
     */
    public void onCreate(Bundle bundle) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onCreate(bundle);
            }
        }
    }

    /**
     * activity 的 onStart 回调
     */
    public void onStart() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }

    }

    /**
     * activity 的 onPause 回调
     */
    public void onPause() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    /**
     * activity 的 onResume 回调
     */
    public void onResume() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }

            List<XXActivityCallback> listeners = activityCallbacks;
            int size = listeners.size();
        }
    }

    /**
     * activity 的 onNewIntent 回调
     */
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    /**
     * activity 的 onStop 回调
     */
    public void onStop() {

        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }

    }

    /**
     * activity 的 onDestroy 回调
     */
    public void onDestroy() {

        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }

    }

    /**
     * activity 的 onConfigurationChanged 回调
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * activity 的 onRequestPermissionsResult 回调
     *
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * activity 的 onSaveInstanceState 回调
     *
     * @param outState
     */
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * activity 的 onRestart 回调
     */
    public void onRestart() {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * activity 的 onWindowFocusChanged 回调
     *
     * @param hasFocus
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (XXActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }


    /**
     * One-method callback that receives the success flag of the user stored after extLogin.
     */
    public interface GetToketResultCallBack {

        public void getTokenResult(boolean issuc);
    }


    /**
     * Called only at the end of the successful extLogin path in onLoginResult, never from
     * onTanwanLoginResult.
     */
    private GetToketResultCallBack getToketResultCallBack;

    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }
}
