/*
 * Drives a change-password dialog that needs the old password, the new password typed twice, and a
 * verification code sent to the signed-in account. initView looks up each view by resource name
 * and registers the fragment as the click handler for the close icon, the code button and the
 * submit button, so onClick dispatches on which of the three was tapped. Submitting validates the
 * fields locally and then posts one request carrying the session user name and token. On success
 * it dismisses the dialog and broadcasts a ChangePasswordEvent, while the code button runs a
 * separate request and starts its countdown.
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

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxChangePsdDialog_slg extends BaseDialogFragment implements View.OnClickListener{

    private ImageView xinxin_iv_close_dia;
    private EditText xinxin_old_psd, xinxin_get_code, xinxin_new_psd, xinxin_again_new_psd;
    private Button xinxin_btn_login_account;
    private TextView xinxin_tv_top_title_slg;
    /**
     * Countdown button that both requests a code and shows the cooldown; its timer is started only
     * from the success callback of getPhoneCode.
     */
    private CountDownTimerButton xinxin_btn_get_code;

    @Override
    public void initView(View view) {


        // The animation style is resolved by name at runtime, like every view id below, so the
        // resource names must exist in the host package's resources.
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));

        xinxin_btn_get_code = (CountDownTimerButton) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_old_psd = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_old_psd"));
        xinxin_get_code = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_get_code"));

        xinxin_new_psd = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_new_psd"));
        xinxin_again_new_psd = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_again_new_psd"));

        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_login_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        xinxin_btn_login_account.setOnClickListener(this);

        xinxin_tv_top_title_slg = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
        // The title is set in code, so any title in the layout is overwritten whenever the view is
        // built.
        xinxin_tv_top_title_slg.setText("密码管理");



        // Reports that the view finished inflating under the id "280"; the submit path reports
        // "290" separately.
        addViewInflateFinishReport(view, "280");

    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_login_account) {
            // Fields are checked in a fixed order: old password, new password, confirmation, then
            // code. Only the first empty one is reported, and its hint text is reused as the toast
            // message, so the hint wording in the layout is what users see.
            if (TextUtils.isEmpty(xinxin_old_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_old_psd.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_new_psd.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_again_new_psd.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_again_new_psd.getHint().toString());
                return;
            } else if (TextUtils.isEmpty(xinxin_get_code.getText())) {
                ToastUtils.toastShow(getActivity(), xinxin_get_code.getHint().toString());
                return;
            }
            String psd = xinxin_old_psd.getText().toString().trim();
            String newPsd = xinxin_new_psd.getText().toString().trim();
            String newPsdAgain = xinxin_again_new_psd.getText().toString().trim();
            // Both entries are compared after trimming, so "abc " and "abc" count as a match and
            // "abc" is what gets sent.
            if (!newPsd.equals(newPsdAgain)) {
                ToastUtils.toastShow(getActivity(), "您两次输入的密码不一致!");
                return;
            }

            // The report is sent before the request and whether or not the request later succeeds;
            // the request below then sends the old password and the code, both trimmed, together
            // with the session user name and token.
            DataReportUtils.getDefault().onIntervalReport("290");

            //请求修改密码
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("changePasswordWithCode")
                    .isShowprogressDia(true, getActivity(), "密码修改中...")
                    .addParams("uname", XxBaseInfo.gSessionObj.getUname())
                    .addParams("pwd", psd)
                    .addParams("newpwd", newPsd)
                    .addParams("code", xinxin_get_code.getText().toString().trim())
                    .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                    .build()
                    .execute(new Callback<BaseData>(BaseData.class) {
                        @Override
                        protected void onNext(BaseData data) {

                            // After a successful change the dialog closes, and listeners on the
                            // event bus are notified so they can react, as the toast asks the user
                            // to log in again.
                            ToastUtils.toastShow(getActivity(), "修改密码成功,请重新登录");
                            dismiss();
                            ChangePasswordEvent event = new ChangePasswordEvent();
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        protected void onError(int code, String errorMessage) {
                            // The server's error message is shown as is, and the dialog stays open
                            // so the user can correct the input and resubmit.
                            ToastUtils.toastShow(getActivity(), errorMessage);
                        }
                    });

        } else if (xinxin_iv_close_dia == v) {
            dismiss();
        } else if (v == xinxin_btn_get_code) {
            getPhoneCode();

        }
    }


    /**
     * Sends only the session token, so the code goes to whatever contact the server holds for the
     * current user rather than to a number typed here.
     */
    private void getPhoneCode() {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_self_phone_code")
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        ToastUtils.toastShow(getActivity(), "验证码已发送");
                        // Because the countdown starts only after the server confirms the send, a
                        // failed request leaves the button usable for an immediate retry.
                        xinxin_btn_get_code.startTimer();
                    }

                    @Override
                    protected void onError(int code, String errorMessage) {

                        Log.e("xinxin", "bind_phone_code onError： " + errorMessage);
                        ToastUtils.toastShow(getActivity(), errorMessage);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both orientation branches set the window to fill the screen, so the dialog is
            // full-screen in landscape and in portrait.
            if (dm.widthPixels > dm.heightPixels) {
                // 横屏
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            } else {
                //竖屏
                getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public String getLayoutId() {

        // The layout is named by string rather than by a generated id, matching the name-based
        // lookups used for the views.
        return "slg_xinxin_dialog_changepsd";
    }

}
