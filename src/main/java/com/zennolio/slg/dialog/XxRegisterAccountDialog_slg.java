/*
 * Runs a register dialog with two modes, account/password (position 0) and phone/code (position
 * 1), picked from the "position" argument and switched by the two tab buttons. initView binds the
 * views, applies the starting mode and wires the listeners, and onClick handles tab switching,
 * closing, password visibility and code requests. A phone registration needs a prior successful
 * getVerificationCode call, because registerByPhone sends the session id kept in mResult. On a
 * successful registration the SDK is told through XxControlCenter, an event closes the login
 * dialog, and this dialog dismisses itself.
 */
package com.zennolio.slg.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.EventString;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * Listens for clicks on the close icon, eye icon, get-code button and both tab buttons. The
 * register button and the agreement text use their own anonymous listeners instead.
 */
public class XxRegisterAccountDialog_slg extends BaseDialogFragment implements View.OnClickListener{
    private View mView;
    private ImageView xinxin_iv_close_dia;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private EditText mEtAccountLoginPhone;
    private EditText mEtAccountPhoneCode;
    private Button mBtnAccountLoginRe;
    private Button btn_register_account;
    private Button btn_register_phone;
    private LinearLayout xinxin_linearlayout_phone;
    private LinearLayout xinxin_linearlayout_account;
    /**
     * Current mode: 0 is account registration and 1 is phone registration. initRegister and
     * onClick both branch on it, and it defaults to 0 when no argument is given.
     */
    private int position;
    /**
     * Result of the last successful code request. registerByPhone refuses to send while this is
     * null and reads its session id otherwise. It is never reset when switching tabs.
     */
    private CommenHttpResult mResult;
    private CheckBox xinxin_cb_register_agreement;
    private TextView tvAgreement;
    private ImageView xinxin_login_del_password;
    private LinearLayout xinxin_linearlayout_code;
    private CountDownTimerButton xinxin_btn_get_code;
    /**
     * Starts false, so the first tap on the eye icon shows the password as plain text.
     */
    private boolean isOpenPsd = false;


    @Override
    public String getLayoutId() {
        // Layout name as a string rather than an R constant, matching the name-based view lookups
        // in initView.
        return "slg_xinxin_register_account";
    }

    @Override
    public void initView(View mView) {
        this.mView = mView;
        // The base class hands over the inflated root, which is kept in mView because every
        // findViewById below depends on it.
        initView();
    }

    private void initView() {
        // Each view is found by an id that XxUtils.addRInfo resolves from a resource type and name
        // string. A name missing from the layout would leave the field null and make the following
        // setOnClickListener throw.
        xinxin_iv_close_dia = mView.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_btn_get_code = mView.findViewById(XxUtils.addRInfo("id","xinxin_btn_get_code"));
        xinxin_btn_get_code.setOnClickListener(this);
        xinxin_login_del_password = mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
        xinxin_login_del_password.setOnClickListener(this);
        xinxin_linearlayout_phone = mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_phone"));
        xinxin_linearlayout_code = mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_code"));
        xinxin_linearlayout_account = mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        btn_register_account = mView.findViewById(XxUtils.addRInfo("id", "btn_register_account"));
        btn_register_phone = mView.findViewById(XxUtils.addRInfo("id","btn_register_phone"));
        btn_register_account.setOnClickListener(this);
        btn_register_phone.setOnClickListener(this);
        // getInt returns 0 when the key is absent, so a dialog created without arguments opens in
        // account mode.
        if (null!=getArguments()){
            position = getArguments().getInt("position");
        }
        // Any position other than 0 takes the phone branch here, but initRegister only acts on 0
        // and 1.
        if (position==0){
            xinxin_linearlayout_phone.setVisibility(View.GONE);
            xinxin_linearlayout_code.setVisibility(View.GONE);
            xinxin_linearlayout_account.setVisibility(View.VISIBLE);
            btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_sel"));
            btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_normal"));
            btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_normal")));
            btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_sel")));

        } else{
            xinxin_linearlayout_phone.setVisibility(View.VISIBLE);
            xinxin_linearlayout_code.setVisibility(View.VISIBLE);
            xinxin_linearlayout_account.setVisibility(View.GONE);
            btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_normal"));
            btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_sel"));
            btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_sel")));
            btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_normal")));
        }
        mEtaccount_login_account = mView.findViewById(XxUtils.addRInfo("id","xinxin_account_login_account"));
        mEtAccountLoginPhone = mView.findViewById(XxUtils.addRInfo("id","xinxin_account_login_phone"));
        mEtAccountPhoneCode = mView.findViewById(XxUtils.addRInfo("id","xinxin_account_login_code"));
        mEtAccountLoginPassword = mView.findViewById(XxUtils.addRInfo("id","xinxin_account_login_password"));
        mBtnAccountLoginRe = mView.findViewById(XxUtils.addRInfo("id","xinxin_account_login_reg"));
        // Registration goes through initRegister, which checks the fields before any request is
        // made.
        mBtnAccountLoginRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();
            }
        });
        tvAgreement = mView.findViewById(XxUtils.addRInfo("id","tvAgreement"));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到协议页面
                Log.e("xinxin","url:"+BaseService.USER_AGREEMENTURL);
                // Opens the agreement page in a web activity, passing the URL from BaseService
                // under the "url" extra.
                mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url",BaseService.USER_AGREEMENTURL));
            }
        });
        xinxin_cb_register_agreement = mView.findViewById(XxUtils.addRInfo("id","xinxin_cb_register_agreement"));
        // The checkbox is only unchecked when the global flag is 0. For any other value it keeps
        // the state declared in the layout.
        if(XxBaseInfo.gAgreementChecked == 0){
            xinxin_cb_register_agreement.setChecked(false);
        }
        PointUtils.getBurialPonit("XxRegisterQuickView_show","");
        //页面打开过程计算
        addViewInflateFinishReport(mView,"20");

    }

    /**
     * Checks the fields in order: the mode's own fields first, then the shared password, then the
     * agreement box. It shows a toast and stops at the first failure, so only one message appears
     * per tap.
     */
    protected void initRegister() {
        if (position==0){
            // Account mode only needs the account name. Phone and code are ignored even if they
            // hold text.
            if(TextUtils.isEmpty(mEtaccount_login_account.getText())){
                ToastUtils.toastShow(mContext,"请输入账号");
                return;
            }
        } else if (position==1){
            if (TextUtils.isEmpty(mEtAccountLoginPhone.getText().toString())){
                ToastUtils.toastShow(mContext,"请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(mEtAccountPhoneCode.getText().toString())){
                ToastUtils.toastShow(mContext,"请输入验证码");
                return;
            }
        }
        // The password field is shared by both modes, so it is checked after the mode-specific
        // fields.
        if(TextUtils.isEmpty(mEtAccountLoginPassword.getText())){
            ToastUtils.toastShow(mContext,"请输入密码");
            return;
        }
        if(!xinxin_cb_register_agreement.isChecked()){
            ToastUtils.toastShow(mContext,"请先同意协议");
            return;
        }
        // The account path sends the request here directly, while phone mode goes through
        // registerByPhone.
        if (position==0){
            DataReportUtils.getDefault().onIntervalReport("60");
            // Posts the "reg" action with the typed account and password and shows a progress
            // dialog during the call.
            XxHttpUtils.getInstance().postBASE_URL().addDo("reg").
                    addParams("uname",mEtaccount_login_account.getText().toString()).
                    addParams("pwd",mEtAccountLoginPassword.getText().toString()).
                    isShowprogressDia(true,mContext).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    // Hands the typed account, password and the returned session id to the control
                    // center. The texts are read again at callback time, so edits made during the
                    // request would be the values passed.
                    XxControlCenter.getInstance().registerSuccess(mContext,mEtaccount_login_account.getText().toString(),mEtAccountLoginPassword.getText().toString(),lr.getSessionid(),true);
                    //注册成功后数据上报
                    LogReportUtils.getDefault().onRegisterSuccReport(lr);
                    PointUtils.getBurialPonit("Register_success","");
                    //发送事件，关闭登录界面
                    EventBus.getDefault().post(new EventString("close_login_dialog"));
                    // dismissAllowingStateLoss avoids an exception if the callback arrives after
                    // the host activity has saved its state.
                    XxRegisterAccountDialog_slg.this.dismissAllowingStateLoss();
                }

                @Override
                protected void onError(int code, String message) {

                    // Server-side errors only show the server message and record an error point.
                    // The dialog stays open so the user can retry.
                    ToastUtils.toastShow(mContext,message);
                    PointUtils.getBurialPonit("Register_error","");
                }

                @Override
                public void onFailWithTip(int flag, String msg) {
                    super.onFailWithTip(flag, msg);
                    PointUtils.getBurialPonit("Register_error","");
                    // The notice dialog is shown only while the host activity is alive, because
                    // showing it on a finishing activity would fail. Both buttons just close it.
                    if (mContext != null && !mContext.isFinishing()) {
                        // Builds the notice text from the failure flag and message, e.g. flag 500
                        // with message "timeout" puts those two values on their own lines after
                        // the fixed greeting.
                        String content = "亲爱的玩家，您好！注册异常，如有需要请联系客服" + "\n" + "错误码：" + flag + "\n" + msg;
                        DialogManager.getDefault().showCommonDialog(mContext, "登录提示", content, true, true, true, new ClickCallback() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
                    }
                }
            });
        } else if (position==1){
            //手机号注册
            registerByPhone();
        }

    }



    @Override
    public void onClick(View v) {
        // Tab switches compare the clicked view by reference against the stored fields.
        if(v==btn_register_account){
            position=0;
            //切换时清空输入框
            mEtAccountLoginPassword.setText("");
            // Layout and colours match the position 0 branch of initView.
            xinxin_linearlayout_phone.setVisibility(View.GONE);
            xinxin_linearlayout_code.setVisibility(View.GONE);
            xinxin_linearlayout_account.setVisibility(View.VISIBLE);
            btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_sel"));
            btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_normal"));
            btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_normal")));
            btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_sel")));

        } else if(v ==btn_register_phone){
            position=1;
            //切换时清空输入框
            mEtAccountLoginPassword.setText("");
            xinxin_linearlayout_phone.setVisibility(View.VISIBLE);
            xinxin_linearlayout_code.setVisibility(View.VISIBLE);
            xinxin_linearlayout_account.setVisibility(View.GONE);
            btn_register_account.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_normal"));
            btn_register_phone.setBackgroundResource(XxUtils.addRInfo("drawable","slg_xinxin_register_btn_bg_sel"));
            btn_register_phone.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_sel")));
            btn_register_account.setTextColor(mContext.getResources().getColor(XxUtils.addRInfo("color","slg_xinxin_btn_text_color_normal")));
        }else if (v == xinxin_iv_close_dia){
            // Closing just dismisses the dialog. No event is posted, so the login dialog stays
            // open.
            this.dismissAllowingStateLoss();
        }else if (v == xinxin_login_del_password){
            // Toggles between the plain-text and masked transformations and swaps the eye icon to
            // match, then flips isOpenPsd. Because the flag is flipped after the check, the first
            // tap reveals and the second masks.
            if (!isOpenPsd){
                mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                xinxin_login_del_password.setImageResource(XxUtils.addRInfo("drawable", "slg_xinxin_eye_open_icon"));
            }else {
                mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                xinxin_login_del_password.setImageResource(XxUtils.addRInfo("drawable", "slg_xinxin_eye_close_icon"));
            }
            isOpenPsd = !isOpenPsd;
        } else if(xinxin_btn_get_code == v){
            //获取验证码
            if (TextUtils.isEmpty(mEtAccountLoginPhone.getText().toString())){
                ToastUtils.toastShow(getActivity(),"请输入手机号");
                return;
            }
            if (TextUtils.isEmpty(mEtAccountLoginPassword.getText().toString())){
                ToastUtils.toastShow(getActivity(),"请输入密码");
                return;
            }
            // No check prevents repeated requests while the countdown runs. Any limit has to come
            // from CountDownTimerButton itself.
            getVerificationCode();
        }

    }

    private void getVerificationCode() {
        // Marks the code request with interval report "80", then shows a cancellable loading
        // dialog before the network call.
        DataReportUtils.getDefault().onIntervalReport("80");
        XxLoadingDialog.showDialogForLoading(mContext,"验证码发送中",true);
        // The phone number is trimmed before sending, so surrounding spaces do not reach the
        // server.
        XxHttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").
                addParams("phone", mEtAccountLoginPhone.getText().toString().trim()).
                build().execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
            @Override
            protected void onNext(CommenHttpResult result) {
                //成功后开启定时器
                xinxin_btn_get_code.startTimer();
                // Keeps the result so that registerByPhone can send its session id with the code.
                mResult = result;
                ToastUtils.toastShow(mContext,"发送验证码成功");
            }

            @Override
            protected void onError(int code, String message) {
                // On error only a toast appears. mResult keeps any earlier successful result.
                ToastUtils.toastShow(mContext, message);
            }
        });
    }

    //根据手机号注册
    private void registerByPhone() {
        // A null mResult means no code was ever sent successfully, so the request is not built and
        // a toast asks the user to get a code first.
        if (mResult!=null){
            // Posts "reg_phone" with the password, the trimmed code and the session id from the
            // code request. The phone number is not a parameter here, so the server must link the
            // code to the phone through that session id.
            XxHttpUtils.getInstance().postBASE_URL().addDo("reg_phone").
                    addParams("pwd",mEtAccountLoginPassword.getText().toString()).
                    addParams("code",mEtAccountPhoneCode.getText().toString().trim()).
                    addParams("phpsessid", mResult.getSessionid()).
                    isShowprogressDia(true,mContext).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    // The phone text serves as the account name when reporting success to the
                    // control center.
                    XxControlCenter.getInstance().registerSuccess(mContext,mEtAccountLoginPhone.getText().toString(),mEtAccountLoginPassword.getText().toString(),lr.getSessionid(),true);
                    //注册成功后数据上报
                    LogReportUtils.getDefault().onRegisterSuccReport(lr);
                    //发送事件，关闭登录界面
                    EventBus.getDefault().post(new EventString("close_login_dialog"));
                    XxRegisterAccountDialog_slg.this.dismissAllowingStateLoss();
                }

                @Override
                protected void onError(int code, String message) {
                    ToastUtils.toastShow(mContext,message);
                    PointUtils.getBurialPonit("Register_error","");
                }

                @Override
                public void onFailWithTip(int flag, String msg) {
                    // Handled the same way as the account path: an error point and a notice dialog
                    // with the flag and message, shown only while the activity is alive.
                    super.onFailWithTip(flag, msg);
                    PointUtils.getBurialPonit("Register_error","");
                    if (mContext != null && !mContext.isFinishing()) {
                        String content = "亲爱的玩家，您好！注册异常，如有需要请联系客服" + "\n" + "错误码：" + flag + "\n" + msg;
                        DialogManager.getDefault().showCommonDialog(mContext, "登录提示", content, true, true, true, new ClickCallback() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
                    }
                }
            });
        }else {
            ToastUtils.toastShow(mContext,"请先获取验证码");
        }
    }


    @Override
    public void onDestroy() {
        // Only delegates to the base class. No timer or request is cancelled here.
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        // The window is sized after super.onStart so the dialog window exists. Any exception is
        // printed and the default size remains.
        super.onStart();
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Without a dialog or window there is nothing to size, so it returns after measuring
            // the display.
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            // Both branches size from the shorter screen side: 85% of it for width and 90% for
            // height. For example, a 1920x1080 landscape screen gives 918x972, and a 1080x1920
            // portrait screen gives the same 918x972.
            if (dm.widthPixels > dm.heightPixels) {// 横屏
                getDialog().getWindow().setLayout((int) ((dm.heightPixels) * 0.85),
                        (int) ((dm.heightPixels) * 0.9));
            } else {
                getDialog().getWindow().setLayout((int) ((dm.widthPixels) * 0.85),
                        (int) ((dm.widthPixels) * 0.9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
