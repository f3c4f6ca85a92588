/*
 * Quick sign-up view. getAccountFromNet asks the server (do=get_reg_user) for an account and
 * password and fills both fields in plain text. register checks the fields and the agreement box,
 * then posts do=reg. On success, XxControlCenter.registerSuccess takes over with the name,
 * password and session id, and the loading dialog is left open; on failure, the dialog closes and
 * the message shows. Other flavors reuse all of this through the protected constructor with their
 * own layout.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;

/**
 * 描述: 快速注册界面。服务端给出账号和密码（get_reg_user），同意协议后注册（reg），注册成功后自动登录
 */
public class XxRegisterQuickView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private Button mBtn_Register;
    private ImageView mIV_Refresh;
    private CheckBox mCB_Agreement;

    public XxRegisterQuickView(Activity activity) {
        this(activity, "xinxin_register_quick");
    }

    /**
     * The same view with another flavor's layout (XxRegisterQuickView_mx, XxRegisterQuickView_mr).
     */
    protected XxRegisterQuickView(Activity activity, String layout) {
        super(activity);
        mActivity = activity;
        // Precondition: the layout holds all six ids below, since listeners and flags are set on
        // them without null checks.
        View view = inflate(activity, XxUtils.addRInfo("layout", layout), this);
        mET_Account = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mBtn_Register = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
        mIV_Refresh = (ImageView) view.findViewById(XxUtils.addRInfo("id", "iv_login_refurbish"));
        mCB_Agreement = (CheckBox) view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
        TextView tvAgreement = (TextView) view.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
        mBtn_Register.setOnClickListener(this);
        mIV_Refresh.setOnClickListener(this);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement in the SDK's own web screen; no "action" extra is passed, so
                // nothing is reported when it loads.
                mActivity.startActivity(new Intent(mActivity, XxCommonWebActivity.class).putExtra("url", BaseService.USER_AGREEMENTURL));
            }
        });
        // Only the value 0 unchecks the box; any other value keeps the checked state the layout
        // gives it.
        if (XxBaseInfo.gAgreementChecked == 0) {
            mCB_Agreement.setChecked(false);
        }
    }

    /**
     * 向服务端获取一个可注册的账号和密码，并明文显示
     */
    public void getAccountFromNet() {
        XxLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        XxLoadingDialog.cancelDialogForLoading();
                        // Both fields are overwritten, so a refresh replaces anything the user
                        // typed.
                        mET_Account.setText(result.getUname());
                        mET_PassWord.setText(result.getPwd());
                        // HideReturnsTransformationMethod shows the characters, so the given
                        // password is readable.
                        mET_PassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                    @Override
                    protected void onError(int code, String message) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == mIV_Refresh) {
            // Code "50" is reported before every refresh request, whether or not the request then
            // succeeds.
            DataReportUtils.getDefault().onIntervalReport("50");
            getAccountFromNet();
        } else if (v == mBtn_Register) {
            register();
        }
    }

    private void register() {
        // The fields are editable, so register sends whatever they hold, not necessarily what the
        // server gave.
        final String uname = mET_Account.getText().toString();
        final String pwd = mET_PassWord.getText().toString();
        // The checks run in the order account, password, agreement, so only the first problem is
        // shown.
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        if (!mCB_Agreement.isChecked()) {
            ToastUtils.toastShow(mActivity, "请先同意协议");
            return;
        }
        // Reported after all checks pass and before the request, so a sign-up that later fails
        // still counts.
        DataReportUtils.getDefault().onIntervalReport("60");
        XxLoadingDialog.showDialogForLoading(mActivity, "注册中...", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn lr) {
                        // uname and pwd are final so this callback can use them. Unlike onError,
                        // this path doesn't close the loading dialog.
                        XxControlCenter.getInstance().registerSuccess(mActivity, uname, pwd, lr.getSessionid(), true);
                        // Reported after registerSuccess returns, with the whole reply.
                        LogReportUtils.getDefault().onRegisterSuccReport(lr);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Closes the dialog opened before the request so the user can try again.
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, message);
                    }
                });
    }
}
