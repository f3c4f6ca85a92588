/*
 * Forwards logging and analytics hooks to a reporter loaded by reflection from
 * com.zennolio.logreport.LogReportSDK, as a lazily created singleton. Before setting up that
 * reporter, initLogReport uploads any saved crash text. The upload happens when the app metadata
 * has the channel id key and the stored crash info is non-empty. It posts the text with type 3 and
 * the saved error time, and deletes the stored info only after a successful reply, so a failed
 * upload is sent again on a later initLogReport call. Every other method checks for a null
 * reporter and otherwise passes its arguments straight through.
 */
package com.zennolio.logreport;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxCrashHandlerInfoUtils;

public class LogReportUtils {
    private static LogReportUtils defaultInstance;
    private LogReportAdapter reportSDK;

    public LogReportUtils(){
        try{
            // If the class is absent, abstract or not accessible, the stack trace is printed and
            // reportSDK stays null; every method below then does nothing, apart from the crash
            // upload in initLogReport.
            reportSDK = (LogReportAdapter) Class.forName("com.zennolio.logreport.LogReportSDK").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation: the inner null test stops two threads that both saw null from
     * building separate instances.
     */
    public static LogReportUtils getDefault(){
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }


    public void initDataReport(Application application){
        if(null == reportSDK){
            return;
        }
        reportSDK.initDataReport(application);
    }

    // 上报已保存的崩溃日志，然后初始化日志sdk
    public void initLogReport(Context application, Bundle bundle){
        //日志报错
        try {
            // When this metadata lookup returns null, the crash upload is skipped entirely.
            Object channelId = XXHttpUtils.getObjectFromMateData(application, "XINXIN_CHANNELID");
            if(null != channelId){
                // TextUtils.isEmpty treats null and an empty string alike, so in either case no
                // request is sent.
                String msg = XxCrashHandlerInfoUtils.getCrashHandlerInfo(application);
                if (!TextUtils.isEmpty(msg)) {
                    // The error_time value comes from the ERRORLOGTIME preference, or an empty
                    // string when it is unset. The outcome is delivered to the callback below.
                    XxHttpUtils.getInstance().post()
                            .url(BaseService.getInstance().SDK_ERRORLOG_URL())
                            .addParams("msg", msg)
                            .addParams("type", "3")
                            .addParams("error_time", SPUtils.get(application, "ERRORLOGTIME","").toString())
                            .build()
                            .execute(new Callback<BaseData>(BaseData.class) {
                                @Override
                                protected void onError(int code, String msg) {
                                }

                                @Override
                                protected void onNext(BaseData returnData) {
                                    Log.i("xinxin","\u9519\u8bef\u65e5\u5fd7\u4e0a\u62a5");
                                    // Clearing only on success means each stored crash text stays
                                    // until one upload is confirmed.
                                    XxCrashHandlerInfoUtils.delCrashHandlerInfo(application);
                                }
                            });
                }
            }
        } catch (Exception e) {
            // Any exception while reading metadata or building the request is printed and
            // swallowed, so the reporter setup below still runs.
            e.printStackTrace();
        }
        //日志打点
        if(null == reportSDK){
            // With no reporter, only the reporter setup is skipped; the crash upload above has
            // already been attempted.
            return;
        }
        // The Bundle argument is not passed on; the reporter receives only the context.
        reportSDK.initLogReport(application);
    }


    public void onResumeReport() {
        if(null == reportSDK){
            return;
        }
        reportSDK.onResumeReport();
    }

    public void onPauseReport() {
        if(null == reportSDK){
            return;
        }
        reportSDK.onPauseReport();

    }


    //=====================上报Activity实现方法========================//
    public void onRegisterSuccReport(LoginReturn loginReturn) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onRegisterReport(loginReturn);
    }

    public void onRegisterErrorReport(int code, String msg) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onRegisterErrorReport(code, msg);
    }

    public void onLoginReport(LoginReturn loginReturn) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onLoginReport(loginReturn);
    }

    public void onOrderReport(XXPayParams xxPayParams) {
        if(null == reportSDK){
            return;
        }
        // Reaches the one hook that LogReportAdapter leaves abstract, so every reporter that loads
        // here has its own implementation.
        reportSDK.onOrderReport(xxPayParams);
    }

    public void onPayReport(XXPayParams xxPayParams, boolean isPaySucc) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onPayReport(xxPayParams, isPaySucc);
    }

    public void onSimulatePayReport(String productCode, boolean isPaySucc) {
        if(null == reportSDK){
            return;
        }
        // productCode is forwarded into the reporter's productId parameter.
        reportSDK.onSimulatePayReport(productCode, isPaySucc);
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onEventReport(Object object)
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onEventReport(object);
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onNewIntentReport(Intent intent) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onNewIntentReport(intent);
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onStopReport()
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onStopReport();
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onDestroyReport()
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onDestroyReport();
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onRestartReport()
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onRestartReport();
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onConfigurationChangedReport(Configuration newConfig)
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onConfigurationChangedReport(newConfig);
    }

    /**
     *重写Activity中这个方法根据上报需求
     */
    public void onSaveInstanceStateReport(Bundle outState)
    {
        if(null == reportSDK){
            return;
        }
        reportSDK.onSaveInstanceStateReport(outState);
    }

    public void onSubmitExtendDataReport(XXUserExtraData userExtraData) {
        if(null == reportSDK){
            return;
        }
        reportSDK.onSubmitExtendDataReport(userExtraData);
    }
}
