/*
 * Receives YSDK notifications for login, wake-up, payment, crash reporting and anti-addiction
 * rules, and turns them into calls on the Tsdk singleton or into XXSDK.onResult codes. A login
 * notification is stored on Tsdk before any filtering. Flag 3105 logs out at once, and all other
 * flags are handled only while Tsdk reports a login in progress. Payment results either go on to
 * payByBalance or are reported as failures. Account-mismatch wake-ups open a dialog so the player
 * can choose which account to keep.
 */
package com.a.b.c.b;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.AntiAddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

public class YSDKCallback implements UserListener, BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {

    private static final String TAG = "xinxin";

    public YSDKCallback() {
        Log.i(TAG, "YSDKCallback");
    }

    @Override
    public void OnLoginNotify(UserLoginRet userLoginRet) {
        if (userLoginRet == null) {
            Log.e(TAG, "ret: is null");
            return;
        }
        Log.e(TAG, "login notify:" + userLoginRet.flag);
        Log.e(TAG, "logincallback ret tostring:" + userLoginRet.toString());
        Log.e(TAG, "login getLoginType:" + userLoginRet.getLoginType());

        // The result is stored even for notifications that are ignored below, so Tsdk always holds
        // the latest one.
        Tsdk.getInstance().setmRet(userLoginRet);
        // This check comes before the isInvokeLogin filter, so this flag logs out even when no
        // login was requested.
        if (userLoginRet.flag == 3105) {
            Tsdk.getInstance().logout();
            return;
        }

        // 没有调用登录接口，不接受这次notify
        if ( !Tsdk.getInstance().isInvokeLogin() ) {
            Log.e(TAG, "hasn't invoke ysdk.loign() , so return");
            return;
        }

        // Flag 0 hands the result to Tsdk.letUserLogin. Flag 3103 and any flag not listed call
        // YSDKApi.logout. The listed failure flags report code 5.
        switch (userLoginRet.flag) {
            case 0:
                YSDKApi.getLoginRecord(userLoginRet);
                Log.e(TAG, "ret.pf_key : " + userLoginRet.pf_key);
                Tsdk.getInstance().letUserLogin(userLoginRet);
                break;

            case 3103:
                YSDKApi.logout();
                break;

            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 3100:
            case 3101:
                Log.e(TAG, "登录失败ret;;;;;flag==" + userLoginRet.flag);
                // These toasts are extra, not instead of the report: flags 2000 and 1004 still
                // reach onResult below.
                if (2000 == userLoginRet.flag) {
                    ToastUtils.toastShow(XXSDK.getInstance().getContext(), "尚未安装微信");
                }
                if (1004 == userLoginRet.flag) {
                    ToastUtils.toastShow(XXSDK.getInstance().getContext(), "尚未安装QQ");
                }
                // The message is the flag and the SDK text joined by a semicolon; for example,
                // flag 1004 with msg "x" sends "1004;x".
                XXSDK.getInstance().onResult(5, userLoginRet.flag + ";" + userLoginRet.msg);

                break;

            case 3105:
                Tsdk.getInstance().logout();
                break;
            default:
                YSDKApi.logout();
                break;
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {

    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        Log.i(TAG, "OnWakeupNotify ret = " + wakeupRet.flag);
        // Flags 0 and 3302 do nothing. Flag 3301 and any unknown flag log out. Flag 3303 asks the
        // player to pick an account.
        switch (wakeupRet.flag) {
            case 0:
                break;
            case 3301:
                YSDKApi.logout();
                break;
            case 3302:
                break;
            case 3303:
                // 异账号，当前唤起的帐号与本地的帐号不一致
                showDiffLogin();
                break;
            default:
                YSDKApi.logout();
                break;
        }
    }

    public void showDiffLogin(){
        // The builder is given the context from XXSDK, which the base adapter also stores as an
        // Activity, and show() needs an Activity context to display the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK.getInstance().getContext());
        builder.setTitle("异账号提示");
        builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
        // 监听本地账号按钮
        builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(XXSDK.getInstance().getContext(),"选择使用本地账号",Toast.LENGTH_LONG).show();
                // 显式使用本地账号
                if (!YSDKApi.switchUser(false)) {
                    XXSDK.getInstance().onResult(8, "logout success");
                }
            }
        });

        // 监听拉起账号按钮
        builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(XXSDK.getInstance().getContext(),"选择使用拉起账号",Toast.LENGTH_LONG).show();
                // 显式使用拉起账号
                if (!YSDKApi.switchUser(true)) {
                    XXSDK.getInstance().onResult(8, "logout success");
                }
            }
        });
        builder.show();
    }

    @Override
    public void OnPayNotify(PayRet ret) {

        if (ret == null) {
            Log.e(TAG,"ret is null");
            return;
        }

        Log.i(TAG,"ret.payState = " + ret.payState);
        // ret == 0 means the call went through, and payState then tells the outcome. Otherwise
        // ret.flag explains why it did not.
        if (ret.ret == 0) {
            switch (ret.payState){
                case 0: {
                    Log.e(TAG,"pay success. now to req charge to u8server");

                    // Payment success is not reported here: Tsdk.payByBalance takes over the next
                    // step.
                    Tsdk.getInstance().payByBalance();
                }
                break;
                case 2:
                    XXSDK.getInstance().onResult(11, "pay failed:" + ret.msg);
                    break;
                // Any other payState is ignored, so no result reaches the game for it.
                default:
                    break;
            }
        }
        else {
            switch (ret.flag) {
                // Flag 3100 is reported as a logout (code 8), not as a payment failure.
                case 3100://登出成功
                    XXSDK.getInstance().onResult(8, "logout success");
                    break;
                case 4002:

                    XXSDK.getInstance().onResult(11, "支付失败，参数错误" + ret.toString());
                    break;
                // Flag 4001 is ignored on purpose, so no pay result is sent for it.
                case 4001:
                    break;
                // Every other flag is reported as a pay failure (code 11), with the whole PayRet
                // text appended.
                default:
                    XXSDK.getInstance().onResult(11, "支付异常" + ret.toString());
                    break;

            }

        }
    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Returning null attaches no extra data to crash reports.
        return null;
    }

    /**
     * Likewise, null attaches no extra message.
     */
    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }


    @Override
    public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
        // The cases on ruleFamily are empty, so every result with ret 0 goes to
        // YSDKApiManager.executeInstruction whatever its rule, and results with a nonzero ret are
        // dropped.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_guset":
                    break;
                case "xg_work_tip":
                    break;
                case "xg_work_noplay":
                    break;
                case "xg_holiday_tip":
                    break;
                case "xg_holiday_noplay":
                    break;
                case "xg_alltime_noplaytime":
                    break;
            }
            //指令分发
            YSDKApiManager.executeInstruction(antiAddictRet);

        }
    }

    @Override
    public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
        // The behaviour is the same as for login limits: every ret-0 result is dispatched and the
        // rest are ignored.
        if (antiAddictRet.ret == 0) {
            switch (antiAddictRet.ruleFamily) {
                case "xg_guset":
                    break;
                case "xg_work_tip":
                    break;
                case "xg_work_noplay":
                    break;
                case "xg_holiday_tip":
                    break;
                case "xg_holiday_noplay":
                    break;
                case "xg_alltime_noplaytime":
                    break;
            }
            //指令分发
            YSDKApiManager.executeInstruction(antiAddictRet);

        }

    }

    @Override
    public void onWindowClose() {
        Log.e(TAG, "onWindowClose: 请重新登录游戏");
        Tsdk.getInstance().startLoginActivity();
    }

}
