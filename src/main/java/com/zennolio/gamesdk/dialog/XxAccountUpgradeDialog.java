/*
 * Account-upgrade form where the user enters a new account name, a password and an SMS code.
 * Tapping the get-code button sends the account name and password to "accountUpCode" and starts
 * the button countdown on success. Tapping upgrade sends all three values to "accountUp". On
 * success the saved login record is swapped, the global session name is updated, the upgrade flag
 * is cleared and an AccountUpgradeEvent is posted for XxAccountDialog. Code -16 from either
 * request opens XxAccountUpgradeHintDialog.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.UpdaMobileCode;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

import org.json.JSONObject;

public class XxAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {


    private ImageView xinxin_iv_close_dia;
    private EditText xinxin_account_input_account;
    private EditText xinxin_et_ungraccount_password;
    /**
     * Stays null in the ui_mori flavour, which never looks it up.
     */
    private CheckBox xinxin_cb_upgrade_hide_show;
    private EditText xinxin_verificationcode_input;
    private CountDownTimerButton xinxin_btn_getverificationcode;
    private Button xinxin_btn_upgrade_account;

    @Override
    public String getLayoutId() {
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                return "mx_xinxin_dialog_account_upgrade";
            case "ui_mori":
                return "mr_xinxin_dialog_account_upgrade";
            default:
                return "xinxin_dialog_account_upgrade";
        }
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_account_input_account = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_input_account"));
        xinxin_et_ungraccount_password = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_ungraccount_password"));
        xinxin_verificationcode_input = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_verificationcode_input"));
        xinxin_btn_getverificationcode = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getverificationcode"));
        xinxin_btn_getverificationcode.setOnClickListener(this);
        xinxin_btn_upgrade_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_upgrade_account"));
        xinxin_btn_upgrade_account.setOnClickListener(this);


        // The ui_mori flavour skips the show/hide toggle. Every other flavour's layout must
        // contain the checkbox.
        switch (XxBaseInfo.gFlavorName){
            case "ui_mori":
                break;
            default:
                xinxin_cb_upgrade_hide_show = (CheckBox) view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_upgrade_hide_show"));
                xinxin_cb_upgrade_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checked shows the password as plain text and unchecked masks it. The
                        // cursor is then moved to the end of the text.
                        if(b){
                            xinxin_et_ungraccount_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        }else{
                            xinxin_et_ungraccount_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        xinxin_et_ungraccount_password.setSelection(xinxin_et_ungraccount_password.length());
                    }
                });
                break;
        }

        // Back presses and outside touches no longer close the dialog. Only the close icon or a
        // successful upgrade does.
        setCancelable(false); // 不能取消dialog
        addViewInflateFinishReport(view, "230");
    }

    /**
     * Description:帐号升级接口
     *
     * @param account
     * @param password
     */
    private void setAccountUpgrade(final String account, final String password, String vcode) {
        // A repeat tap that Util.isFastDoubleClick(300) flags is dropped before any request or
        // report is made.
        if (Util.isFastDoubleClick(300)) {
            return;
        }
        String Phpsessid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            Phpsessid = XXSDK.getInstance().getUser().getToken();
        }

        String uid = "";
        if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())) {
            uid = XxBaseInfo.gSessionObj.getUid();
        }
        DataReportUtils.getDefault().onIntervalReport("250");
        // The request sends type "2" along with the new name, password and SMS code. A token or
        // uid that is missing goes as an empty string.
        XxHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true,mContext,"正在升级账号")
                .addDo("accountUp")
                .addParams("type", "2")
                .addParams("uname", account)
                .addParams("pwd", password)
                .addParams("phpsessid", Phpsessid)
                .addParams("phone_code", vcode)
                .addParams("uid", uid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Log.e("xinxin", "accountUp onError： " + msg);
                        ToastUtils.toastShow(mContext, msg);
                    }

                    @Override
                    protected void onNext(BaseData o) {
                        // The old record is deleted under the session's current name. This must
                        // run before setUname below replaces that name with the new account.
                        LoginInfoUtils.delAccountFormSDCard(XxBaseInfo.gSessionObj.getUname());
                        LoginInfoUtils.addLoginInfoToSDCard(mContext, account, password,true);

                        // Clearing the flag lets XxAccountDialog hide its upgrade entry when it
                        // handles the event posted next.
                        XxBaseInfo.isHaveAccountUpgrade  = 0;
                        XxBaseInfo.gSessionObj.setUname(account);

                        AccountUpgradeEvent event = new AccountUpgradeEvent(account);
                        EventBus.getDefault().post(event);
                        dismissAllowingStateLoss();
                    }
                });
    }

    /**
     * The login type comes from the password length: a 32-character password sends type "2", and
     * any other length, for example "abc123", sends "1". On success the session is replaced and
     * the dialog closed. The login is then reported either as JSON or as the LoginReturn object,
     * depending on XxConnectSDK.isXinxin. On failure the dialog only closes.
     */
    protected void loginInBack(String userName, String password) {


        int type = 1;
        if (password.length() == 32) {
            type = 2;
        }
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("login")
                .addParams("uname",userName)
                .addParams("pwd",password)
                .addParams("type",type+"")
                .isShowprogressDia(true,mContext)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        ToastUtils.toastShow(mContext, "账号升级成功");
                        XxBaseInfo.gSessionObj = loginReturn;
                        dismiss();
                        if (!XxConnectSDK.getInstance().isXinxin()) {
                            JSONObject jsonObject = getXinxinLoginParam(loginReturn);
                            XXSDK.getInstance().onLoginResult(jsonObject.toString());
                        } else {
                            XXSDK.getInstance().onTanwanLoginResult(loginReturn);
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        dismiss();
                    }

                });
    }

    /**
     * If any put throws, the exception is printed and the object is returned filled only up to
     * that point.
     */
    private JSONObject getXinxinLoginParam(LoginReturn loginReturn) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("openid", loginReturn.getUname());
            jsonObject.put("sessionid", loginReturn.getSessionid());
            jsonObject.put("uid", loginReturn.getUid());
            jsonObject.put("uuid", Util.getDeviceParams(mContext));
            jsonObject.put("agent_id", CommonFunctionUtils.getAgentId(mContext));
            jsonObject.put("site_id", CommonFunctionUtils.getSiteId(mContext));
            jsonObject.put("platflag", "1");
            jsonObject.put("bindPhone", loginReturn.getBindPhone());
            jsonObject.put("adult",loginReturn.getAdult());

            // 日志中不输出sessionid
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("sessionid");
            LogUtil.i("loginresult is " + logObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_upgrade_account) {
            // The checks run in order and the first empty field shows a toast and stops. Values
            // are trimmed only when passed on.
            if (TextUtils.isEmpty(xinxin_account_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }

            if (TextUtils.isEmpty(xinxin_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }

            if (TextUtils.isEmpty(xinxin_verificationcode_input.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机验证码");
                return;
            }

            setAccountUpgrade(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim(), xinxin_verificationcode_input.getText().toString().trim());
        } else if (v == xinxin_btn_getverificationcode) {
            // Getting a code needs the account and password but not the code field. The same fast
            // double-click guard applies.
            if (Util.isFastDoubleClick(300)) {
                return;
            }
            if (TextUtils.isEmpty(xinxin_account_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }

            if (TextUtils.isEmpty(xinxin_et_ungraccount_password.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入密码");
                return;
            }
            //获取验证码
            doGetCode(xinxin_account_input_account.getText().toString().trim(), xinxin_et_ungraccount_password.getText().toString().trim());
        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        }
    }

    /**
     * Description:帐号升级弹框获取验证码
     *
     * @param uname    用户名
     * @param password 密码
     */

    private void doGetCode(String uname, String password) {
        // The request is tagged with report code "240" and sends "log" as "14", together with the
        // current token, the session uid and the entered credentials.
        DataReportUtils.getDefault().onIntervalReport("240");
        XxHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true,mContext,"正在获取验证码")
                .addDo("accountUpCode")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .addParams("log", "14")
                .addParams("uid", XxBaseInfo.gSessionObj.getUid())
                .addParams("uname", uname)
                .addParams("pwd", password)
                .build()
                .execute(new Callback<UpdaMobileCode>(UpdaMobileCode.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        Log.e("xinxin","accountUpCode onError： "+msg);
                        // Code -16 opens the hint dialog whether it arrives as an error code or as
                        // the response's ret.
                        if (code == -16) {
                            new XxAccountUpgradeHintDialog().show(getFragmentManager(), "XxAccountUpgradeHintDialog");
                        } else {
                            ToastUtils.toastShow(getActivity(), msg);
                        }
                    }

                    @Override
                    protected void onNext(UpdaMobileCode updaMobileCode) {
                        // Only a ret of 1 starts the countdown and then shows the server message.
                        // Any other ret shows the message and leaves the button ready for another
                        // try.
                        if(updaMobileCode.getRet() == -16){
                            XxAccountUpgradeHintDialog twAccountUpgradeHintDialog = new XxAccountUpgradeHintDialog();
                            twAccountUpgradeHintDialog.show(getFragmentManager(),"XxAccountUpgradeHintDialog");
                        }else if (updaMobileCode.getRet() == 1) {
                            //success
                            xinxin_btn_getverificationcode.startTimer();
                            ToastUtils.toastShow(mContext, updaMobileCode.getMsg());
                        } else {
                            ToastUtils.toastShow(mContext, updaMobileCode.getMsg());
                        }
                    }
                });
    }
}
