/*
 * Forwards analytics and lifecycle reports to a reporter that is loaded by reflection, and is
 * itself a lazily created, process-wide singleton. The constructor tries to create
 * com.zennolio.logreport.BusReporter and keeps it as a LogReportAdapter; if loading fails, the
 * field stays null. Every public method checks for that null first and returns silently, so
 * callers can invoke any hook whether or not a reporter is present. Calls pass straight through
 * with no queueing, so a report made before initDataReport or initLogReport reaches the reporter
 * in that order.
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
import com.zennolio.gamesdk.utils.LogUtil;

public class DataReportUtils {
    /**
     * Created on the first getDefault call and then shared by all callers.
     */
    private static DataReportUtils defaultInstance;
    private LogReportAdapter reportSDK;
    private boolean isGetOrderSucc = false;

    public DataReportUtils() {
        try {
            // Loading by name keeps BusReporter out of compile-time dependencies. If the class is
            // absent, abstract or not accessible, only a stack trace is printed and reportSDK
            // stays null. A found class that is not a LogReportAdapter raises ClassCastException,
            // which is not among the caught types and so leaves the constructor.
            reportSDK = (LogReportAdapter) Class.forName("com.zennolio.logreport.BusReporter").newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation. The outer null test avoids taking the lock once the instance
     * exists, and the inner test stops two threads that both saw null from building two instances.
     */
    public static DataReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (DataReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new DataReportUtils();
                }
            }
        }
        return defaultInstance;
    }


    /**
     * Takes an Application, while initLogReport takes any Context; both are forwarded unchanged.
     */
    public void initDataReport(Application application) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.initDataReport(application);
    }

    /**
     * 在sdk初始化时，根据用户需求初始化日志sdk
     */
    public void initLogReport(Context application) {
        if (null == reportSDK) {
            return;
        }
        LogUtil.i("DataReportSdk initLogReport");
        reportSDK.initLogReport(application);
    }

    public void onResumeReport() {
        if (null == reportSDK) {
            return;
        }

        reportSDK.onResumeReport();
    }

    public void onPauseReport() {
        if (null == reportSDK) {
            return;
        }

        reportSDK.onPauseReport();

    }


    //=====================上报Activity实现方法========================//
    public void onRegisterSuccReport(LoginReturn loginReturn) {
        if (null == reportSDK) {
            return;
        }
        // Maps to the reporter's onRegisterReport; the Succ wording exists only on this side.
        reportSDK.onRegisterReport(loginReturn);
    }

    public void onRegisterErrorReport(int code, String msg) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onRegisterErrorReport(code, msg);
    }

    public void onLoginReport(LoginReturn loginReturn) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onLoginReport(loginReturn);
    }

    public void onLogoutReport() {
        if (null == reportSDK) {
            return;
        }
        // Forwards to the reporter's onLogoutResult, whose name differs from this method's.
        reportSDK.onLogoutResult();
    }

    public void onReport(String eventid, Object... args) {
        if (null == reportSDK) {
            return;
        }
        // The varargs array is passed through as received; a call with no extra values sends an
        // empty array.
        reportSDK.onReport(eventid, args);
    }

    public void onIntervalReport(String eventid, Object... args) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onIntervalReport(eventid, args);
    }

    public void onPayReport(XXPayParams xxPayParams, boolean isPaySucc) {
        if (null == reportSDK) {
            return;
        }
        // The logged flag is not changed by this call and does not affect what is forwarded.
        LogUtil.i("pay----------onPayReport--isGetOrderSucc:" + isGetOrderSucc);
        reportSDK.onPayReport(xxPayParams, isPaySucc);
    }

    public void onSimulatePayReport(String response, boolean isPaySucc) {
        if (null == reportSDK) {
            return;
        }
        // response becomes the reporter's first argument, which the base class names productId.
        reportSDK.onSimulatePayReport(response, isPaySucc);
    }

    /**
     * 打点sdk
     */
    public void onEventReport(Object object) {
        if (null == reportSDK) {
            return;
        }
        // Accepts any object; its interpretation is left entirely to the reporter.
        reportSDK.onEventReport(object);
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onNewIntentReport(Intent intent) {
        if (null == reportSDK) {
            return;
        }
        // This and the other protected reporter hooks below can be called because this class is in
        // the same package as LogReportBuild.
        reportSDK.onNewIntentReport(intent);
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onStopReport() {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onStopReport();
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onDestroyReport() {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onDestroyReport();
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onRestartReport() {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onRestartReport();
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onConfigurationChangedReport(newConfig);
    }

    /**
     * 重写Activity中这个方法根据上报需求
     */
    public void onSaveInstanceStateReport(Bundle outState) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onSaveInstanceStateReport(outState);
    }

    public void onSubmitExtendDataReport(XXUserExtraData userExtraData) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onSubmitExtendDataReport(userExtraData);
    }
}
