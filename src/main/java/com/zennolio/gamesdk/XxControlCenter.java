/*
 * Singleton that holds the SDK's shared session queries and the payment dialog. pay checks the
 * order parameters, picks a dialog class by build flavor and either adds a new dialog or shows the
 * one already kept in xxPayDialog. It also maps the public orientation constants onto Android
 * sensor orientations in XxBaseInfo and routes auto login after registration to XxLoginControl.
 * Account and user id come from XxBaseInfo.gSessionObj, while the session token comes from the
 * XXSDK user.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.XxPayDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.slg.dialog.XxPayDialog_slg;

/**
 *
 * 该类用于中央控制各种事件
 */
public class XxControlCenter {


    private static final String TAG = "XxControlCenter";
    private static XxControlCenter instance;

    /**
     * Kept across pay calls so that a dialog already added can be shown again instead of being
     * stacked.
     */
    DialogFragment xxPayDialog;
    public static XxControlCenter getInstance() {
        if (instance == null) {
            instance = new XxControlCenter();
        }
        return instance;
    }

    /**
     * Defaults to true and is only read or changed through the two accessors below.
     */
    private boolean isContinue = true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid() + "");
    }

    public String getAccount(Context context) {
        return XxBaseInfo.gSessionObj.getUname();
    }

    /**
     * 调用支付
     *
     * @param payParams 支付信息
     * @param mPayPlatform
     */
    public void pay(final Context context, XXPayParams payParams, String mPayPlatform) {
        // Missing order parameters toast the user, log an error and record the
        // "get_pay_params_null" point, and no dialog opens.
        if (payParams == null) {
            ToastUtils.toastShow(context, "获取订单参数失败，请重新下单");
            Log.e("xinxin", "获取订单参数失败，请重新下单");
            PointUtils.getBurialPonit("get_pay_params_null", "");
            return;
        }

        // The "ui_sanguo" flavor uses the slg dialog class. Every other flavor name uses
        // XxPayDialog, and both branches follow the same steps.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_sanguo":
                // A new dialog replaces the kept one when none exists or it has no tag, that is,
                // when it was never added under "XxPayDialog".
                if (xxPayDialog == null || xxPayDialog.getTag() == null) xxPayDialog = new XxPayDialog_slg();
                // Only a fresh dialog receives these payParams and payPlatform. An already added
                // one is shown again with the arguments it was first created with. The context
                // must be an Activity, since it is cast to reach the fragment manager.
                if (!xxPayDialog.isAdded() && !xxPayDialog.isVisible() && !xxPayDialog.isRemoving() && xxPayDialog.getTag() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payParams", payParams);
                    bundle.putString("payPlatform", mPayPlatform);
                    xxPayDialog.setArguments(bundle);
                    ((Activity) context).getFragmentManager().beginTransaction().add(xxPayDialog, "XxPayDialog").commitAllowingStateLoss();
                } else {
                    ((Activity) context).getFragmentManager().beginTransaction().show(xxPayDialog).commitAllowingStateLoss();
                }
                break;

            default:
                if (xxPayDialog == null || xxPayDialog.getTag() == null) xxPayDialog = new XxPayDialog();
                if (!xxPayDialog.isAdded() && !xxPayDialog.isVisible() && !xxPayDialog.isRemoving() && xxPayDialog.getTag() == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payParams", payParams);
                    bundle.putString("payPlatform", mPayPlatform);
                    xxPayDialog.setArguments(bundle);
                    ((Activity) context).getFragmentManager().beginTransaction().add(xxPayDialog, "XxPayDialog").commitAllowingStateLoss();
                } else {
                    ((Activity) context).getFragmentManager().beginTransaction().show(xxPayDialog).commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * 设置sdk旋屏的方向
     * @param screenOrientation
     */
    public void setScreenOrientation(int screenOrientation) {
        // For example, XxAPI.SCREEN_ORIENTATION_LANDSCAPE (1) becomes
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE, and an unknown value such as 5 falls to the default
        // of free sensor rotation.
        int tmpOrientation = 0;
        switch (screenOrientation) {
            case XxAPI.SCREEN_ORIENTATION_PORTRAIT:
                tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case XxAPI.SCREEN_ORIENTATION_LANDSCAPE:
                tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        XxBaseInfo.screenOrientation = tmpOrientation;
    }

    public void autoLogin(Context context, String username, String pwd, String openId, boolean isAuto) {
        XxLoginControl.getInstance().startAutoLogin(context,username,pwd,openId,isAuto);
    }

    /**
     * Returns null unless isLogin passes and XXSDK has a current user, in which case it returns
     * that user's token.
     */
    public String getSessionId(Context context) {
        if (!isLogin(context)) {
            return null;
        }
        if (XXSDK.getInstance().getUser()!=null) {
            return XXSDK.getInstance().getUser().getToken();
        }
        return null;

    }

    public String getUserID() {
        // The XXSDK user only gates the result. The id returned is the session object's uid turned
        // into a string.
        if (XXSDK.getInstance().getUser() != null) {
            return XxBaseInfo.gSessionObj.getUid() + "";
        }
        return null;


    }

    public String getVersion() {
        return XxBaseInfo.gVersion;
    }


    /**
     * 注册成功后自动登录
     * @param context
     * @param username
     * @param pwd
     * @param openId
     * @param isAuto
     */
    public void registerSuccess(Context context, String username, String pwd, String openId, boolean isAuto) {
        // A successful registration reuses the auto-login path with the same credentials and
        // flags.
        autoLogin(context,username,pwd,openId,isAuto);
    }
}
