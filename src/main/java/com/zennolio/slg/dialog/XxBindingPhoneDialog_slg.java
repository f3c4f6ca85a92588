/*
 * Runs the phone-binding flow in one dialog by switching LinearLayout panels with setVisibility.
 * initView shows the already-bound panel when the session's bind flag is "1" and the empty panel
 * otherwise. From the empty panel, Next opens the bind form: one request sends a code for the
 * typed number ("bind_phone_code") and another binds it ("bind_phone"). From the already-bound
 * panel, Change opens a panel that sends a code to the current number ("get_self_phone_code") and
 * checks it ("checkChangeBindPhoneCode") before reusing the bind form for a new number. A
 * successful bind shows the success panel and updates the session and user bind flags. When
 * isForce is set the dialog cannot be cancelled and closing logs out.
 */
package com.zennolio.slg.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.logreport.DataReportUtils;

/**
 * 绑定手机号界面
 */
public class XxBindingPhoneDialog_slg extends BaseDialogFragment implements View.OnClickListener {

	private ImageView xinxin_iv_close_dia;

	private TextView xinxin_tv_top_title_slg;

	private EditText xinxin_account_phone;		//绑定手机号
	private EditText xinxin_et_input_code;		//验证码
	private TextView xinxin_btn_bind_phone;		//确认绑定
	/**
	 * Its countdown starts only after the server confirms a code was sent for the typed number.
	 */
	private CountDownTimerButton xinxin_btn_get_code;		//获取code

	/**
	 * Shown when no phone is bound; its Next button opens ll_bind_phone.
	 */
	private LinearLayout ll_bind_phone_empty;		//空部分布局
	private LinearLayout ll_bind_phone_already;		//已经绑定的部分布局
	private LinearLayout ll_bind_phone_success;		//绑定成功的部分布局
	/**
	 * Bind form shared by a first binding and, after the old code is verified, by a number change.
	 */
	private LinearLayout ll_bind_phone;				//绑定手机号

	//更换手机号
	private LinearLayout ll_bind_phone_change;			//修改手机号
	private EditText xinxin_et_input_code_change;		//验证码
	private TextView xinxin_btn_bind_phone_change;		//点击更换
	/**
	 * Countdown for the change panel, started by the no-argument getPhoneCode.
	 */
	private CountDownTimerButton xinxin_btn_get_code_change;		//获取code

	private TextView btn_bind_phone_empty;
	private TextView btn_bind_phone_change;				//更换绑定
	private TextView btn_success_back;

	private TextView tv_phone_text;    				//上半部分的已经绑定的手机号
	private TextView tv_phone_text_change;			//换绑部分的提示修改的手机号


	/**
	 * Read from the "isForce" argument; stays false without arguments.
	 */
	private boolean isForce;


	@Override
	public void initView(View rootView) {
		//设置弹框动画和标题
		getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style","slg_xinxin_dialogWindowAnim"));
		xinxin_tv_top_title_slg = (TextView)rootView.findViewById(XxUtils.addRInfo("id","xinxin_tv_top_title_slg"));
		tv_phone_text = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "tv_phone_text"));
		tv_phone_text_change = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "tv_phone_text_change"));

		xinxin_tv_top_title_slg.setText("绑定手机");
		//初始化按钮
		btn_bind_phone_empty = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "btn_bind_phone_empty"));
		btn_success_back = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "btn_success_back"));
		btn_bind_phone_change = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "btn_bind_phone_change"));	//更换绑定
		btn_bind_phone_empty.setOnClickListener(this);													//未绑定的时候的下一步
		btn_success_back.setOnClickListener(this);														//绑定成功的返回
		btn_bind_phone_change.setOnClickListener(this);													//更换绑定


		//初始化主布局其他按钮
		xinxin_iv_close_dia = (ImageView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
		xinxin_iv_close_dia.setOnClickListener(this);
		xinxin_account_phone = (EditText) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_account_phone"));
		xinxin_et_input_code = (EditText) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
		xinxin_btn_get_code = (CountDownTimerButton) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
		xinxin_btn_get_code.setOnClickListener(this);
		xinxin_btn_bind_phone = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
		xinxin_btn_bind_phone.setOnClickListener(this);
		//添加上报信息
		addViewInflateFinishReport(rootView, "310");
		//--------------------换绑部分-----------------------
		xinxin_btn_bind_phone_change = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone_change"));
		xinxin_et_input_code_change = (EditText) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code_change"));
		xinxin_btn_get_code_change = (CountDownTimerButton) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code_change"));
		xinxin_btn_bind_phone_change.setOnClickListener(this);
		xinxin_btn_get_code_change.setOnClickListener(this);
		ll_bind_phone_empty = (LinearLayout) rootView.findViewById(XxUtils.addRInfo("id", "ll_bind_phone_empty"));			//空部分布局
		ll_bind_phone_success = (LinearLayout) rootView.findViewById(XxUtils.addRInfo("id", "ll_bind_phone_success"));		//绑定成功的部分布局
		ll_bind_phone_already = (LinearLayout) rootView.findViewById(XxUtils.addRInfo("id", "ll_bind_phone_already"));		//已经绑定的部分布局
		ll_bind_phone = (LinearLayout) rootView.findViewById(XxUtils.addRInfo("id", "ll_bind_phone"));						//绑定手机号
		//更换部分
		ll_bind_phone_change = (LinearLayout) rootView.findViewById(XxUtils.addRInfo("id", "ll_bind_phone_change"));		//更换绑定布局

		if (getArguments() != null) {
			isForce = getArguments().getBoolean("isForce");
			//强制绑定时对话框不可取消
			if (isForce) {
				// Only the back key is blocked here; outside touches follow the base dialog's
				// setting.
				setCancelable(false);
			}
		}

		//初始化的时候查看是否已经有绑定手机
		if (XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getBindPhone())) {
			// Only the exact string "1" counts as bound; any other non-empty value shows the empty
			// panel, as a null session or empty flag does.
			if (XxBaseInfo.gSessionObj.getBindPhone().equals("1")) {
				//已经绑定了手机
				ll_bind_phone_empty.setVisibility(View.GONE);
				ll_bind_phone_already.setVisibility(View.VISIBLE);
				// Shows the mobile held in the session; after a bind in this dialog that is the
				// masked form built in bindPhone.
				tv_phone_text.setText(XxBaseInfo.gSessionObj.getMobile());
				tv_phone_text_change.setText("验证码将发送到"+XxBaseInfo.gSessionObj.getMobile());
			} else {
				ll_bind_phone_empty.setVisibility(View.VISIBLE);
			}
		} else {
			ll_bind_phone_empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == xinxin_btn_get_code) {
			//获取验证码
			if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
				// The field's hint is reused as the prompt, so the layout must give it a hint.
				ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
				return;
			}
			// The one-argument overload sends a code to the typed number; the no-argument one used
			// by the change panel sends it to the current number.
			getPhoneCode(xinxin_account_phone.getText().toString().trim());
		} else if (view == xinxin_btn_bind_phone) {
			//绑定手机号
			if (TextUtils.isEmpty(xinxin_account_phone.getText())) {
				ToastUtils.toastShow(mContext, xinxin_account_phone.getHint().toString());
				return;
			}
			if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
				ToastUtils.toastShow(mContext, xinxin_et_input_code.getHint().toString());
				return;
			}
			// Only empty fields are rejected here; the number's format is left to the server.
			bindPhone();
		} else if (view == xinxin_iv_close_dia) {
			//关闭按钮
			//如果是强制绑定，点击关闭那就是注销
			if (isForce) {
				// unLogin is asynchronous and its success callback also dismisses, so the dismiss
				// below runs first and that second call repeats it.
				unLogin();
			}
			dismissAllowingStateLoss();
		} else if (view == btn_success_back) {
			//绑定成功的返回
			dismissAllowingStateLoss();
		} else if (view == btn_bind_phone_empty) {
			//空部分布局下一步
			ll_bind_phone_empty.setVisibility(View.GONE);
			// Moves from the empty panel to the bind form; initView leaves ll_bind_phone in its
			// layout state.
			ll_bind_phone.setVisibility(View.VISIBLE);
		} else if (view == btn_bind_phone_change) {
			//已经绑定的时候，为了进行换绑
			ll_bind_phone_change.setVisibility(View.VISIBLE);
			ll_bind_phone_already.setVisibility(View.GONE);
		} else if (view == xinxin_btn_bind_phone_change) {
			//校验发送到原手机的验证码
			verifyCode();
		} else if (view == xinxin_btn_get_code_change) {
			// No number is read here because the server sends the code to the already-bound phone.
			getPhoneCode();
		}
	}

	/**
	 * 校验验证码
	 */
	private void verifyCode() {
		// Only emptiness is checked before the code goes to checkChangeBindPhoneCode with the
		// session token.
		if (TextUtils.isEmpty(xinxin_et_input_code_change.getText())) {
			ToastUtils.toastShow(mContext, "请输入验证码");
			return;
		}

		XxHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("checkChangeBindPhoneCode")

				.addParams("code", xinxin_et_input_code_change.getText().toString().trim())

				.isShowprogressDia(true,mContext)
				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData baseData) {
						//显示换绑手机号布局
						ll_bind_phone_change.setVisibility(View.GONE);
						// A correct code for the old number reopens the bind form, where a new
						// number gets its own code and bind request.
						ll_bind_phone.setVisibility(View.VISIBLE);
					}

					@Override
					protected void onError(int code, String msg) {
						// On a wrong or expired code the change panel stays visible so the user
						// can try again.
						ToastUtils.toastShow(getActivity(), msg);
					}
				});
	}

	/**
	 * 注销登录
	 */
	private void unLogin() {
		ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
			@Override
			public void onNext() {
				//监听处理，返回注销成功
				XXSDK.getInstance().onResult(8,"logout success");
				//同时，需要将保存在本地的数据改变
				SPUtils.put(mContext, "isautologin", false);
				dismissAllowingStateLoss();
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtils.toastShow(mContext, msg);
			}
		});
	}

	/**
	 * 绑定手机
	 * 手机号+验证码
	 */
	private void bindPhone() {

		//上报
		DataReportUtils.getDefault().onIntervalReport("330");
		// Sends the user name, the typed code and the session token; the typed number is read
		// again on success only to build the masked mobile.
		XxHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("bind_phone")
				.addParams("uname", XxBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true,mContext, "正在绑定手机...")
				.addParams("code", xinxin_et_input_code.getText().toString().trim())

				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData baseData) {
						//接口回调
						XxConnectSDK.getInstance().setBindPhoneSucc(baseData.getRet(),baseData.getMsg());

						//成功了,隐藏关闭按钮
						xinxin_iv_close_dia.setVisibility(View.GONE);
						// After success the close icon is hidden, so cancelling is re-enabled to
						// let the back key close even a forced dialog, besides the success panel's
						// back button.
						setCancelable(true);
						//跳转到绑定成功界面
						ll_bind_phone_success.setVisibility(View.VISIBLE);
						ll_bind_phone.setVisibility(View.GONE);

						//同时，需要把登陆成功后保存的用户信息的值修改
						XxBaseInfo.gSessionObj.setBindPhone("1");
						// Both the global session and the SDK user object carry the bind flag, so
						// each is set to "1" to keep later checks consistent.
						if (XXSDK.getInstance().getUser() != null) {
							XXSDK.getInstance().getUser().setBindPhone("1");
						}
						//手机号码
						String phone = xinxin_account_phone.getText().toString();
						// Keeps the first 3 characters and everything from index 8 on, so
						// "13812345678" becomes "138*****5678"; the number must have at least 8
						// characters.
						XxBaseInfo.gSessionObj.setMobile(phone.substring(0,3)+"*****" +phone.substring(8,phone.length() ));
					}

					@Override
					protected void onError(int code, String msg) {
						// The failure goes to XxConnectSDK with the server code and message, and
						// the bind form stays open.
						ToastUtils.toastShow(mContext, msg);
						//监听
						XxConnectSDK.getInstance().setBindPhoneFail(code,msg);
					}
				});
	}

	/**
	 * 发送验证码
	 */
	private void getPhoneCode() {
		XxHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("get_self_phone_code")
				.isShowprogressDia(true,mContext, "正在获取验证码...")
				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData baseData) {
						ToastUtils.toastShow(getActivity(), "验证码已发送");
						// The change-panel countdown starts only when the server reports success;
						// an error only logs and shows the message.
						xinxin_btn_get_code_change.startTimer();
					}

					@Override
					protected void onError(int code, String msg) {
						Log.e("xinxin", "bind_phone_code onError： " + msg);
						ToastUtils.toastShow(getActivity(), msg);
					}
				});
	}

	/**
	 * 发送验证码
	 *
	 * @param phone 手机号
	 */
	private void getPhoneCode(String phone) {

		//上报
		DataReportUtils.getDefault().onIntervalReport("320");
		// Reports 320 before asking the server to send a code to the typed number for this user
		// name.
		XxHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("bind_phone_code")
				.addParams("uname", XxBaseInfo.gSessionObj.getUname())
				.isShowprogressDia(true,mContext, "正在获取验证码...")
				.addParams("phone", phone)
				.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData baseData) {
						ToastUtils.toastShow(getActivity(), "验证码已发送");
						// Starts the bind form's countdown, not the change panel's.
						xinxin_btn_get_code.startTimer();
					}

					@Override
					protected void onError(int code, String msg) {
						Log.e("xinxin", "bind_phone_code onError： " + msg);
						ToastUtils.toastShow(getActivity(), msg);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		//获取屏幕信息,处理横竖屏切换
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 设置宽高
		if (getDialog() != null && getDialog().getWindow() != null) {
			// Both branches request MATCH_PARENT in each dimension, so the dialog fills the screen
			// whatever the orientation; this runs on every onStart.
			if (dm.widthPixels > dm.heightPixels) {
				getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			} else {
				getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@Override
	public String getLayoutId() {
		// Layout resource name, returned as a string rather than an R id.
		return "slg_xinxin_dialog_binding_phone";
	}
}
