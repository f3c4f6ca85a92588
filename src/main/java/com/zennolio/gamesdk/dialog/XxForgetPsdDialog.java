/*
 * Runs a password-recovery dialog in two network steps. The get-code button posts the username and
 * phone to "getpwd_mobile_code" and keeps the session id from the reply. The confirm button then
 * posts username, phone, code and that session id to "getpwd_mobile_check". On success it opens
 * XxSetPsdDialog with the username and session id, and that dialog's success callback dismisses
 * this one. The sessionid field is the only state shared between the two requests, so a code
 * should be requested before confirming, while sessionid is still null.
 */
package com.zennolio.gamesdk.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennolio.gamesdk.dialog.callback.ChangePsdCallBack;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.CountDownTimerButton;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.logreport.DataReportUtils;

public class XxForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener{
	
	private CustomEdittext xinxin_input_account;
    private CustomEdittext xinxin_input_phone;
    private CustomEdittext xinxin_et_input_code;
    private CountDownTimerButton xinxin_btn_get_code;
    private Button xinxin_btn_bind_phone;
    private ImageView xinxin_iv_close_dia;
    
    /**
     * Set only by a successful code request; read by the check request and handed on to
     * XxSetPsdDialog.
     */
    private String sessionid;

	@Override
	public String getLayoutId() {
		// Picks the layout resource name by build flavor; any flavor other than the two listed
		// gets the default layout.
		switch (XxBaseInfo.gFlavorName) {
		 case "ui_maoxian":
			 return "mx_xinxin_dialog_forget_psd";
		 case "ui_mori":
			 return "mr_xinxin_dialog_forget_psd";
		 default:
			 return "xinxin_dialog_forget_psd";
		}
		
	}

	@Override
	public void initView(View view) {
		xinxin_input_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_input_account"));
		xinxin_input_phone = view.findViewById(XxUtils.addRInfo("id", "xinxin_input_phone"));
		xinxin_et_input_code = view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_code"));
		xinxin_btn_get_code = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_get_code"));
		xinxin_btn_get_code.setOnClickListener(this);
		xinxin_btn_bind_phone = view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_bind_phone"));
		xinxin_btn_bind_phone.setOnClickListener(this);
		xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
		xinxin_iv_close_dia.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Requesting a code needs only username and phone; a toast asking for the first empty one
		// of them is shown and nothing is sent.
		if (xinxin_btn_get_code == v) {
			if (TextUtils.isEmpty(xinxin_input_account.getText())) {
				ToastUtils.toastShow(getActivity(), "请输入用户名");
				return;
			}else if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
				ToastUtils.toastShow(getActivity(), "请输入手机号");
				return;
			}
			toGetCode(xinxin_input_account.getText().toString().trim(),xinxin_input_phone.getText().toString().trim());
		}
		
		// Confirming also needs the SMS code; fields are checked in the order username, phone,
		// code, so only the first missing one is reported.
		if (xinxin_btn_bind_phone == v) {
			if (TextUtils.isEmpty(xinxin_input_account.getText())) {
				ToastUtils.toastShow(getActivity(), "请输入用户名");
				return;
			}else if (TextUtils.isEmpty(xinxin_input_phone.getText())) {
				ToastUtils.toastShow(getActivity(), "请输入手机号");
				return;
			}else if (TextUtils.isEmpty(xinxin_et_input_code.getText())) {
				ToastUtils.toastShow(getActivity(), "请输入验证码");
				return;
			}

			toChangePsd();
		}	
		if (v == xinxin_iv_close_dia) {
			dismiss();
		}
	}
	
	private void toChangePsd(){
		// Reports interval event "120" before the request is sent, whatever its outcome.
		DataReportUtils.getDefault().onIntervalReport("120");
		XxHttpUtils.getInstance()
				.postBASE_URL()
				.addDo("getpwd_mobile_check")
				.addParams("uname",xinxin_input_account.getText().toString().trim())
				.addParams("code",xinxin_et_input_code.getText().toString().trim())
				.addParams("phone",xinxin_input_phone.getText().toString().trim())
				.addParams("phpsessid",sessionid)
				.isShowprogressDia(true, mContext)
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onNext(BaseData data) {
						// Only a successful check moves on to setting a new password; on error the
						// server message is toasted and this dialog stays open.
						actChangePsd();
					}
					
					@Override
					protected void onError(int code, String err) {
						Log.e("xinxin", "toChangePsd onError： "+err);
						ToastUtils.toastShow(getActivity(), err);
					}
				});	
		
	}

	private void actChangePsd(){
		XxSetPsdDialog dialog = new XxSetPsdDialog();
		// The new dialog gets the same trimmed username and the session id from the code request;
		// when it reports success, this dialog closes as well.
		dialog.setChangePsdCallBack(xinxin_input_account.getText().toString().trim(), sessionid, new ChangePsdCallBack() {
			
			@Override
			public void changePsdSucceed() {
				dismiss();
			}
		});
		dialog.show(getFragmentManager(), "XxSetPsdDialog");
	}
	
	private void toGetCode(String account,String phone){
		XxHttpUtils.getInstance()
		.postBASE_URL()
		.addDo("getpwd_mobile_code")
		.addParams("uname", account)
		.addParams("phone",phone)
		.isShowprogressDia(true, mContext,"正在获取验证码...")
		.build()
		.execute(new Callback<CommenHttpResult>(CommenHttpResult.class) {
			@Override
			protected void onError(int code, String err) {
				Log.e("xinxin", "getpwd_mobile_code onError： "+err);
				ToastUtils.toastShow(getActivity(), err);
			}
			@Override
			protected void onNext(CommenHttpResult model) {
				ToastUtils.toastShow(getActivity(), "验证码发送成功");
				// The countdown starts only after the server confirms the send, so a failed
				// request leaves the button usable; each successful request overwrites sessionid
				// with the newest one.
				xinxin_btn_get_code.startTimer();
				sessionid = model.getSessionid();
			}
		});	
	}
	
}
