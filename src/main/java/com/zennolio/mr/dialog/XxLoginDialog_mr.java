/*
 * Runs a login dialog that cannot be cancelled and whose body swaps between a quick-register view,
 * an account-login view and a phone-login view, chosen by a radio group. initView registers the
 * dialog on the event bus, binds the views, attaches onCheckedChanged and then calls showLoginView
 * to pick the first tab. Each change of the checked button clears the container and calls one show
 * method, which adds a single child view and sets the title. LoginEvents from the bus close the
 * dialog on code 1, or on code 2 replace the body with the shared phone view. onStart blocks Back
 * and outside touches and sizes the window, and dismissal sends report "40" and unregisters from
 * the bus.
 */
package com.zennolio.mr.dialog;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.login.XxLoginByPhoneNunView;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.LoginEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.mr.login.XxLoginByAccountView_mr;
import com.zennolio.mr.login.XxLoginByPhoneNunView_mr;
import com.zennolio.mr.login.XxRegisterQuickView_mr;

/**
 * 登录
 */

public class XxLoginDialog_mr extends BaseDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private LinearLayout mBaseChildView;
    private RadioGroup mr_rg_login;
    private RadioButton mr_rb_phone_login;
    private RadioButton mr_rb_account_login;
    private RadioButton mr_rb_register;
    private TextView xinxin_tv_title;


    @Override
    public String getLayoutId() {
        return "mr_xinxin_login_child";
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            // The key listener consumes Back. Together with the next line, this means the dialog
            // closes only through code such as the code-1 LoginEvent.
            disallowcancelbyBackKey();
            getDialog().setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The window is sized from the shorter screen side. A 1920x1080 landscape screen
                // and a 1080x1920 portrait screen both give an 864x864 square.
                if (dm.widthPixels > dm.heightPixels) {
                    getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), (int) (dm.heightPixels * 0.8));
                } else {
                    getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.widthPixels * 0.8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示注册账号界面
     */
    private void showRegisterQuickView() {
        // This method is reached only from onCheckedChanged, so the button is already checked. The
        // call changes no state and does not fire the listener again.
        mr_rb_register.setChecked(true);
        XxRegisterQuickView_mr xxRegisterQuickView = new XxRegisterQuickView_mr(mContext);
        addViewInflateFinishReport(xxRegisterQuickView, "20");
        xxRegisterQuickView.getAccountFromNet();
        xinxin_tv_title.setText("账号注册");
        mBaseChildView.addView(xxRegisterQuickView, getChildViewParams());
    }


    private void showLoginView() {
        boolean xinxin_is_yyb_guide = false;
        try {
            // getIdentifier returns 0 when the string resource does not exist, so the flag stays
            // false. Boolean.valueOf is true only for the text "true", in any letter case.
            int id = mContext.getResources().getIdentifier("is_yyb_guide", "string", mContext.getPackageName());
            if (id > 0) {
                xinxin_is_yyb_guide = Boolean.valueOf(this.mContext.getString(XxUtils.addRInfo("string", "is_yyb_guide")));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("xinxin", "is_yyb_guide:" + xinxin_is_yyb_guide);

        // The account tab is chosen when the guide flag is set or when saved login info on the SD
        // card holds at least one entry. Otherwise the register tab is chosen. Because the
        // listener was attached first, this setChecked builds the first child view.
        if (xinxin_is_yyb_guide || (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)) {
            mr_rb_account_login.setChecked(true);
        } else {
            mr_rb_register.setChecked(true);
        }
    }

    /**
     * 显示手机登录界面
     */
    private void setPhoneLoginType() {
        mr_rb_phone_login.setChecked(true);
        XxLoginByPhoneNunView_mr xxLoginByPhoneNunView = new XxLoginByPhoneNunView_mr(mContext);
        xinxin_tv_title.setText("手机登录");

        // The phone view is added without an inflate report, unlike the register and account
        // views.
        mBaseChildView.addView(xxLoginByPhoneNunView, getChildViewParams());
    }

    /**
     * 显示账号登录界面
     */
    private void showAccountLoginView() {
        xinxin_tv_title.setText("账号登录");
        mr_rb_account_login.setChecked(true);
        XxLoginByAccountView_mr xxLoginByAccountView = new XxLoginByAccountView_mr(mContext);
        addViewInflateFinishReport(xxLoginByAccountView, "30");
        mBaseChildView.addView(xxLoginByAccountView, getChildViewParams());
    }

    /**
     * Each child fills the container's width and takes only the height its content needs.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal sends report code "40", whatever caused it.
        DataReportUtils.getDefault().onIntervalReport("40");
        // Unregistering here stops further LoginEvents from reaching a dismissed dialog. onDestroy
        // unregisters a second time.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 1 closes the dialog. Code 2 shows a SIM and SMS-permission toast and replaces the body
     * with the gamesdk phone view, but leaves the checked radio button and the title unchanged.
     * Any other code is ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            this.dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            mBaseChildView.addView(new XxLoginByPhoneNunView(mContext), getChildViewParams());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView(View view) {

        // This registration is undone in onDismiss and in onDestroy.
        EventBus.getDefault().register(this);

        mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        mr_rg_login = (RadioGroup) view.findViewById(XxUtils.addRInfo("id", "mr_rg_login"));
        mr_rb_register = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "mr_rb_register"));
        mr_rb_account_login = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "mr_rb_account_login"));
        mr_rb_phone_login = (RadioButton) view.findViewById(XxUtils.addRInfo("id", "mr_rb_phone_login"));
        xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
        // The listener must be set before showLoginView runs. Otherwise its setChecked would
        // change the selection without building any child view, and the container would stay
        // empty.
        mr_rg_login.setOnCheckedChangeListener(this);
        showLoginView();
    }

    /**
     * dip转换px
     */
    public int dip2px( float dpValue) {
        // The value is rounded to the nearest pixel by adding 0.5 before truncating. For example,
        // 10dp at density 1.5 gives 15.0 + 0.5, which truncates to 15, and 10.4dp gives 15.6 +
        // 0.5, which truncates to 16.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏蔽返回键
     */
    private void disallowcancelbyBackKey() {
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing first keeps exactly one child view in the container after any switch.
        mBaseChildView.removeAllViews();
        // The register branch sends no report, while account login sends "100" and phone login
        // sends "70".
        if (checkedId == mr_rb_register.getId()) {//注册
            showRegisterQuickView();
        } else if (checkedId == mr_rb_account_login.getId()) {//账号登录
            DataReportUtils.getDefault().onIntervalReport("100");
            showAccountLoginView();
        } else if (checkedId == mr_rb_phone_login.getId()) {//手机登录
            DataReportUtils.getDefault().onIntervalReport("70");
            setPhoneLoginType();
        }
    }
}
