/*
 * Shows a login dialog that cannot be cancelled and keeps one of three child views in a container:
 * account login, phone login or quick register. initView registers with EventBus, binds the views
 * and calls showLoginView to pick the first child. After that, the footer labels drive navigation:
 * onClick reads the tapped label's text to choose the next view, and each show method rewrites the
 * title and both labels. A LoginEvent either closes the dialog or swaps in a fallback phone view.
 * onDismiss and onDestroy both unregister from EventBus.
 */
package com.zennolio.mx.dialog;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.login.XxLoginByPhoneNunView;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.LoginEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.zennolio.mx.login.XxLoginByAccountView_mx;
import com.zennolio.mx.login.XxLoginByPhoneNunView_mx;
import com.zennolio.mx.login.XxRegisterQuickView_mx;

public class XxLoginDialog_mx extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Holds the single child view on screen; onClick and the LoginEvent code 2 branch clear it
     * before adding a new one.
     */
    private LinearLayout mBaseChildView;
    private  LinearLayout mx_xinxin_ll_register;
    private  LinearLayout mx_xinxin_ll_phone;
    private  TextView xinxin_tv_title;
    /**
     * These two labels also hold the navigation state, because their current text, not the tapped
     * layout, decides which view a tap opens.
     */
    private  TextView mPhoneLogin;
    private  TextView mQuickRegister;



    @Override
    public String getLayoutId() {
        return "mx_xinxin_login_child";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any exception here is printed and ignored, and the dialog then keeps its default window
        // size.
        try {
            // With the back key swallowed and outside touches ignored, the dialog closes only
            // through dismiss, for example on LoginEvent code 1.
            disallowcancelbyBackKey();
            getDialog().setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取分辨率
            // If there is no dialog window, the method returns before resizing.
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            // In landscape the width is taken from the shorter side, so the dialog stays
            // portrait-shaped. Both branches set height from the shorter side: on 1920x1080 the
            // size is 1026x864 in either orientation.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.95), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.95), (int) (dm.widthPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The container is emptied first so that the chosen view ends up as its only child.
        mBaseChildView.removeAllViews();
        // Both layouts use the same label-to-view mapping. For example, after showAccountLoginView
        // this label reads 手机登录, so a tap reports "70" and opens phone login, while the other
        // label reads 账号注册 and opens quick register.
        if(v == mx_xinxin_ll_phone){
            if(mPhoneLogin.getText().equals("手机登录")){
                DataReportUtils.getDefault().onIntervalReport("70");
                setPhoneLoginType();
            }else if(mPhoneLogin.getText().equals("账号注册")){
                showRegisterQuickView();
            }else if(mPhoneLogin.getText().equals("账号登录")){
                DataReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
            }
        }else if(v == mx_xinxin_ll_register){
            if(mQuickRegister.getText().equals("手机登录")){
                DataReportUtils.getDefault().onIntervalReport("70");
                setPhoneLoginType();
            }else if(mQuickRegister.getText().equals("账号注册")){
                showRegisterQuickView();
            }else if(mQuickRegister.getText().equals("账号登录")){
                DataReportUtils.getDefault().onIntervalReport("100");
                showAccountLoginView();
            }
        }
    }

    /**
     * Sets the title to account login, points the two labels at the other two views and passes
     * report code "30" with the new view before adding it.
     */
    private void showAccountLoginView() {
        xinxin_tv_title.setText("账号登录");

        mPhoneLogin.setText("手机登录");
        mQuickRegister.setText("账号注册");
        XxLoginByAccountView_mx xxLoginByAccountView = new XxLoginByAccountView_mx(mContext);
        addViewInflateFinishReport(xxLoginByAccountView, "30" );
        mBaseChildView.addView(xxLoginByAccountView, getChildViewParams());
    }




    /**
     * Picks the first child. If the is_yyb_guide string resource exists and parses as true,
     * account login is shown. Otherwise account login is shown when saved login info from the SD
     * card is non-empty, else quick register. getIdentifier returns 0 for a missing resource, so
     * isYYB stays false, and Boolean.valueOf gives false for any text other than "true", ignoring
     * case.
     */
    private void showLoginView() {
        boolean isYYB = false;
        try {
            if (mContext.getResources().getIdentifier("is_yyb_guide", "string", mContext.getPackageName()) > 0) {
                isYYB = Boolean.valueOf(mContext.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("xinxin", "is_yyb_guide:" + isYYB);

        if (!isYYB) {
            // A null or empty saved list both lead to the register view.
            if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
                showAccountLoginView();
            } else {
                showRegisterQuickView();
            }

        } else {
            showAccountLoginView();

        }
    }

    /**
     * Unlike the other two show methods, this one passes no inflate report code.
     */
    private void setPhoneLoginType() {
        XxLoginByPhoneNunView_mx loginByPhoneNunView = new XxLoginByPhoneNunView_mx(mContext);
        xinxin_tv_title.setText("手机登录");
        mPhoneLogin.setText("账号登录");
        mQuickRegister.setText("账号注册");
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }



    /**
     * Passes report code "20" and calls getAccountFromNet before the view is added.
     */
    private void showRegisterQuickView() {
        XxRegisterQuickView_mx quickView = new XxRegisterQuickView_mx(mContext);
        addViewInflateFinishReport(quickView, "20" );
        quickView.getAccountFromNet();
        xinxin_tv_title.setText("账号注册");
        mPhoneLogin.setText("手机登录");
        mQuickRegister.setText("账号登录");
        mBaseChildView.addView(quickView, getChildViewParams());
    }

    /**
     * Each child fills the container's width and wraps its own height.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void dismiss() {
        super.dismiss();


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports "40" on every dismissal and drops the EventBus registration made in initView.
        DataReportUtils.getDefault().onIntervalReport("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each LoginEvent posted while registered. Code 1 closes the
     * dialog. Code 2 shows a toast asking the user to check the SIM card and SMS permission, then
     * puts the gamesdk phone view in the container and leaves the title and labels unchanged.
     * Other codes are ignored.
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
    public void initView(View view) {
        // This registration is matched by the unregister calls in onDismiss and onDestroy.
        EventBus.getDefault().register(this);
        mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
        mx_xinxin_ll_register = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_register"));
        mx_xinxin_ll_phone = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_ll_phone"));

        mx_xinxin_ll_phone.setOnClickListener(this);
        mx_xinxin_ll_register.setOnClickListener(this);

        mPhoneLogin = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_phone"));
        mQuickRegister = (TextView) view.findViewById(XxUtils.addRInfo("id", "mx_xinxin_tv_register"));
        xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
        // Must run after the lookups above, since the show methods write to the title and both
        // labels.
        showLoginView();
    }
    /**
     * Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returning true consumes every back key event, both down and up, so the dialog is never
     * cancelled by it; other keys return false and are handled normally.
     */
    private void disallowcancelbyBackKey() {
        if (getDialog() == null) {
            return;
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }



}
