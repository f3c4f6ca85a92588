/*
 * A forgot-password dialog that resets an account password in two steps: the user first asks for a
 * verification code, and then submits that code with a new password. Both steps validate the form
 * fields in onClick and then post through XxHttpUtils. A successful code request starts the
 * countdown on the code button and stores the returned session id in sessionid. toChangePsd later
 * sends that id as phpsessid, so the code must be fetched first for the reset to carry a session
 * id.
 */
package com.zennolio.slg.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.DataReportUtils;

/**
 * Views are bound in initView. The same instance handles clicks for the code button, the submit
 * button and the close icon.
 */
public class XxForgetPsdDialog_slg extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    private TextView tvTitle;
    private EditText xinxin_input_phone;
    private EditText xinxin_input_account;
    private EditText xinxin_et_input_code;
    private EditText xinxin_input_newpsd;
    private CountDownTimerButton xinxin_btn_get_code;
    private Button xinxin_btn_bind_phone;

    /**
     * Set only by a successful toGetCode response, and replaced on each later success, so the
     * reset always sends the most recent id.
     */
    private String sessionid;

    public XxForgetPsdDialog_slg() {

    }

    /**
     * Binds all views, sets the title text "忘记密码" and registers this dialog as click listener on
     * the three clickable views that onClick compares against.
     */
    @Override
    public void initView(View view) {
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));
        tvTitle = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        tvTitle.setText("忘记密码");
        xinxin_input_phone = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_phone"));
        xinxin_input_account = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_account"));
        xinxin_et_input_code = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
        xinxin_input_newpsd = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_input_newpsd"));
        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_btn_bind_phone = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
        xinxin_btn_bind_phone.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks the account field before the phone field, so only the first empty one shows a
        // toast. The check runs on the raw text, so whitespace-only input passes and is then sent
        // trimmed to an empty string.
        if (xinxin_btn_get_code == v) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
                return;
            }
            toGetCode(xinxin_input_account.getText().toString().trim(), xinxin_input_phone.getText().toString().trim());
        }
        // Checks account, phone, code and new password in that order and stops at the first empty
        // field, so at most one toast appears per click.
        if (xinxin_btn_bind_phone == v) {
            if (TextUtils.isEmpty(xinxin_input_account.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入用户名");
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(xinxin_input_newpsd.getText())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            toChangePsd();
        }

        // The close icon only dismisses; nothing typed or fetched is kept.
        if (v == xinxin_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * Fields are read again at send time, so edits made after the code was fetched are what gets
     * submitted.
     */
    private void toChangePsd() {
        //上报更改密码:120
        DataReportUtils.getDefault().onIntervalReport("120");
        // Posts action getpwd_mobile_reset_with_code with uname, code, phone, newpwd and the
        // stored phpsessid, with a progress dialog shown during the request.
        XxHttpUtils.getInstance().postBASE_URL().isShowprogressDia(true, getActivity()).addDo("getpwd_mobile_reset_with_code").addParams("uname", xinxin_input_account.getText().toString().trim()).addParams("code", xinxin_et_input_code.getText().toString().trim()).addParams("phone", xinxin_input_phone.getText().toString().trim()).addParams("newpwd", xinxin_input_newpsd.getText().toString().trim()).addParams("phpsessid", sessionid).build().execute(new Callback<BaseData>(BaseData.class) {

            @Override
            protected void onNext(BaseData data) {
                // On success the dialog closes. On failure it stays open with the input intact, so
                // the user can correct a field and submit again.
                ToastUtils.toastShow(getActivity(), "密码重置成功");
                dismiss();
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                Log.e("xinxin", "toChangePsd onError： " + errMsg);
                // The server's error message is shown to the user as is.
                ToastUtils.toastShow(getActivity(), errMsg);
            }
        });

    }

    /**
     * Requests a verification code for the given trimmed account and phone, with a progress dialog
     * showing "正在获取验证码..." while it runs.
     */
    private void toGetCode(String uname, String phone) {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", uname)
                .addParams("phone", phone)
                .isShowprogressDia(true, mContext, "正在获取验证码...").build()
                .execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        Log.e("xinxin", "getpwd_mobile_code onError： " + errMsg);
                        ToastUtils.toastShow(getActivity(), errMsg);
                    }

                    @Override
                    protected void onNext(CommenHttpResult result) {
                        ToastUtils.toastShow(getActivity(), "验证码发送成功");
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the button usable at once.
                        xinxin_btn_get_code.startTimer();
                        // Captured here for the later reset request in toChangePsd.
                        sessionid = result.getSessionid();
                    }
                });
    }


    /**
     * Both orientation branches set MATCH_PARENT for width and height, so the dialog fills the
     * window whether width exceeds height or not.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // 获取屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Name of the layout resource the base dialog class inflates for this dialog.
     */
    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_forget_psd";
    }
}
