/*
 * Shows a quick-registration dialog. It first asks the server for a generated account name and
 * password and fills them into the two fields, with the password shown unmasked. initView wires
 * the views and then initData runs the fetch; the refresh icon reruns that fetch. The register
 * button goes through initRegister, which checks both fields and the agreement box before posting
 * the pair. On success it hands the credentials to XxControlCenter, posts a close_login_dialog
 * event and dismisses itself, while the close icon may first open XxLoginDialog_slg.
 */
package com.zennolio.slg.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.EventString;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxRegisterQuickDialog_slg extends BaseDialogFragment implements View.OnClickListener {
    private ImageView iv_login_refurbish;
    private TextView tvAgreement;
    private View mView;
    private ImageView xinxin_iv_close_dia;//关闭对话框。
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    /**
     * Created on the first close click that needs it and then kept, so later clicks reuse the same
     * instance and the checks in onClick stop it being added twice.
     */
    private XxLoginDialog_slg loginDialog_slg;
    private CheckBox xinxin_cb_register_agreement;//协议复选框

    @Override
    public String getLayoutId() {
        return "slg_xinxin_register_quick_account";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Sizes the window from the shorter screen side: landscape uses heightPixels for both
     * dimensions, portrait uses widthPixels. A 1920x1080 landscape screen gives 918 wide by 972
     * high, and a 1080x1920 portrait screen gives the same 918 by 972. Any exception is printed
     * and the default size is kept.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                //判断屏幕横竖屏
                try {
                    if (dm.widthPixels > dm.heightPixels) {
                        getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), (int) (dm.heightPixels * 0.9));
                    } else {
                        getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.widthPixels * 0.9));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View mView) {
        this.mView = mView;
        initView();
        // Order matters: the views are looked up first because the fetch callbacks write into
        // those fields.
        initData();
    }

    private void initData() {
        // The loading dialog is shown here and cancelled in both callbacks, so a response of
        // either kind removes it.
        XxLoadingDialog.showDialogForLoading(mContext, "账号获取中", true);
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

                    @Override
                    protected void onNext(FastRegResult result) {
                        XxLoadingDialog.cancelDialogForLoading();
                        // The server's generated name and password replace whatever the fields
                        // held, and the transformation set just below shows the password unmasked.
                        mEtaccount_login_account.setText(result.getUname());
                        mEtAccountLoginPassword.setText(result.getPwd());
                        //设置密码显示明文
                        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // On failure the fields keep their previous contents, which are empty on
                        // the first load, so initRegister will then stop at its empty-field toast.
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mContext, message);
                    }
                });
    }


    private void initView() {
        // View ids are resolved by name through XxUtils.addRInfo, and each view is used without a
        // null check, so a missing id throws here.
        xinxin_iv_close_dia = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        mEtaccount_login_account = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
        //注册在此对话框。
        mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();

            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataReportUtils.getDefault().onIntervalReport("50");
                // Refresh reruns the same fetch, so a new account and password overwrite the pair
                // currently shown.
                initData();
            }
        });
        tvAgreement = mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下滑线
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看协议详情
                Log.e("xinxin","url:"+BaseService.USER_AGREEMENTURL);
                // Opens XxCommonWebActivity with BaseService.USER_AGREEMENTURL as the url extra.
                mContext.startActivity(new Intent(XxRegisterQuickDialog_slg.this.mContext,XxCommonWebActivity.class).putExtra("url",BaseService.USER_AGREEMENTURL));
            }
        });
        //协议复选框
        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
        // The box is cleared only when XxBaseInfo.gAgreementChecked is 0; any other value leaves
        // it in the state the layout gives it.
        if (XxBaseInfo.gAgreementChecked == 0) {
            xinxin_cb_register_agreement.setChecked(false);
        }

        addViewInflateFinishReport(mView, "20");
    }

    /**
     * 快速注册用户名与密码请求网络
     */
    protected void initRegister() {
        // Checks run in the order account, password, agreement. The first failure shows its toast
        // and returns before any report or request is made.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mContext, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mContext, "未获取密码");
            return;
        }
        if (!xinxin_cb_register_agreement.isChecked()) {
            ToastUtils.toastShow(mContext, "请先同意协议");
            return;
        }
        DataReportUtils.getDefault().onIntervalReport("60");
        // Posts do=reg with the displayed name and password and shows a progress dialog while the
        // request runs.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString())
                .isShowprogressDia(true, mContext)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                    @Override
                    protected void onNext(LoginReturn lr) {
                        // The credentials are read from the fields again when the response arrives
                        // rather than captured when the request was sent. They are passed to
                        // registerSuccess together with the session id from the response.
                        XxControlCenter.getInstance().registerSuccess
                                (mContext, mEtaccount_login_account.getText().toString(),
                                        mEtAccountLoginPassword.getText().toString(),
                                        lr.getSessionid(), true);
                        LogReportUtils.getDefault().onRegisterSuccReport(lr);
                        PointUtils.getBurialPonit("Register_success", "");
                        // Other EventBus listeners receive close_login_dialog. The dismiss allows
                        // state loss because the response can arrive after the activity has saved
                        // its state.
                        EventBus.getDefault().post(new EventString("close_login_dialog"));
                        dismissAllowingStateLoss();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // A plain error only toasts the message and counts Register_error; the
                        // fields and the dialog stay open for another try.
                        ToastUtils.toastShow(mContext, message);
                        PointUtils.getBurialPonit("Register_error", "");

                    }

                    @Override
                    public void onFailWithTip(int code, String message) {
                        super.onFailWithTip(code, message);
                        PointUtils.getBurialPonit("Register_error", "");

                        // The tip dialog needs a live activity, so nothing is shown when mContext
                        // is null or finishing.
                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }
                        // The server code and message go on their own lines. For example, code
                        // 1002 with message X ends the text with "错误码：1002" and then "X"; both
                        // button callbacks below do nothing.
                        String message2 = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n错误码：" + code + "\n" + message;
                        DialogManager.getDefault().showCommonDialog(mContext, "登录提示", message2, true, true, true, new ClickCallback() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
                    }
                });
        // Recorded right after the request is sent, so it counts only clicks that passed all three
        // checks, whatever the response turns out to be.
        PointUtils.getBurialPonit("Register_click", "");
    }


    @Override
    public void onClick(View v) {
        if (v == xinxin_iv_close_dia) {
            // The login dialog opens only when the saved login list exists and is empty. A null
            // list, or one with entries, just closes this dialog.
            if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() == 0) {
                if (loginDialog_slg == null) {
                    loginDialog_slg = new XxLoginDialog_slg();
                }
                FragmentManager fm = mContext.getFragmentManager();
                // Skipped while the reused instance is already added, visible, being removed or
                // tagged, so repeated clicks don't stack two copies.
                if (!loginDialog_slg.isAdded() && !loginDialog_slg.isVisible() && !loginDialog_slg.isRemoving() && loginDialog_slg.getTag() == null) {
                    fm.beginTransaction().add(loginDialog_slg, "logindialog").commitAllowingStateLoss();
                }

            }
            // The close icon always dismisses this dialog, whether or not the login dialog was
            // opened.
            dismissAllowingStateLoss();

        }
    }
}
