/*
 * Shows an account-and-password login panel inside a FrameLayout. On creation it copies
 * credentials saved under an older key into the local store, then fills the fields from one of two
 * sources: locally stored history when isXinXin() is true and the is_yyb_guide flag is off, or
 * otherwise from a "getuuid" server request. mList holds the history shown in a dropdown
 * PopupWindow backed by LoginHistoryAdapter; choosing or deleting a row edits the fields and, on
 * the local path, rewrites the store and reloads mList through initsetAccount. The login button
 * needs the agreement checkbox, posts the credentials and passes the returned session to
 * XxLoginControl.
 */
package com.zennolio.mr.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.XxForgetPsdDialog;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetUuidBean;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.gamesdk.utils.DisplayUtil;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.PointUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 账号登录
 *
 */
public class XxLoginByAccountView_mr extends FrameLayout implements View.OnClickListener {
	private EditText mET_Account, mET_PassWord;
	private LinearLayout mLayout;
	private View mView;
	private ImageView mIV_AccountMore,  mIV_DeleteAccount, mIV_DeletePassWord;
	private Activity mActivity;
	private LoginHistoryAdapter mAdapter;
	private ListView mListView;
	private PopupWindow pop;
	private TextView tvAgreement;
	private CheckBox xinxin_cb_register_agreement;
	private boolean isShow=false;
	/**
	 * History rows for the dropdown; getHistroyAccount or the server callback replace it wholesale
	 * and removals change it in place, and the adapter always reads this field, not a copy.
	 */
	private List<LoginInfo> mList ;
	private List<LoginInfo> mLoginInfoList;
	private Button mLogin;
	private TextView xinxin_login_forget_password;
	/**
	 * Boxed flag, false by default; set in initView from the is_yyb_guide string resource and used
	 * to choose server history over local history and to hide row deletion.
	 */
	private Boolean isYybGuide=false;
	private GetUuidBean getUuidBean;

	public XxLoginByAccountView_mr(Activity context) {
		super(context);
		this.mActivity=context;
		mActivity=context;
		// With this as the root, inflate attaches the layout and returns this view, so mView is
		// the panel itself and initView can find the children.
		mView = inflate(context, XxUtils.addRInfo("layout", "mr_xinxin_login_account"), this);
		initView();
	}

	public XxLoginByAccountView_mr(Activity context, AttributeSet attrs) {
		super(context, attrs);
		this.mActivity=context;
		mView = inflate(context, XxUtils.addRInfo("layout", "mr_xinxin_login_account"), null);
	}

	private void initView() {

		// Runs before any history is read so that migrated accounts are already in the store
		// getHistroyAccount loads.
		getOldVersionAccount();//新旧版本切换时，获取旧版保存的账号密码
		mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
		mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
		mLayout = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));

		mLogin = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
		mIV_AccountMore = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));
		xinxin_login_forget_password = (TextView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_forget_password"));
		mLogin.setOnClickListener(this);
		mIV_AccountMore.setOnClickListener(this);
		xinxin_login_forget_password.setOnClickListener(this);

		//用户协议
		tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
		tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvAgreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("xinxin", "url:" + BaseService.USER_AGREEMENTURL);
				mActivity.startActivity(new Intent(mActivity, XxCommonWebActivity.class)
						.putExtra("url", BaseService.USER_AGREEMENTURL));
			}
		});
		xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
		// Unchecks the box only when the global flag is 0; any other value keeps the checkbox's
		// layout default.
		if (XxBaseInfo.gAgreementChecked == 0) {
			xinxin_cb_register_agreement.setChecked(false);
		}
		try {
			// getIdentifier returns 0 when the app defines no such string, so the flag is read
			// only if it exists; Boolean.valueOf is true only for the text "true", ignoring case,
			// and any exception resets the flag to false.
			int yybGuideResId = mActivity.getResources().getIdentifier("is_yyb_guide", "string", mActivity.getPackageName());
			if (yybGuideResId > 0) {
				isYybGuide=Boolean.valueOf(mActivity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			isYybGuide=false;
		}
		Log.i("xinxin", "is_yyb_guide:" + isYybGuide);
		// Only this branch fills the fields synchronously; every other case waits for the server
		// callback in getHistortyFromServer.
		if (XxConnectSDK.getInstance().isXinXin()) {
			if(isYybGuide){
				getHistortyFromServer();//yyb页面要显示当前设备所有的账号密码信息
			}else{
				LoginInfo initsetAccount = initsetAccount();//选中最后一个登录成功的账号密码
				// Tests mList, which initsetAccount sets as a side effect, so fields are filled
				// only when local history exists.
				if(mList!=null&&mList.size()!=0){
					mET_Account.setText(initsetAccount.getU());
					mET_PassWord.setText(initsetAccount.getP());
				}

			}
		} else {
			getHistortyFromServer();
		}
		PointUtils.getBurialPonit("XxLoginByAccountView_show","");
	}

	/**
	 * 选中最后一个登录成功的账号密码
	 * @return
	 */
	private LoginInfo initsetAccount() {
		// Delegates to getHistroyAccount, which also reloads and filters mList; callers use it to
		// refresh the dropdown data.
		LoginInfo ret=getHistroyAccount();
		LogUtil.i("ret : "+ret);
		return ret;
	}

	private void closePopWindow() {
		// Nulling pop makes clickLoginMore build a new PopupWindow next time, while mAdapter and
		// mListView are reused.
		if (isShow && pop != null) {
			pop.dismiss();
			pop = null;
			isShow = false;
		}
	}

	/**
	 * 	新旧版本切换时，获取旧版保存的账号密码
	 */
	private void getOldVersionAccount(){
		  // Starts with an empty list so mLoginInfoList is non-null even when nothing was saved
		  // under the old key.
		  mLoginInfoList= new ArrayList<LoginInfo>();
		String Info = XxUtils.getStringKeyForValue(mActivity, "tanwan_info");
	if (!TextUtils.isEmpty(Info)) {
		mLoginInfoList = XxUtils.getLoginInfo(mActivity, Info);
		if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
			for (int i = 0; i < mLoginInfoList.size(); i++) {
				LogUtil.i(mLoginInfoList.get(i).getU());
				LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(),true);
			}
		}
		// Clearing the key after copying means the migration runs once; later constructions find
		// it empty and skip the loop.
		XxUtils.setSharePreferences(mActivity, "tanwan_info", null);
		}

	}

	/**
	 * 选中最后一个登录成功的账号密码
	 * @return
	 */
	private LoginInfo getHistroyAccount() {
		mList= LoginInfoUtils.getLoginInfoFormSDCard();
		// The last login is chosen before the list is reversed and filtered, so the returned entry
		// can be one that is no longer in mList.
		LoginInfo ret = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, mList);
		if(mList!=null&&mList.size()>0){
			Collections.reverse(mList);
			for (int i = 0; i < mList.size(); i++) {

				// Removes at most the first row whose user equals the account field text, keeping
				// the account already in the field out of the dropdown; during initView the field
				// has not been filled yet.
				if (mList.get(i).getU().equals(mET_Account.getText().toString())) {
					mList.remove(i);
					break;
				}
			}
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v == mLogin) {
			// Without the agreement checked nothing is reported or sent; the user only gets a
			// toast.
			if (!xinxin_cb_register_agreement.isChecked()) {
				ToastUtils.toastShow(mActivity, "请先同意协议");
				return;
			}
			DataReportUtils.getDefault().onIntervalReport("90");
			PointUtils.getBurialPonit("Login_click","");
			XxLoadingDialog.showDialogForLoading(mActivity,
					"登陆中...", true);
			final String uname = mET_Account.getText().toString();
			final String psd = mET_PassWord.getText().toString();
			//判断是否是加密密码，如果是，则type传2
			int type = 1;
			// A password of exactly 32 characters is sent as type 2, any other length as type 1;
			// for example a stored 32-character value gives "2", while "abc123" gives "1".
			if (psd.length() == 32) {
				type = 2;
			}
			XxHttpUtils.getInstance().postBASE_URL()
					.addDo("login")
					.addParams("uname", uname)
					.addParams("pwd", psd)
					.addParams("type", type + "")
					.build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn gSessionObj) {
							// On success the session is stored globally and the auto-login,
							// save-password and not-logged-out preferences are written before and
							// after handing over to the float view service.
							XxBaseInfo.gSessionObj = gSessionObj;
							SPUtils.put(mActivity, "isautologin", true);
							SPUtils.put(mActivity, "savepsd", true);
							XxLoginControl.getInstance().startFloatViewService(mActivity, uname, psd,true, gSessionObj);
							SPUtils.put(mActivity, "islogout", false);
						}

						@Override
						protected void onError(int errorCode, String message) {
							// In this class only this error path cancels the loading dialog shown
							// before the request.
							XxLoadingDialog.cancelDialogForLoading();
							ToastUtils.toastShow(XxLoginByAccountView_mr.this.getContext(),message);
						}

						@Override
						public void onErrorBySm(LoginReturn lr) {
							// The indulgence-tips dialog appears only when is_sm_pop is 1; other
							// values show nothing here.
							if (lr.getIs_sm_pop() == 1){
								DialogManager.getDefault().showPreventIndulgenceTipsDialog(mActivity,lr.getSm_buttons(),lr.getSm_message());
							}
						}

						@Override
						public void onFailWithTip(int errorCode, String message) {
							super.onFailWithTip(errorCode, message);
							// Skips the dialog when the activity is null or finishing, since a
							// dialog cannot be shown on a window that is going away.
							if (mActivity!=null && !mActivity.isFinishing()) {
								String message1 = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码："+errorCode+"\n"+message;
								DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", message1, true,true, true, new ClickCallback() {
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
		} else if (v == mIV_DeleteAccount) {
			mET_Account.setText("");
			mET_PassWord.setText("");
		} else if (v == mIV_AccountMore) {
			clickLoginMore();
		} else if (v == mIV_DeletePassWord) {
				mET_PassWord.setText("");
				mIV_DeletePassWord.setVisibility(GONE);
		}  else if (v == xinxin_login_forget_password){
			DataReportUtils.getDefault().onIntervalReport("110");
			XxForgetPsdDialog mTwForgetPsdDialog = new XxForgetPsdDialog();
			mTwForgetPsdDialog.show(mActivity.getFragmentManager(), "twForgetPsdDialog");
		}
	}

	protected void clickLoginMore() {
		// On the local path the history is reloaded before each open, so selections and deletions
		// made since the last open are reflected.
		if (XxConnectSDK.getInstance().isXinXin()&&!isYybGuide) {
			initsetAccount(); //更新历史账号密码
		}
		// With no history the button does nothing and no popup is created.
		if(mList==null||mList.size()<1){
			return;
		}
		if (pop == null) {
			// The adapter and ListView are built only once, so this filtering of the current
			// account runs only on the first open; later refreshes rely on getHistroyAccount's own
			// filter.
			if (mAdapter == null) {
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).getU().equals(mET_Account.getText().toString())) {
						mList.remove(i);
						break;
					}
				}
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setDivider(ContextCompat.getDrawable(getContext(),XxUtils.addRInfo("drawable", "mr_xinxin_divider")));
				mListView.setDividerHeight(DisplayUtil.dip2px(mActivity,1f));
				mListView.setAdapter(mAdapter);
			}
			// The popup matches the account row's width and is 3.5 times its height; a 300x48 px
			// row gives a 300x168 px popup.
			pop = new PopupWindow(mListView, mLayout.getWidth(),(int)(mLayout.getHeight()*3.5));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(mLayout);
			isShow = true;
		} else {
			// Toggles on isShow, which records whether this code last showed or dismissed the
			// popup.
			if (isShow) {
				pop.dismiss();
				isShow = false;
			} else if (!isShow) {
				pop.showAsDropDown(mLayout);
				isShow = true;
			}
		}
	}

	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// getCount runs after notifyDataSetChanged, so deleting the last row closes the popup
			// here.
			if (mList.size() == 0) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read mList by position directly, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Name and password are captured per bind, so each row's listeners act on the account
			// bound last, even after a recycled view is rebound.
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			mList.get(position).isS();
			Holder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(XxUtils.addRInfo("layout", "mr_xinxin_login_history_popup"), null);
				holder = new Holder();
				holder.view = (TextView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
				holder.image = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
				holder.iv_del_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
				holder.xinxin_iv_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_account"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (holder != null) {
				convertView.setId(position);
				holder.setId(position);
				holder.view.setText(mList.get(position).getU());
				holder.view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// On the local path the chosen account is deleted and re-added so it
						// becomes the newest saved entry, then initsetAccount reloads mList before
						// the adapter refreshes.
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						//将选中的账号重新保存为最近登录的账号
						if (XxConnectSDK.getInstance().isXinXin()&&!isYybGuide) {
							LoginInfoUtils.delAccountFormSDCard(name);
							LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password,true);
						initsetAccount();//展示最新保存的msg
						}
						isShow = false;
						mAdapter.notifyDataSetChanged();
					}
				});
				if(isYybGuide){
					holder.iv_del_account.setVisibility(View.GONE);
				}else{
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}
				holder.iv_del_account.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The local path removes the account from the store and reloads mList;
						// otherwise it is removed only from the in-memory list.
						if (XxConnectSDK.getInstance().isXinXin()&&!isYybGuide) {
							LoginInfoUtils.delAccountFormSDCard(name);
							initsetAccount();//展示最新保存的msg
						} else if (mList != null) {
							LoginInfoUtils.remove(mList, name);
						}
						// Clears both fields when the deleted account is the one currently typed,
						// ignoring surrounding spaces.
						if(name.equals(mET_Account.getText().toString().trim())){
							mET_Account.setText("");
							mET_PassWord.setText("");
						}
						LoginHistoryAdapter.this.notifyDataSetChanged();

					}
				});
				if (holder.xinxin_iv_account != null) {
					// An is_yyb value of 1 selects the alternate icon; any other value uses the
					// default user icon.
					if (1 == mList.get(position).getIs_yyb()) {
						holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
					} else {
						holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_user"));
					}
				}
			}
			return convertView;
		}

		class Holder {
			TextView view;
			ImageView image;
			ImageView iv_del_account;
			ImageView xinxin_iv_account;

			void setId(int position) {
				view.setId(position);
				image.setId(position);
				iv_del_account.setId(position);
			}
		}
	}

	/***
	 * 从接口获取历史账号
	 */
	private void getHistortyFromServer() {
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("getuuid")
				.build()
				.execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
					@Override
					protected void onNext(GetUuidBean bean) {
						getUuidBean=bean;
						//非应用宝引导时，接口返回的历史账号需要倒序
						if(!isYybGuide && getUuidBean.getData() != null){
							Collections.reverse(getUuidBean.getData());
						}
						LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, getUuidBean.getData());
						// mList becomes the bean's own list, so later row removals also change
						// getUuidBean's data; the fields are filled only when that list is
						// non-empty.
						mList= bean.getData();
						if(mList!=null&&mList.size()!=0){
							mET_Account.setText(lastLoginInfo.getU());
							mET_PassWord.setText(lastLoginInfo.getP());
						}
					}
				});
	}
}
