/*
 * Gives every report hook of LogReportBuild an empty body except onOrderReport, so a concrete
 * reporter extends this class and overrides only the events it needs. Any hook it leaves alone is
 * a silent no-op. The class stays abstract, and because onOrderReport is not implemented here,
 * each concrete subclass must supply it. Both facades cast the class they load by reflection to
 * this type, so a reporter must extend it.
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

public abstract class LogReportAdapter extends LogReportBuild {
    //初始化
    @Override
    public void initDataReport(Application activity) {

    }

    @Override
    public void initLogReport(Context activity) {

    }

    @Override
    public void onResumeReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    //账号
    @Override
    public void onRegisterReport(LoginReturn loginReturn) {

    }

    @Override
    public void onRegisterErrorReport(int code, String msg) {

    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {

    }

    @Override
    public void onLogoutResult() {
    }

    @Override
    public void onLoginResult(String name, String password) {
    }

    @Override
    public void onRetainedReport(String p0, String p1) {

    }

    @Override
    public void onReport(String eventid, Object... args) {

    }

    @Override
    public void onIntervalReport(String eventid, Object... args) {

    }

    @Override
    public void onPayReport(XXPayParams XXPayParams, boolean isPaySucc) {

    }

    @Override
    public void onSimulatePayReport(String msg, boolean isPaySucc) {

    }

    @Override
    public void onExitResult() {
    }

    @Override
    public void onEventReport(Object object) {

    }

    /**
     * 意图动作
     */
    @Override
    protected void onNewIntentReport(Intent intent) {

    }

    /**
     * The four protected hooks keep the base class's protected access; same-package facades call
     * them directly.
     */
    @Override
    protected void onStopReport() {

    }

    @Override
    protected void onDestroyReport() {

    }

    @Override
    protected void onRestartReport() {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onSubmitExtendDataReport(XXUserExtraData userExtraData) {

    }

}
