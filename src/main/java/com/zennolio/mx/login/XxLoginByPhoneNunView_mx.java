/*
 * Logs in with a phone number and an SMS code in two requests. "get_login_phone_code" sends the
 * number and returns a result kept in mResult. Its session id must then go with the typed code to
 * "check_login_phone_code". Login is refused with a toast until a code request has succeeded. On
 * success the session is saved in XxBaseInfo, and the name and password from the response are
 * passed to XxLoginControl.
 */
package com.zennolio.mx.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;

/**
 * Description:马甲版本中，手机号码获取验证码登录模块
 */

public class XxLoginByPhoneNunView_mx extends FrameLayout implements View.OnClickListener  {

    private EditText mET_PhoneNumInput, mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private View mView;
    private Activity mActivity;
    /**
     * Null until a code request succeeds; each later success replaces it, so login always uses the
     * newest session id.
     */
    private CommenHttpResult mResult;

    public XxLoginByPhoneNunView_mx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mActivity is set only when the context is an Activity; otherwise it stays null for the
        // toasts and dialogs that use it.
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
        this.mView = inflate(context, XxUtils.addRInfo("layout", "mx_xinxin_login_phonenum"), this);
        initView();
    }

    public XxLoginByPhoneNunView_mx(Context context) {
        // Delegates to the layout-name constructor with this view's default layout.
        this(context, "mx_xinxin_login_phonenum");
    }

    /**
     * The same view with another flavor's layout (XxLoginByPhoneNunView, XxLoginByPhoneNunView_mr).
     */
    protected XxLoginByPhoneNunView_mx(Context context, String layout) {
        super(context);
        // This path casts the context to Activity without a check, and the layout is resolved by
        // name through addRInfo.
        this.mActivity = (Activity) context;
        this.mView = inflate(context, XxUtils.addRInfo("layout", layout), this);
        initView();
    }

    private void initView() {
        mET_PhoneNumInput = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_phonenum"));

        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_GetVerificationCode){
            getVerificationCode();
        }else if (v == mBtn_LoginByPhoneNum){
            doPhoneLogin();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // The phone text is sent exactly as typed, with no local format check before the request.
        DataReportUtils.getDefault().onIntervalReport("80");
        XxLoadingDialog.showDialogForLoading(mActivity, "验证码发送中", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult result) {
                        // The countdown starts and the session result is kept only after the
                        // server accepts the request; on error only the message is shown.
                        mBtn_GetVerificationCode.startTimer();
                        mResult = result;
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                    @Override
                    protected void onError(int errorCode, String message) {
                        ToastUtils.toastShow(mActivity, message);
                    }
                });

    }

    /**
     * 验证码登录
     */
    private void doPhoneLogin() {
        // Without a prior successful code request there is no session id to send, so the user is
        // asked to request a code first.
        if (null != mResult){
            DataReportUtils.getDefault().onIntervalReport("90");
            XxLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(final LoginReturn gSessionObj) {
                            XxBaseInfo.gSessionObj = gSessionObj;
                            // The Activity passed on is XxBaseInfo.gContext cast to Activity, not
                            // this view's mActivity, and the name and password come from the
                            // response.
                            XxLoginControl.getInstance().startFloatViewService((Activity) XxBaseInfo.gContext, gSessionObj.getUname(), gSessionObj.getP(), true, gSessionObj);
                        }

                        @Override
                        protected void onError(int errorCode, String message) {
                            ToastUtils.toastShow(mActivity, message);
                        }

                        @Override
                        public void onErrorBySm(LoginReturn loginReturn) {
                            // The anti-indulgence dialog appears only when is_sm_pop equals 1.
                            if (loginReturn.getIs_sm_pop() == 1){
                                DialogManager.getDefault().showPreventIndulgenceTipsDialog(mActivity, loginReturn.getSm_buttons(), loginReturn.getSm_message());
                            }
                        }
                    });
        }else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}
