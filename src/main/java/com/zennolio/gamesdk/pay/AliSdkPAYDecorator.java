/*
 * Fetches Alipay order data from the payment server and hands it to XxControlAllPay to start the
 * payment, by one of two routes. pay posts "alipay_aop" with a seconds timestamp and an MD5 sign,
 * and hbPay posts op "hb_aop_ym" with agent and site ids instead. Both show a progress dialog
 * while the request runs. On success they cancel it and pass the returned data and the order id to
 * alipay. On failure they give the server message to the callback from the constructor and log a
 * report point. Both read the current user from XXSDK directly, so a user must be set before
 * either call.
 */
package com.zennolio.gamesdk.pay;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.XxControlAllPay;
import com.zennolio.logreport.PointUtils;

public class AliSdkPAYDecorator extends PayPlun {
	/**
	 * Set once in the constructor and shared by both routes; told only when the order request
	 * fails.
	 */
	XXPayCallback payCallback;

	public AliSdkPAYDecorator(XXPayCallback payCallback) {
		super();
		this.payCallback = payCallback;
	}

	/**
	 * SDK 官方支付接口
	 * @param activity
	 * @param mPayParams
	 */
	@Override
	public void pay(final Activity activity, final XXPayParams mPayParams) {
		Log.i("xinxin","AliSdkPAYDecorator");
		// The sign is the MD5 of the app key followed by the seconds timestamp as text, e.g. key
		// "k" at second 1000 hashes "k1000". "sti" is sent empty here, unlike hbPay.
		XxHttpUtils.getInstance()
				.postBASE_PAY_URL()
				.addDo("alipay_aop")
				.addParams("time", System.currentTimeMillis() / 1000 + "")
				.addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000 + ""))
				.addParams("os","android")
				.addParams("gmi",XxBaseInfo.gAppId)
				.addParams("sti","")
				.addParams("oiM",mPayParams.getPrice() + "")
				.addParams("uri",XXSDK.getInstance().getUser().getUserID() + "")
				.addParams("urN",XXSDK.getInstance().getUser().getUsername() + "")
				.addParams("oi",mPayParams.getOrderID())
				.isShowprogressDia(true,activity)
				.build()
				.execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
					@Override
					protected void onNext(AliPayParams params) {
						//取消菊花
						XxLoadingDialog.cancelDialogForLoading();
						// The loading dialog opened by isShowprogressDia(true) is dismissed before
						// the Alipay flow starts with the server data.
						new XxControlAllPay(activity).alipay(params.getData(),mPayParams.getOrderID());
					}
					@Override
					protected void onError(int errorCode, String s) {
						payCallback.payGetOrderInfoFailCallback(s);
						try {
							// Reporting errors are printed and swallowed, so they never escape the
							// network callback after the caller has been told.
							PointUtils.getBurialPonit("alipay_aop_error",mPayParams.getOrderID());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * 红包通道支付接口
	 * @param activity
	 * @param mPayParams
	 */
	@Override
	public void hbPay(final Activity activity, final XXPayParams mPayParams) {
		// Uses "op" rather than addDo and sends no time or sign. Agent and site ids come from
		// CommonFunctionUtils, and the username is sent without string concatenation.
		XxHttpUtils.getInstance()
			.postBASE_PAY_URL()
			.addParams("op","hb_aop_ym")
			.addParams("gmi",XxBaseInfo.gAppId)
			.addParams("agi",CommonFunctionUtils.getAgentId(activity))
			.addParams("sti",CommonFunctionUtils.getSiteId(activity))
			.addParams("oiM",mPayParams.getPrice() + "")
			.addParams("uri",XXSDK.getInstance().getUser().getUserID() + "")
			.addParams("urN",XXSDK.getInstance().getUser().getUsername())
			.addParams("oi",mPayParams.getOrderID())
			.isShowprogressDia(true,activity)
			.build()
			.execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
				@Override
				protected void onNext(AliPayParams params) {
					//取消菊花
					XxLoadingDialog.cancelDialogForLoading();
					new XxControlAllPay(activity).alipay(params.getData(),mPayParams.getOrderID());
				}
				@Override
				protected void onError(int errorCode, String s) {
					payCallback.payGetOrderInfoFailCallback(s);
					try {
						// Same event name as pay, plus the code and message joined by ">>>", e.g.
						// 500 and "timeout" give "500>>>timeout".
						PointUtils.getBurialPonit("alipay_aop_error",mPayParams.getOrderID(),errorCode + ">>>"+s);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});

	}

}
