/*
 * Shows a real-name form, checks that the name and ID fields are filled, and posts them to the
 * server's "setFcm" action with the session user name and token. initView wires the close and
 * submit buttons and reads the "action" and "type" arguments. Type 35 makes the dialog impossible
 * to cancel and makes closing log the user out. A successful reply updates the global session,
 * posts an AuthenticationEvent, notifies XxConnectSDK and dismisses. An error reports the failure
 * and keeps the form open.
 */
package com.zennolio.slg.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AuthenticationBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 实名认证
 */
public class XxAuthenticationDialog_slg extends BaseDialogFragment implements View.OnClickListener {

	private ImageView xinxin_iv_close_dia;
	private EditText xinxin_et_authentication;
	private EditText xinxin_et_input_id;
	private TextView xinxin_btn_submit;

	private TextView xinxin_tv_top_title_slg;
	/**
	 * Taken from the "action" argument; only a non-empty value triggers the inflate report.
	 */
	private String mAction;

	/**
	 * Taken from the "type" argument and left at 0 when there are no arguments; only the value 35
	 * changes close and cancel behaviour.
	 */
	private int authenticationType;

	@Override
	public void initView(View rootView) {
		//设置弹框动画和标题
		getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style","slg_xinxin_dialogWindowAnim"));
		xinxin_tv_top_title_slg = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title_slg"));
		xinxin_tv_top_title_slg.setText("游戏用户实名登记通知");

		//初始化关闭按钮
		xinxin_iv_close_dia = (ImageView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
		xinxin_iv_close_dia.setOnClickListener(this);
		//初始化输入框和提交按钮
		xinxin_et_authentication = (EditText) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_et_authentication"));
		xinxin_et_input_id = (EditText) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
		xinxin_btn_submit = (TextView) rootView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
		xinxin_btn_submit.setOnClickListener(this);

		//检查传递过来的参数是什么
		if (getArguments() != null) {
			mAction = getArguments().getString("action");
			authenticationType = getArguments().getInt("type");

			//添加报告
			if (!TextUtils.isEmpty(mAction)) {
				addViewInflateFinishReport(rootView,mAction);
			}
			//强制
			if(authenticationType == 35){
				// With type 35 neither the back key nor an outside touch can close the dialog, so
				// the close icon (which logs out) and a successful submit are the only exits.
				setCancelable(false);//不可取消
				getDialog().setCanceledOnTouchOutside(false);//点击Dialog以外的区域不可取消
			}
		}
	}

	@Override
	public void onClick(View view) {
		// In forced mode, closing first logs out, using the global context cast to Activity when
		// the fragment is no longer attached.
		if (view == xinxin_iv_close_dia) {
			//如果需要强制提交，那就是注销
			if(authenticationType == 35){
				//取消实名认证那就注销
				XxAPI.getInstance().logout(getActivity() == null ? (Activity) XxBaseInfo.gContext : getActivity());
			}

			dismissAllowingStateLoss();
		} else if (view == xinxin_btn_submit) {
			// An empty field stops the submit and shows that field's hint as the prompt, so each
			// field needs a hint in the layout.
			if (TextUtils.isEmpty(xinxin_et_authentication.getText())) {
				ToastUtils.toastShow(mContext, xinxin_et_authentication.getHint().toString());
				return;
			}
			if (TextUtils.isEmpty(xinxin_et_input_id.getText())) {
				ToastUtils.toastShow(mContext, xinxin_et_input_id.getHint().toString());
				return;
			}
			//上报实名登记
			DataReportUtils.getDefault().onIntervalReport("360");

			//提交实名认证
			XxHttpUtils.getInstance()
					.postBASE_URL()
					.addDo("setFcm")
					.addParams("uname", XxBaseInfo.gSessionObj.getUname())
					.isShowprogressDia(true,mContext)
					.addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
					.addParams("idcard",xinxin_et_input_id.getText().toString().trim())
					.addParams("truename",xinxin_et_authentication.getText().toString().trim())
					.build()
					.execute(new Callback<AuthenticationBean>(AuthenticationBean.class) {
						// Runs on a successful setFcm reply; the event and the XxConnectSDK
						// callback let other parts of the SDK react before the dialog closes.
						@Override
						protected void onNext(AuthenticationBean authenticationBean) {
							// Session flags are updated only when both the session object and the
							// response data exist; the event, toast and dismissal below still run
							// either way.
							// With no data in the answer the session keeps its adult value.
							int adult = authenticationBean.getData() == null ? XxBaseInfo.gSessionObj.getAdult() : authenticationBean.getData().getAdult();
							// Marks the session as verified by setting Fcm to "1" and copying the
							// adult value the server returned.
							if(XxBaseInfo.gSessionObj !=null && authenticationBean.getData() !=null){
								XxBaseInfo.gSessionObj.setFcm("1");
								XxBaseInfo.gSessionObj.setAdult(authenticationBean.getData().getAdult());
							}
							//通知实名认证成功
							AuthenticationEvent authenticationEvent = new AuthenticationEvent();
							// The event carries no fields, so subscribers only learn that
							// verification succeeded.
							EventBus.getDefault().post(authenticationEvent);

							ToastUtils.toastShow(mContext, "认证成功");

							//监听
							XxConnectSDK.getInstance().setAuthenticationSucc(adult,authenticationBean.getMsg());
							//关闭页面
							dismissAllowingStateLoss();
						}

						@Override
						protected void onError(int code, String msg) {
							//监听
							Log.e("xinxin", "setFcm onError： " + msg);
							// The failure goes to XxConnectSDK with the server code and message,
							// and the dialog stays open so the user can correct and resubmit.
							XxConnectSDK.getInstance().setAuthenticationFail(code,msg);
							ToastUtils.toastShow(mContext, msg);
						}
					});
		}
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
			// in either orientation; this runs on every onStart.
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
		return "slg_xinxin_dialog_authentication";
	}

}
