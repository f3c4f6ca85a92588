/*
 * Binds a phone number to the logged-in account in two server steps. First, bind_phone_code is
 * sent for the typed number and starts the button countdown. Then bind_phone submits the entered
 * code. Both requests carry the session user name, or an empty string when there is no session,
 * plus the user token. A successful bind notifies XxConnectSDK, posts BindPhoneEvent(true) and
 * marks the user as bound. A failure goes to XxConnectSDK and leaves the dialog open. When opened
 * with isForce, the dialog cannot be cancelled and closing it logs the player out.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxBindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private CustomEdittext xinxin_account_phone;
    private Button xinxin_btn_bind_phone;
    /**
     * This button's countdown is started only after the server confirms the code request.
     */
    private CountDownTimerButton xinxin_btn_get_code;
    private CustomEdittext xinxin_et_input_code;
    private ImageView xinxin_iv_close_dia;
    private boolean isForce;

    @Override
    public String getLayoutId() {
        // Unknown flavor names fall back to the default binding layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_binding_phone";
            case "ui_mori":
                return "mr_xinxin_dialog_binding_phone";
            default:
                return "xinxin_dialog_binding_phone";
        }
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_account_phone = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
        xinxin_et_input_code = (CustomEdittext) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        // Report code "310" is sent on every opening, with or without arguments.
        addViewInflateFinishReport(view, "310");
        if (getArguments() != null) {
            // With no arguments or no "isForce" key, Bundle.getBoolean yields false. That is the
            // case when XxAccountUpgradeHintDialog opens this dialog.
            isForce = getArguments().getBoolean("isForce");
            if (isForce) {
                setCancelable(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Requesting a code needs only the phone field. Binding also checks the phone field, even
        // though bindPhone sends only the code, the user name and the token.
        if (v == xinxin_btn_get_code) {
            if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
                ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
                return;
            } else {
                getPhoneCode();
            }
        } else if (v == xinxin_btn_bind_phone) {
            if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
                ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
            } else if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
                ToastUtils.toastShow(mContext, xinxin_et_input_code.getHint().toString());
            } else {
                bindPhone();
            }
        } else if (v == xinxin_iv_close_dia) {
            // In forced mode, closing means leaving the account. unLogin starts the logout, and
            // the dialog is dismissed at once without waiting for its result.
            if (isForce) {
                unLogin();
            }
            dismissAllowingStateLoss();
        }
    }

    //退出登录
    private void unLogin() {
        // On success the game receives result 8 with "logout success", and auto login is switched
        // off in shared preferences. The dismiss call here repeats the one onClick already made.
        ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
            @Override
            public void onNext() {
                XXSDK.getInstance().onResult(8, "logout success");
                SPUtils.put(mContext, "isautologin", false);
                dismissAllowingStateLoss();
            }

            @Override
            public void onError(int code, String message) {
                // A failed logout only shows the message, because onClick has already closed the
                // dialog.
                ToastUtils.toastShow(mContext, message);
            }
        });
    }

    /*
     * @desc      绑定手机号
     *            uname  用户登录名	string
     */
    private void bindPhone() {
        // A missing session sends an empty user name instead of stopping the request.
        String uname = XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname();
        // Report code "330" is sent before the bind request starts.
        DataReportUtils.getDefault().onIntervalReport("330");
        XxHttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
                .addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", xinxin_et_input_code.getText().toString().trim())
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                ToastUtils.toastShow(mContext, "手机绑定成功");
                XxConnectSDK.getInstance().setBindPhoneSucc(baseData.getRet(), baseData.getMsg());
                BindPhoneEvent bindPhoneEvent = new BindPhoneEvent(true);
                EventBus.getDefault().post(bindPhoneEvent);
                // The local bind flag changes only when a user object exists. The toast, the
                // XxConnectSDK call and the event happen either way.
                if (XXSDK.getInstance().getUser() != null) {
                    XXSDK.getInstance().getUser().setBindPhone("1");
                }
                dismissAllowingStateLoss();
            }

            @Override
            protected void onError(int code, String message) {
                ToastUtils.toastShow(mContext, message);
                XxConnectSDK.getInstance().setBindPhoneFail(code, message);
            }
        });
    }

    /*
     * @desc      获取验证码
     *            uname  用户登录名	string
     *            phone	手机号码
     */
    private void getPhoneCode() {
        String uname = XxBaseInfo.gSessionObj == null ? "" : XxBaseInfo.gSessionObj.getUname();
        DataReportUtils.getDefault().onIntervalReport("320");
        XxHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code").addParams("uname", uname)
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone", xinxin_account_phone.getText().toString().trim())
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                ToastUtils.toastShow(getActivity(), "验证码已发送");
                // startTimer is called only here, so after a failed code request the countdown
                // does not start.
                xinxin_btn_get_code.startTimer();
            }

            @Override
            protected void onError(int code, String message) {
                Log.e("xinxin", "bind_phone_code onError： " + message);
                ToastUtils.toastShow(getActivity(), message);
            }
        });
    }

}
