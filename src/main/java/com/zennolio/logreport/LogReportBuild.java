/*
 * Declares the full set of report hooks a reporter must handle: setup, activity lifecycle, account
 * events, ordering and payment, generic events and exit. Every hook returns void, so a reporter
 * cannot hand a result back to the facade that calls it. Most hooks are public; onNewIntentReport,
 * onStopReport, onDestroyReport and onRestartReport are protected, which limits direct callers to
 * subclasses and classes in the same package.
 */
package com.zennolio.logreport;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.net.model.LoginReturn;

public abstract class LogReportBuild {
    /**
     * 初始化
     * @param activity
     */
    public abstract void initDataReport(Application activity);
    public abstract void initLogReport(Context activity);

    public abstract void onResumeReport();
    public abstract void onPauseReport();

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    //账号
    public abstract void onRegisterReport(LoginReturn loginReturn);
    public abstract void onRegisterErrorReport(int code, String msg);
    public abstract void onLoginReport(LoginReturn loginReturn);
    public abstract void onLogoutResult();
    public abstract void onLoginResult(String name, String password);
    public abstract void onOrderReport(XXPayParams XXPayParams);
    public abstract void onPayReport(XXPayParams XXPayParams, boolean isPaySucc);
    /**
     * The first parameter is named productId here, but the facades pass a response or product code
     * into it; the second is the success flag.
     */
    public abstract void onSimulatePayReport(String productId, boolean isPaySucc);

    public abstract void onEventReport(Object object);
    protected abstract void onNewIntentReport(Intent intent);//意图动作
    protected abstract void onStopReport();
    protected abstract void onDestroyReport();
    protected abstract void onRestartReport();
    public abstract void onConfigurationChangedReport(Configuration newConfig);
    public abstract void onSaveInstanceStateReport(Bundle outState);
    public abstract void onSubmitExtendDataReport(XXUserExtraData userExtraData);
    public abstract void onExitResult();
    public abstract void onRetainedReport(String p0, String p1);
    /**
     * Takes a free-form event id plus any number of values. Both facades forward the varargs array
     * exactly as they receive it.
     */
    public abstract void onReport(String eventid, Object... args);
    public abstract void onIntervalReport(String eventid, Object... args);
}
