package com.tencent.ysdk.module.pay.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.task.TaskDispatcher;
import com.tencent.ysdk.framework.verification.YSDKSupportVersion;
import com.tencent.ysdk.framework.verification.VerificationUtils;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.libware.sign.Signer;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.AntiAddiction.AntiAddictionApi;
import com.tencent.ysdk.module.msgbox.MsgBoxManager;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxTip;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.sandbox.SandboxManager;
import com.tencent.ysdk.module.sandbox.SandboxUtils;
import com.tencent.ysdk.module.sandbox.request.SandboxRequest;
import com.tencent.ysdk.module.sandbox.pipe.PipeServiceConnection;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.event.StatEventType;
import com.tencent.ysdk.module.stat.buy.StatBuyType;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.compat.content.local.LocalBroadcaster;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayModule extends BaseModule2 implements PayApi {
	/**
	 * Message payload for BUYGOODS_MSG: the request parameters plus the listener that will receive
	 * the PayRet.
	 */
	protected class BuyGoodsPara {
		PayBuyGoodsPara para;
		PayListener listener = null;
	}

	/**
	 * Message payload for NOTIFY_MSG, carrying a finished PayRet to the listener it belongs to.
	 */
	protected class NotifyPayPara {
		PayListener listener = null;
		PayRet ret = null;
	}

	/**
	 * Message payload for RECHARGE_MSG; field defaults apply only if a caller leaves a field
	 * unset, and postRecharge sets every one.
	 */
	protected class RechargePara {
		String zoneId = "";
		String saveValue = "";
		boolean isCanChange = true;
		byte[] resData = null;
		String ysdkExt = "";
		PayListener listener = null;
	}

	/**
	 * Receives an order string in the sandbox flow; instances are handed to sendSandboxRequest.
	 */
	interface SdkOrderCallback {
		void onResult(String sdkOrder);
	}

	/**
	 * Runs on the looper from init(), so initAsync, rechargeAsync, buyGoodsAsync and
	 * notifyPayAsync all execute there, one message at a time in posting order.
	 */
	private class PayHandler extends Handler {
		public PayHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// What 1 is the init message posted by PayLoginListener; it has no named constant,
			// unlike the other codes.
			case 1:
				// Each case checks the payload type and, on a mismatch, logs and reports
				// YSDK_Pay_Error instead of throwing, so a bad message is dropped.
				if (msg.obj instanceof UserLoginRet) {
					UserLoginRet loginRet = (UserLoginRet) msg.obj;
					initAsync(loginRet);
				} else {
					Logger.w("YSDK_PAY",
							"initPayAsync is bad , not instanceof UserLoginRet");
					reportStat("YSDK_Pay_Error", -1, "initPayAsync is bad",
							null, System.currentTimeMillis());
				}
				break;
			case NOTIFY_MSG:
				if (msg.obj instanceof NotifyPayPara) {
					NotifyPayPara notifyPara = (NotifyPayPara) msg.obj;
					notifyPayAsync(notifyPara.listener, notifyPara.ret);
				} else {
					Logger.w("YSDK_PAY",
							"NotifyPayPara is bad , not instanceof NotifyPayPara");
					reportStat("YSDK_Pay_Error", -1, "NotifyPayPara is bad",
							null, System.currentTimeMillis());
				}

				break;
			case RECHARGE_MSG:
				if (msg.obj instanceof RechargePara) {
					RechargePara rechargePara = (RechargePara) msg.obj;
					rechargeAsync(rechargePara.zoneId, rechargePara.saveValue,
							rechargePara.isCanChange, rechargePara.resData,
							rechargePara.ysdkExt, rechargePara.listener);
				} else {
					Logger.w("YSDK_PAY",
							"RechargePara is bad , not instanceof RechargePara");
					reportStat("YSDK_Pay_Error", -1, "RechargePara is bad",
							null, System.currentTimeMillis());
				}
				break;
			case BUYGOODS_MSG:
				if (msg.obj instanceof BuyGoodsPara) {
					BuyGoodsPara buyGoodsPara = (BuyGoodsPara) msg.obj;
					buyGoodsAsync(buyGoodsPara.para, buyGoodsPara.listener);
				} else {
					Logger.w("YSDK_PAY",
							"BuyGoodsPara is bad , not instanceof BuyGoodsPara");
					reportStat("YSDK_Pay_Error", -1, "BuyGoodsPara is bad",
							null, System.currentTimeMillis());
				}
				break;
			// Unknown codes are ignored.
			default:
				break;
			}
		}
	}

	/**
	 * Registered in init(); Midas is initialised only for a login with ret and flag both 0, and
	 * only after the handler exists.
	 */
	private class PayLoginListener implements
			com.tencent.ysdk.module.user.UserLoginListener {
		@Override
		public void OnLoginNotify(UserLoginRet loginRet) {
			if (null != loginRet
					&& LOGIN_SUCCESS == loginRet.ret
					&& LOGIN_RECORD_OK == loginRet.flag) {
				Logger.d("YSDK_PAY", "PayModule init start");
				Message msg = Message.obtain(handler, 1, loginRet);
				handler.sendMessage(msg);
				Logger.d("YSDK_PAY", "PayModule init end");
			}
		}
	}

	/**
	 * Builds key=value pairs joined by '&' in HashMap iteration order, with no encoding, e.g.
	 * {appmode=1, sig=x} gives "appmode=1&sig=x" or "sig=x&appmode=1". An empty map gives "".
	 */
	private String joinParams(HashMap params) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> p : ((Set<Map.Entry<String, String>>) params
				.entrySet())) {
			sb.append(p.getKey());
			sb.append("=");
			sb.append(p.getValue());
			sb.append("&");
		}

		// Drops the trailing '&' left by the loop; the length check keeps an empty map from
		// failing here.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * Reads a comma-separated list of class names from config key YSDK_PAY_LIST and reports which
	 * of them can be loaded. Example: "a.b.Foo,c.Bar" with both loadable yields "Foo_Bar_".
	 */
	private void reportPayDoctor() {
		Logger.d("YSDK_PAY", "doctor");
		String value = Config.readConfig("YSDK_PAY_LIST", "");
		if (StringUtil.isEmpty(value)) {
			Logger.d("value is null");
			return;
		}
		String result = "";
		String[] classNameSet = value.split(",");
		if (null != classNameSet && classNameSet.length > 0) {
			for (String className : classNameSet) {
				Class cls = null;
				try {
					// A class that cannot be loaded just leaves cls null and is skipped; the
					// exception is printed, not rethrown.
					cls = Class.forName(className);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != cls) {
					result = result
							+ className.substring(className
									.lastIndexOf(".") + 1) + "_";
				}
			}
		}

		// Nothing is reported when the config is empty or no listed class loads.
		if (StringUtil.isEmpty(result)) {
			Logger.d("result is null");

		} else {
			HashMap map = new HashMap();
			map.put("payInfo", result);
			reportStat("YSDK_Pay_Init", 0, "pay doctor bad", map,
					System.currentTimeMillis());
		}

	}

	/**
	 * Hands a result to the handler instead of calling the listener directly, so listeners always
	 * run on the pay looper.
	 */
	private void notifyPay(PayListener listener, PayRet ret) {
		Logger.d("YSDK_PAY", "notifyPay start");
		NotifyPayPara notifyPara = new NotifyPayPara();
		notifyPara.listener = listener;
		notifyPara.ret = ret;
		Message notifyMsg = Message.obtain(handler, NOTIFY_MSG, notifyPara);
		handler.sendMessage(notifyMsg);
	}

	/**
	 * Does nothing outside sandbox mode; inside it, the callback is wrapped and run as a task on
	 * TaskDispatcher.
	 */
	private void sendSandboxRequest(SdkOrderCallback callback) {
		if (!SandboxUtils.isSandbox()) {
			return;
		}
		SandboxRequest request = new SandboxRequest(
				new SandboxOrderCallbackWrapper(this, callback));
		TaskDispatcher.getInstance().submit(request);
	}

	/**
	 * 初始化米大师
	 */
	private void initAsync(UserLoginRet loginRet) {
		// Midas is initialised with the framework Activity even if it is null; the null case is
		// only logged as a warning.
		Logger.d("YSDK_PAY", "PayModule init async start");
		if (null != SdkFramework.getInstance().getActivity()) {
			Logger.d("YSDK_PAY",
					"Activity:"
							+ SdkFramework.getInstance().getActivity()
									.toString());
		} else {
			Logger.w("YSDK_PAY", "init Pay Activity maybe wrong");
		}

		VerificationUtils.checkPayInit();
		APMidasGameRequest requestData = new APMidasGameRequest();
		// The init request carries the same identity fields as every pay request, taken from the
		// login record.
		fillBaseRequest(loginRet, requestData);

		APMidasPayAPI.init(SdkFramework.getInstance().getActivity(),
				requestData);

		Logger.d("YSDK_PAY", "Midas version:"
				+ APMidasPayAPI.getMidasPluginVersion());

		// Run after Midas init so the diagnostic report follows a completed init.
		reportPayDoctor();
		Logger.d("YSDK_PAY", "PayModule init async end");
	}

	/**
	 * Copies openId, pay token, pf and pfKey from the login record and picks sessionType and
	 * sessionId by platform. A platform other than the three named constants leaves those two
	 * fields at the request's defaults.
	 */
	private void fillBaseRequest(UserLoginRet loginRet,
			APMidasBaseRequest baseReq) {
		baseReq.offerId = SdkFramework.getInstance().getOfferId();
		Logger.d("YSDK_PAY", baseReq.offerId);
		baseReq.openId = loginRet.open_id;
		baseReq.openKey = loginRet.getPayToken();
		if (PLATFORM_INT_QQ == loginRet.platform) {
			baseReq.sessionType = PLATFORM_STR_QQ;
			baseReq.sessionId = "openid";
		} else if (PLATFORM_INT_WX == loginRet.platform) {
			baseReq.sessionType = PLATFORM_STR_WX;
			baseReq.sessionId = MIDAS_SESSSION_ID;
		} else if (PLATFORM_INT_GUEST == loginRet.platform) {
			baseReq.sessionType = PLATFORM_STR_GUEST;
			baseReq.sessionId = MIDAS_SESSSION_ID;
		}
		baseReq.pf = loginRet.pf;
		baseReq.pfKey = loginRet.pf_key;
		baseReq.acctType = "common";
	}

	/**
	 * Adds offerid, buyType and loginIsVisitor ("1" or "0") to params, creating a map if null,
	 * then reports with the platform and open id of the current login record. A failure while
	 * collecting those extras is printed and the report still goes out.
	 */
	private void reportStat(String key, int code, String msg, Map params,
			long time) {
		UserLoginRet ret = UserApi.getInstance().getLoginRecord();
		if (null == params) {
			params = new HashMap();
		}

		try {
			params.put("offerid", SdkFramework.getInstance().getOfferId());
			params.put("buyType", StatBuyType.getBuyType());
			boolean isVisitorState = AntiAddictionApi.getInstance()
					.isVisitorState();
			params.put("loginIsVisitor", isVisitorState ? "1" : "0");
		} catch (Exception e) {
			e.printStackTrace();
		}

		StatReporter.report(key, code, msg, ret.platform, ret.open_id, params,
				time, true);
	}

	/**
	 * Like reportStat but without login identity or visitor flag, and with an explicit event type
	 * and tag.
	 */
	private void reportStatWithType(String key, int code, String msg,
			Map params, long time, StatEventType eventType, String reportTag) {

		if (null == params) {
			params = new HashMap();
		}

		try {
			params.put("offerid", SdkFramework.getInstance().getOfferId());
			params.put("buyType", StatBuyType.getBuyType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		StatReporter.report(key, code, msg, params, time, true, eventType,
				reportTag);
	}

	/**
	 * 拼装应用米大师服务器支付参数
	 */
	private String buildPayParams(boolean bCanChange, PayItem payItem,
			String sig, String metadata) {
		// Sets up the pieces of the param string; the caller's sig is not sent as is but folded
		// into the signed text below.
		int price = payItem.price;
		String name = payItem.name;
		String desc = payItem.desc;
		String num = String.valueOf(payItem.num);
		String appmode;
		// The num string comes from an int, so it always has text; appmode is then "2" when the
		// price may change and "1" when fixed.
		if (num.length() > 0) {
			if (bCanChange) {
				appmode = "2";
			} else {
				appmode = "1";
			}
		} else {
			appmode = "2";
			num = "1";
		}

		String metaData = metadata;
		String desId = payItem.id;

		HashMap toSignParams = new HashMap();
		// Example: id "g1", price 10, num 3 gives payitem "g1*10*3"; name "Gem", desc "x" gives
		// goodsmeta "Gem*x".
		String payItemStr = desId + "*" + price + "*" + num;
		String goodmeta = name + "*" + desc;

		String[] strs = { payItemStr, appmode, goodmeta, metaData, sig };
		// The five values are sorted lexicographically before concatenation, so the signed text
		// does not depend on argument order; digits sort before letters, so an appmode of "1" or
		// "2" precedes any value starting with a letter.
		Arrays.sort(strs);
		sig = strs[0] + strs[1] + strs[2] + strs[3] + strs[4];
		toSignParams.put("payitem", payItemStr);
		toSignParams.put("appmode", appmode);
		toSignParams.put("goodsmeta", goodmeta);
		// Only four parts go into the map as themselves; the fifth entry is the signature over all
		// five.
		toSignParams.put("app_metadata", metadata);

		Signer signer = new Signer();
		String sign = signer.sign(sig);
		toSignParams.put("sig", sign);

		return joinParams(toSignParams);
	}

	/**
	 * The listener is called inside a try block, so an exception it throws is printed and does not
	 * break the handler loop. A null listener only logs.
	 */
	private void notifyPayAsync(PayListener listener, PayRet ret) {
		Logger.d("YSDK_PAY", "notifyPayAsync: " + ret.toString());
		Logger.d("YSDK_DOCTOR", "OK-notifyPayAsync");
		if (null != listener) {
			try {
				listener.OnPayNotify(ret);
				Logger.d("YSDK_PAY", " listener.OnPayNotify");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Logger.e("YSDK_DOCTOR", "ERROR-listener is null");
		}
	}

	/**
	 * Path for a purchase where the product id is built and signed on the client: tokenType 3 and
	 * the signed param string as product id, then the same queued buy path as the server-order
	 * flow.
	 */
	final void buyGoodsForItem(String zoneId, PayItem payItem, String sig,
			byte[] resData, boolean bCanChange, String metadata,
			String ysdkExt, PayListener listener) {
		String producId = getPayProductId(bCanChange, payItem, sig, metadata);
		Logger.d("producId:" + producId);

		PayBuyGoodsPara para = new PayBuyGoodsPara();
		para.zoneId = zoneId;
		para.resData = resData;
		para.ysdkExt = ysdkExt;
		para.tokenType = 3;
		para.prodcutId = producId;
		para.isCanChange = bCanChange;
		para.unit = payItem.unit;
		postBuyGoods(para, listener);
	}

	/**
	 * When disabled, each call reports YSDK_Pay_Disable and shows the stored tip if one was set;
	 * callers return without notifying the listener.
	 */
	private boolean isPayEnabled() {
		boolean ret = payEnabled;
		if (!ret) {
			reportStat("YSDK_Pay_Disable", -1, "Pay is disable by Server", null,
					System.currentTimeMillis());
			if (null != disableTip) {
				MsgBoxManager.getInstance().show(disableTip);
			}
		}
		return ret;
	}

	/**
	 * Queues a recharge for rechargeAsync on the pay looper; no enable check here, so callers do
	 * that first.
	 */
	final void postRecharge(String zoneId, String saveValue,
			boolean isCanChange, byte[] resData, String ysdkExt,
			PayListener listener) {
		RechargePara rechargePara = new RechargePara();
		rechargePara.zoneId = zoneId;
		rechargePara.saveValue = saveValue;
		rechargePara.isCanChange = isCanChange;
		rechargePara.resData = resData;
		rechargePara.ysdkExt = ysdkExt;
		rechargePara.listener = listener;

		Message rechargeMsg = Message.obtain(handler, RECHARGE_MSG,
				rechargePara);
		handler.sendMessage(rechargeMsg);
	}

	/**
	 * Midas callback for one request; extInfo is the caller's ysdkExt and is copied into every
	 * PayRet it produces.
	 */
	public class PayCallback implements IAPMidasPayCallBack {
		private String extInfo = "";
		private PayListener listener;

		protected PayCallback(String extInfo, PayListener listener) {
			super();
			this.listener = listener;
			this.extInfo = extInfo;
		}

		@Override
		public void MidasPayCallBack(APMidasResponse response) {
			Logger.d("YSDK_PAY", "response");
			PayRet ret = new PayRet();
			ret.platform = UserApi.getInstance().getLoginRecord().platform;
			String errorCode = null;
			// A null response is a failure: ret PAY_FAIL, flag -1, and "-2" as the reported error
			// code.
			if (null == response) {
				Logger.e("APMidasResponse is null");
				ret.ret = PAY_FAIL;
				ret.flag = -1;
				ret.msg = "APMidasResponse is null";
				errorCode = String.valueOf(-2);
			} else {
				Logger.d("YSDK_PAY", "APMidasResponse" + "\n" + "resultCode = "
						+ response.resultCode + "\n" + "payChannel = "
						+ response.payChannel + "\n" + "payState = "
						+ response.payState + "\n" + "providerState = "
						+ response.provideState + "\n" + "savetype = "
						+ response.extendInfo);

				errorCode = String.valueOf(response.resultCode);
				// Result code 0 is success; a local broadcast with pay_scene "afterPay" is sent,
				// and a broadcast failure is only reported as an exception.
				if (0 == response.resultCode) {
					ret.ret = 0;
					ret.flag = 0;
					ret.msg = response.resultMsg;
					try {
						Intent mIntent = new Intent();
						mIntent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
						mIntent.putExtra("pay_scene", "afterPay");
						mIntent.putExtra("pay_errorcode",
								String.valueOf(response.resultCode));
						LocalBroadcaster.getInstance(
								SdkFramework.getInstance().getContext())
								.sendBroadcast(mIntent);
					} catch (Exception e) {
						StatReporter.reportException(null, e);
					}

				} else {
					ret.ret = 1;
					// Code 2 maps to PAY_CANCEL (4001), 3 to PAY_INVALID_ORDER (4002), any other
					// code passes through, e.g. code 5 gives flag 5 and msg "<resultMsg>;code:5".
					ret.flag = (2 == response.resultCode) ? PAY_CANCEL
							: ((3 == response.resultCode) ? PAY_INVALID_ORDER
									: response.resultCode);
					ret.msg = response.resultMsg + ";" + "code:"
							+ response.resultCode;
					try {
						Intent mIntent = new Intent();
						mIntent.setAction("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
						mIntent.putExtra("pay_scene", "afterPayFailed");
						mIntent.putExtra("pay_errorcode",
								String.valueOf(response.resultCode));
						LocalBroadcaster.getInstance(
								SdkFramework.getInstance().getContext())
								.sendBroadcast(mIntent);
					} catch (Exception e) {
						StatReporter.reportException(null, e);
					}
				}
				ret.payChannel = response.payChannel;
				ret.realSaveNum = response.realSaveNum;
				ret.payState = response.payState;
				ret.provideState = response.provideState;
				ret.extendInfo = response.extendInfo;
				ret.payReserve1 = response.payReserve1;
				ret.payReserve2 = response.payReserve2;
				ret.payReserve3 = response.payReserve3;
			}
			ret.ysdkExtInfo = extInfo;
			// Listener notification is queued before the stat reports below, so reporting does not
			// hold up the result.
			notifyPay(listener, ret);
			if (SdkFramework.getInstance().isTest()) {
				// In test mode any flag other than 0 is logged and reported to the verification
				// tools.
				if (PAY_SUCCESS != ret.flag) {
					// 米大师支付出现问题，错误信息为：
					Logger.w("YSDK_PAY", ret.toString());
					VerificationUtils.reportPayFailedInTest();
				}
			}
			HashMap params = new HashMap();
			params.put("payChannel", String.valueOf(ret.payChannel));
			params.put("saveValue", String.valueOf(ret.realSaveNum));
			params.put("payState", String.valueOf(ret.payState));
			params.put("extendInfo", ret.extendInfo);
			params.put("provideState", String.valueOf(ret.provideState));
			params.put("payErrorCode", errorCode);

			// Every result is reported twice: once as YSDK_Pay_Notify, then under an outcome key
			// chosen below.
			reportStat("YSDK_Pay_Notify", ret.flag, ret.msg, params,
					System.currentTimeMillis());
			String strType = "YSDK_Pay_Fail";
			// 如果是不明原因导致的APMidasResponse为空,算失败;
			if (null != response) {
				if (0 == response.resultCode) {
					strType = "YSDK_Pay_Success";
				} else if (2 == response.resultCode) {
					strType = "YSDK_Pay_Cancel";
					// event_type is added after the Notify report, so only the YSDK_Pay_Cancel
					// report carries it.
					params.put("event_type", StatEventType.Click.getValue());
				} else {
					strType = "YSDK_Pay_Fail";
				}
			}
			reportStat(strType, ret.flag, ret.msg, params,
					System.currentTimeMillis());
		}

		@Override
		public void MidasPayNeedLogin() {
			Log.i("YSDK_PAY", "UnipayNeedLogin");
			PayRet ret = new PayRet();
			ret.ret = 1;
			ret.flag = PAY_NEED_TO_LOGIN;
			ret.msg = "MidasPayNeedLogin";
			ret.platform = UserApi.getInstance().getLoginRecord().platform;
			ret.ysdkExtInfo = extInfo;
			notifyPay(listener, ret);
			reportStat("YSDK_Pay_Notify", ret.flag, ret.msg, null,
					System.currentTimeMillis());
			reportStat("YSDK_Pay_Fail", ret.flag, ret.msg, null,
					System.currentTimeMillis());
		}
	}

	/**
	 * Handler message codes; code 1, the init message, is used as a literal.
	 */
	private static final int NOTIFY_MSG = 0X02;
	private static final int RECHARGE_MSG = 0X03;
	private static final int BUYGOODS_MSG = 0X04;
	/**
	 * Flag values given to listeners; PAY_SUCCESS is also compared against ret.flag for the
	 * test-mode check.
	 */
	private static final int PAY_SUCCESS = 0;
	private static final int PAY_FAIL = 1;
	private static final int PAY_NEED_TO_LOGIN = 3100;
	private static final int PAY_CANCEL = 4001;
	private static final int PAY_INVALID_ORDER = 4002;
	private static final int LOGIN_SUCCESS = 0;
	private static final int LOGIN_RECORD_OK = 0;

	private static final int PLATFORM_INT_QQ = 1;
	private static final int PLATFORM_INT_WX = 2;
	private static final int PLATFORM_INT_GUEST = 7;

	private static final String PLATFORM_STR_WX = "wc_actoken";
	private static final String PLATFORM_STR_QQ = "kp_actoken";
	private static final String PLATFORM_STR_GUEST = "st_dummy";
	private static final String MIDAS_SESSSION_ID = "hy_gameid";

	/**
	 * Created in init(); every post through it fails with a null handler if init() has not run.
	 */
	private Handler handler = null;

	/**
	 * Read on each public pay call, so setPayEnabled takes effect on the next call.
	 */
	private boolean payEnabled = true;
	private MsgBoxTip disableTip = null;

	public PayModule() {
		super();
		name = "pay";
	}

	@Override
	protected void selfCheck() {
		// Checks the library and config required by pay.
		PayCheck.checkLibrary();
		PayCheck.checkConfig();
	}

	@Override
	public String getPayProductId(boolean isCanChange, PayItem payItem,
			String sig, String metadata) {
		Logger.d("YSDK_PAY", "buyGoods getPayProductId");

		// In sandbox mode the caller's sig is replaced by the sandbox product id before signing.
		if (SandboxUtils.isSandbox()) {
			sig = SandboxUtils.getSandboxProductId();
		}
		return buildPayParams(isCanChange, payItem, sig, metadata);
	}

	/**
	 * 续费
	 */
	public void rechargeAsync(String zoneId, String saveValue,
			boolean isCanChange, byte[] reserv, String ysdkExtInfo,
			PayListener listener) {

		StatBuyType.report("recharge");

		if (null == SdkFramework.getInstance().getActivity()) {
			Logger.w("YSDK_PAY", "YSDK Activity is null");
			VerificationUtils.reportNoActivity();
			return;
		}

		VerificationUtils.checkPayAvailable();

		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		Logger.d("YSDK_PAY", loginRet.toString());
		// An invalid login record fails the request with PAY_NEED_TO_LOGIN through the listener
		// instead of launching Midas.
		if (LOGIN_SUCCESS != loginRet.ret
				|| LOGIN_RECORD_OK != loginRet.flag) {
			PayRet ret = new PayRet();
			ret.ret = PAY_FAIL;
			ret.flag = PAY_NEED_TO_LOGIN;
			ret.msg = "recharge check login record invalid;" + loginRet.msg;
			ret.platform = loginRet.platform;
			ret.ysdkExtInfo = ysdkExtInfo;
			notifyPay(listener, ret);
		} else {
			APMidasGameRequest requestData = new APMidasGameRequest();

			fillBaseRequest(loginRet, requestData);
			requestData.zoneId = zoneId;
			requestData.saveValue = saveValue;
			requestData.isCanChange = isCanChange;
			requestData.resData = reserv;
			// Sandbox mode routes the same request and callback through SandboxManager instead of
			// Midas.
			if (SandboxUtils.isSandbox()) {
				SandboxManager.getInstance().launchPay(requestData,
						new PayCallback(ysdkExtInfo, listener));
			} else {
				APMidasPayAPI.launchPay(SdkFramework.getInstance()
						.getActivity(), requestData, new PayCallback(
						ysdkExtInfo, listener));
			}

		}

		HashMap params = new HashMap();
		params.put("zoneId", zoneId);
		params.put("saveValue", saveValue);
		// Reported on both branches, with the login record's flag and msg rather than the pay
		// result.
		reportStatWithType("YSDK_Pay_ReCharge", loginRet.flag, loginRet.msg,
				params, System.currentTimeMillis(), StatEventType.Click, "");
	}

	/**
	 * Runs on the pay looper; the early exit, login check and launch follow the same order as
	 * rechargeAsync.
	 */
	public void buyGoodsAsync(PayBuyGoodsPara para, PayListener listener) {

		StatBuyType.report("buygoods");

		Logger.d("YSDK_PAY", "buyGoodsAsync start，" + " zoneId：" + para.zoneId);

		Logger.d("YSDK_PAY", "buyGoodsAsync start，" + " unit：" + para.unit);
		Logger.d("YSDK_PAY", "buyGoodsAsync start，" + " isShowNum："
				+ para.isShowNum);
		Logger.d("YSDK_PAY", "buyGoodsAsync start，" + " payChannel："
				+ para.payChannel);
		Logger.d("YSDK_PAY", "buyGoodsAsync start，" + " isCanChange："
				+ para.isCanChange);
		if (null == SdkFramework.getInstance().getActivity()) {
			Logger.w("YSDK_PAY", "YSDK Activity is null");
			VerificationUtils.reportNoActivity();
			return;
		}

		VerificationUtils.checkPayAvailable();

		UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
		Logger.d("YSDK_PAY", loginRet.toString());
		if (LOGIN_SUCCESS != loginRet.ret
				|| LOGIN_RECORD_OK != loginRet.flag) {
			PayRet ret = new PayRet();
			ret.ret = PAY_FAIL;
			ret.flag = PAY_NEED_TO_LOGIN;
			ret.msg = "recharge check login record invalid;" + loginRet.msg;
			ret.platform = loginRet.platform;
			ret.ysdkExtInfo = para.ysdkExt;
			notifyPay(listener, ret);
		} else {
			APMidasGoodsRequest requestData = new APMidasGoodsRequest();
			fillBaseRequest(loginRet, requestData);
			requestData.zoneId = para.zoneId;
			requestData.mallType = para.mallType;
			requestData.tokenType = para.tokenType;
			// Optional fields are copied only when set: product id and reserv when non-empty,
			// resData when non-null, gameLogo when positive; unit and payChannel fall back to "".
			if (!StringUtil.isEmpty(para.prodcutId)) {
				Logger.d("prodcutId:" + para.prodcutId);
				requestData.prodcutId = para.prodcutId;
			}
			requestData.goodsTokenUrl = para.goodsTokenUrl;
			requestData.isCanChange = para.isCanChange;
			if (null != para.resData) {
				requestData.resData = para.resData;
			} else {
				Logger.w("resData is null");
			}
			if (!StringUtil.isEmpty(para.reserv)) {
				Logger.d("reserv:" + para.reserv);
				requestData.reserv = para.reserv;
			}
			String unit = "";
			if (StringUtil.isEmpty(para.unit)) {
				Logger.d("bad unit:" + para.unit);
			} else {
				unit = para.unit;

			}
			requestData.setUnit(unit);
			requestData.setShowNum(para.isShowNum);
			String payChannel = "";
			if (StringUtil.isEmpty(para.payChannel)) {
				Logger.d("bad payChannel:" + para.payChannel);
			} else {
				payChannel = para.payChannel;
			}
			requestData.setPayChannel(payChannel);

			if (para.gameLogo > 0) {
				Logger.d("game logo:" + para.gameLogo);
				requestData.gameLogo = para.gameLogo;
			}
			if (SandboxUtils.isSandbox()) {
				SandboxManager.getInstance().launchPay(requestData,
						new PayCallback(para.ysdkExt, listener));
			} else {
				APMidasPayAPI.launchPay(SdkFramework.getInstance()
						.getActivity(), requestData, new PayCallback(
						para.ysdkExt, listener));
			}
		}

		HashMap params = new HashMap();
		params.put("zoneId", para.zoneId);
		params.put("tokenType", String.valueOf(para.tokenType));
		params.put("productId", para.prodcutId);
		reportStatWithType("YSDK_Pay_BuyGoods", loginRet.flag, loginRet.msg,
				params, System.currentTimeMillis(), StatEventType.Click, "");
	}

	@Override
	public void init() {
		// The handler is built before the login listener is registered because the listener posts
		// to it. Any exception is printed and the remaining steps are skipped.
		super.init();
		try {
			Looper looper = SdkFramework.getInstance().getLooper(0);
			handler = new PayHandler(looper);

			UserApi.setUserInnerLoginListener(new PayLoginListener()); // 注册登陆监听

			// Midas logging and env follow the framework's test flag: "test" with logs on,
			// otherwise "release" with logs off.
			String env = "release";
			if (SdkFramework.getInstance().isTest()) {
				Logger.d("YSDK_PAY", "YSDK Pay init to test");
				APMidasPayAPI.setLogEnable(true);
				env = "test";
			} else {
				Logger.d("YSDK_PAY", "YSDK Pay init to release");
				APMidasPayAPI.setLogEnable(false);
			}
			APMidasPayAPI.setEnv(env);

			// In sandbox mode a pipe service in a fixed external package is bound, creating it if
			// needed.
			if (SandboxUtils.isSandbox()) {
				Intent intent = new Intent();
				intent.setAction("com.tencent.ysdk.framework.communicate.PipeService");
				intent.setPackage("com.tencent.android.qqdownloader");
				SdkFramework.getInstance()
						.getContext()
						.bindService(intent, PipeServiceConnection.create(),
								Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void buyGoodsWithSdkOrder(String zoneId, PayItem payItem,
			String sig, byte[] resData, boolean bCanChange, String metadata,
			String ysdkExt, PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods with sdk order start");
		// In sandbox mode the purchase waits for the sandbox order task; otherwise it goes
		// straight to buyGoodsForItem, where postBuyGoods checks the enable flag again.
		if (!isPayEnabled()) {
			return;
		}
		if (SandboxUtils.isSandbox()) {
			sendSandboxRequest(new SandboxBuyGoods(this, zoneId, payItem,
					resData, bCanChange, metadata, ysdkExt, listener));
		} else {
			buyGoodsForItem(zoneId, payItem, sig, resData, bCanChange,
					metadata, ysdkExt, listener);
		}
	}

	@Override
	public void buyGoodsWithServerOrder(String zoneId, String url,
			boolean bCanChange, byte[] reserv, String ysdkExt,
			PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods with server order start");
		Logger.d("YSDK_PAY", "url：" + url);
		if (!isPayEnabled()) {
			return;
		}
		PayBuyGoodsPara para = new PayBuyGoodsPara();
		para.zoneId = zoneId;
		para.goodsTokenUrl = url;
		para.resData = reserv;
		para.ysdkExt = ysdkExt;
		para.tokenType = 1;
		para.isCanChange = bCanChange;
		postBuyGoods(para, listener);
	}

	@Override
	public void postBuyGoods(PayBuyGoodsPara para, PayListener listener) {
		Logger.d("YSDK_PAY", "buyGoods send start");
		if (!isPayEnabled()) {
			return;
		}
		BuyGoodsPara buyGoodsPara = new BuyGoodsPara();
		buyGoodsPara.para = para;
		buyGoodsPara.listener = listener;

		Message buyGoodsMsg = Message.obtain(handler, BUYGOODS_MSG,
				buyGoodsPara);
		handler.sendMessage(buyGoodsMsg);

	}

	@Override
	public void recharge(String zoneId, String saveValue, boolean isCanChange,
			byte[] resData, String ysdkExt, PayListener listener) {
		Logger.d("YSDK_PAY", "recharge start");

		if (!isPayEnabled()) {
			return;
		}

		// Sandbox mode defers the recharge to the sandbox order task; otherwise it is queued
		// directly.
		if (SandboxUtils.isSandbox()) {
			sendSandboxRequest(new SandboxRecharge(this, zoneId, saveValue,
					isCanChange, resData, ysdkExt, listener));
		} else {
			postRecharge(zoneId, saveValue, isCanChange, resData, ysdkExt,
					listener);
		}

	}

	@Override
	public void setEnv(String env) {
		if (StringUtil.isEmpty(env)) {
			Logger.d("YSDK_PAY", "YSDK Pay setEnv bad: null env");
		} else if (!(env.equals("test") || env.equals("release"))) {
			Logger.d("YSDK_PAY", "YSDK Pay setEnv bad: bad env," + env);
		} else {
			APMidasPayAPI.setEnv(env);
		}
	}

	@Override
	public void setLogEnable(boolean enable) {
		APMidasPayAPI.setLogEnable(enable);
	}

	@Override
	@YSDKSupportVersion("1.3.5")
	public void setPayEnabled(boolean enabled, MsgBoxTip tip) {
		payEnabled = enabled;
		disableTip = tip;
	}
}
