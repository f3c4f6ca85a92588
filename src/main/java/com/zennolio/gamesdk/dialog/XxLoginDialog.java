/*
 * Hosts the login flow as a non-cancellable dialog whose body is a single swapped child view:
 * account login, phone login or quick registration. initView registers for EventBus, wires three
 * label views and picks the first child. Each click clears the container and shows the view named
 * by the clicked label's current text, and the show methods rewrite those labels to offer the
 * other two modes. A LoginEvent with code 1 closes the dialog and code 2 falls back to the phone
 * view; dismissal reports event "40" and unregisters from EventBus.
 */
package com.zennolio.gamesdk.dialog;

import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.login.XxLoginByAccountView;
import com.zennolio.gamesdk.login.XxLoginByPhoneNunView;
import com.zennolio.gamesdk.login.XxRegisterQuickView;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.LoginEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxLoginDialog extends BaseDialogFragment implements View.OnClickListener{

	private LinearLayout mBaseChildView;
	private TextView mPhoneLogin;
	private TextView mAccountLogin;
	private TextView mQuickRegister;
	private ImageView xinxin_iv_title;
	private TextView  xinxin_tv_title;
	private final String MSGLOGIN="短信登录";
	/**
	 * Text a label carries when clicking it should open phone login; also used as the phone login
	 * title.
	 */
	private final String CDEOLOGIN="手机登录";

	@Override
	public void onStart() {
		super.onStart();
		// Layout calls are wrapped so that an exception while sizing the window, such as a null
		// activity, is only printed and does not stop the dialog from starting.
		try {
			disallowcancelbyBackKey();
			this.getDialog().setCanceledOnTouchOutside(false);
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (null != getDialog()&&null != getDialog().getWindow()) {

				// Width is 85% of the shorter screen side and height wraps content; e.g. 1920x1080
				// in landscape gives 1080 * 0.85 = 918 px, and the same screen in portrait gives
				// the same width.
				if (dm.widthPixels>dm.heightPixels) {
					int dialog_width = (int) (dm.heightPixels * 0.85);
					getDialog().getWindow().setLayout(dialog_width, WindowManager.LayoutParams.WRAP_CONTENT);
				}else {
					int dialog_width = (int) (dm.widthPixels * 0.85);
					getDialog().getWindow().setLayout(dialog_width, WindowManager.LayoutParams.WRAP_CONTENT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Clearing first keeps at most one child in the container; the action depends on the
		// clicked label's text rather than on which of the three views was clicked, since the show
		// methods move texts between them.
		mBaseChildView.removeAllViews();
		if (v == mPhoneLogin) {
			if (mPhoneLogin.getText().equals(CDEOLOGIN)) {
				DataReportUtils.getDefault().onIntervalReport("70");
				setPhoneLoginType();
			}else if (mPhoneLogin.getText().equals("账号注册")) {
				showRegisterQuickView();
			}else if (mPhoneLogin.getText().equals("账号登录")) {
				DataReportUtils.getDefault().onIntervalReport("100");
				showAccountLoginView();
			}
		}else if (v == mAccountLogin) {
			if (mAccountLogin.getText().equals(CDEOLOGIN)) {
				DataReportUtils.getDefault().onIntervalReport("70");
				setPhoneLoginType();
			}else if (mAccountLogin.getText().equals("账号注册")) {
				showRegisterQuickView();
			}else if (mAccountLogin.getText().equals("账号登录")) {
				DataReportUtils.getDefault().onIntervalReport("100");
				showAccountLoginView();
			}
		}else if (v == mQuickRegister) {
			if (mQuickRegister.getText().equals(CDEOLOGIN)) {
				DataReportUtils.getDefault().onIntervalReport("70");
				setPhoneLoginType();
			}else if (mQuickRegister.getText().equals("账号注册")) {
				showRegisterQuickView();
			}else if (mQuickRegister.getText().equals("账号登录")) {
				DataReportUtils.getDefault().onIntervalReport("100");
				showAccountLoginView();
			}
		}
	}

	private void showAccountLoginView(){
		mPhoneLogin.setText(CDEOLOGIN);
		xinxin_tv_title.setText("账号登录");
		mPhoneLogin.setText(CDEOLOGIN);
		mQuickRegister.setText("账号注册");
		XxLoginByAccountView accountView = new XxLoginByAccountView(mContext);
		addViewInflateFinishReport(accountView, "30");
		mBaseChildView.addView(accountView, getChildViewParams());
	}
	
	private void showLoginView() {
		boolean bool = false;
		try {
			// getIdentifier returns 0 when the optional string resource is absent, leaving bool
			// false; Boolean.valueOf yields true only for "true" in any letter case.
			if (mContext.getResources().getIdentifier("is_yyb_guide", "string", mContext.getPackageName()) > 0) {
				bool = Boolean.valueOf(mContext.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("xinxin", "is_yyb_guide:"+bool);
		// With the flag off, a non-empty saved login list on the SD card leads to account login,
		// otherwise to quick registration; with it on, account login is always shown.
		if (!bool) {
			if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) {
				showAccountLoginView();
				return;
			}else {
				showRegisterQuickView();
				return;
			}	
		}else {
			showAccountLoginView();
			return;
		}
	}

	//显示手机登陆界面
	private void setPhoneLoginType(){
		XxLoginByPhoneNunView childView = new XxLoginByPhoneNunView(mContext);
		xinxin_tv_title.setText(CDEOLOGIN);
		// After switching to phone login, the two links offer registration and account login
		// instead.
		mPhoneLogin.setText("账号注册");
		mQuickRegister.setText("账号登录");
		mBaseChildView.addView(childView, getChildViewParams());
	}

	//显示手机登陆界面
	private void showPhoneLoginView(){
		mPhoneLogin.setText(CDEOLOGIN);
		xinxin_tv_title.setText(CDEOLOGIN);
		XxLoginByPhoneNunView chileView = new XxLoginByPhoneNunView(mContext);
		mBaseChildView.addView(chileView, getChildViewParams());
	}

	//快速注册
	private void showRegisterQuickView(){
		XxRegisterQuickView chileView = new XxRegisterQuickView(mContext);
		addViewInflateFinishReport(chileView, "20");
		// The registration view is asked to fetch an account from the server right after it is
		// created, before it is added to the container.
		chileView.getAccountFromNet();
		xinxin_tv_title.setText("账号注册");
		mPhoneLogin.setText(CDEOLOGIN);
		mQuickRegister.setText("账号登录");
		mBaseChildView.addView(chileView, getChildViewParams());
	}
	
	private LinearLayout.LayoutParams getChildViewParams(){
		  // Returns a new params object per child: full width, height wrapping its content.
		  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		  return layoutParams;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		DataReportUtils.getDefault().onIntervalReport("40");
		// Unregistering here and again in onDestroy ends event delivery once the dialog closes,
		// pairing with the register call in initView.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by EventBus on the main thread for each LoginEvent while this dialog is registered;
	 * codes other than 1 and 2 are ignored.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event.getCode() == 1) {
			dismiss();
		}else if (event.getCode() == 2) {
			// Code 2 asks the user to check the SIM card and SMS permission, then rebuilds the
			// phone login view without changing the labels or title.
			ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
			mBaseChildView.removeAllViews();
			XxLoginByPhoneNunView chileView = new XxLoginByPhoneNunView(mContext);
			mBaseChildView.addView(chileView, getChildViewParams());
		}
	}
	
	@Override
	public void initView(View view) {
		EventBus.getDefault().register(this);
		mBaseChildView = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_logincontrol"));
		mPhoneLogin = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_phonelogin"));
		mAccountLogin = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_alreadyaccount"));
		mQuickRegister = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_registeraccount"));
		xinxin_tv_title = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_title"));
		mPhoneLogin.setOnClickListener(this);
		mAccountLogin.setOnClickListener(this);
		mQuickRegister.setOnClickListener(this);
		showLoginView();
	}
	
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(float dpValue) {
        // Rounds to the nearest pixel: density 1.5 and 15 dp give 15 * 1.5 + 0.5 = 23.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * 禁用手机返回键
	 */
	private void disallowcancelbyBackKey(){
		
		if (getDialog()!=null) {
			getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog,
						int keyCode, KeyEvent event) {
					// Consumes only the back key so it cannot close the dialog; other keys return
					// false and are handled normally. Nothing is set if the dialog does not exist
					// yet.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});	
		}		
	}
	
	@Override
	public String getLayoutId() {
		return "xinxin_login_child";
	}

	
	
}
