/*
 * Runs one QR-code login for the activity that owns it. start asks QRCodeRequest for parameters,
 * with a QRParamCallback receiving the result, and requestQRCode passes such parameters to
 * WeChat's diff-device OAuth with a QRAuthListener. The result, or a cancel, goes back to the
 * app's launcher activity as an intent with wx_ extras, and the hosting activity is then finished.
 * Each stage is reported through reportStat.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.event.StatEventType;

import java.util.HashMap;
import java.util.Map;

public class QRAuthManager {

	final private int nativeErrorCode = -1000;
	QRStatusReporter reporter;
	private QRCodeRequest requester;
	private Activity activity;
	/**
	 * Created on the first requestQRCode and reused afterwards; until then stop has nothing to
	 * release.
	 */
	private IDiffDevOAuth oauth;
	final private String platform = "wx";
	final private String startEvent = "YSDK_User_Login_FirstScanLogin_WX_START";
	final private String scanEvent = "YSDK_User_Login_FirstScanLogin_WX_SCAN";
	final private String resultEvent = "YSDK_User_Login_FirstScanLogin_WX_RESULT";
	final private String apiRequestEvent = "YSDK_User_Login_FirstScanLogin_WX_API_REQUEST";

	public QRAuthManager(Activity activity) {
		super();
		this.activity = activity;
		reporter = new QRStatusReporter(this);
		requester = new QRCodeRequest(this);
	}

	/**
	 * Each call passes a new QRAuthListener but reuses the same OAuth object.
	 */
	final void requestQRCode(String appId, String appKey, String scope, String nonce, String timestamp) {
		Logger.debug("QRCode", "QRAuth requestQRCode");
		if (oauth == null)
			oauth = DiffDevOAuthFactory.getDiffDevOAuth();
		oauth.auth(appId, appKey, scope, nonce, timestamp, new QRAuthListener(this));
	}

	private void requestQRCodeParam() {
		Logger.debug("QRCode", "QRAuth requestQRCodeParam");
		requester.requestAuth(new QRParamCallback(this));
	}

	/**
	 * The start event carries code 0 once the request has been handed off, or -1000 with "Native
	 * Exception" when the reporter or the request threw.
	 */
	public void start() {
		Logger.debug("QRCode", "QRAuth Start");
		try {
			reporter.start();
			requestQRCodeParam();
			reportStat(startEvent, "", 0, "", null, System.currentTimeMillis(), true);
		} catch (Exception exception) {
			exception.printStackTrace();
			reportStat(startEvent, "", nativeErrorCode, "Native Exception", null, System.currentTimeMillis(), true);
		}
	}

	/**
	 * Resolves the launcher activity's class and starts it with NEW_TASK and SINGLE_TOP, carrying
	 * the code, message and auth code under wx_ keys with transaction YSDKAuthLogin. The result
	 * stat goes out before the launch, and the finally block finishes this activity even when the
	 * lookup or the launch throws.
	 */
	public void sendAuthResult(int errcode, String errStr, String authCode) {
		Logger.debug("QRCode", "QRAuth responseAuthResult");
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		Class launcherActivity;
		try {
			launcherActivity = Class.forName(intent.getComponent().getClassName());
			intent = new Intent(activity, launcherActivity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", errcode);
			intent.putExtra("wx_errStr", errStr);
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", authCode);
			reportStat(resultEvent, authCode, errcode, errStr, null, System.currentTimeMillis(), true);
			activity.startActivity(intent);
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		} finally {
			activity.finish();
		}
	}

	/**
	 * Writes into extraParams when it is given, so the caller's map is changed; otherwise it
	 * writes into a new map. Errors while filling the map are printed and the report is still
	 * sent. A null ticket becomes the text "null" through the concatenation. The result event also
	 * triggers a login success event when code equals WechatAuth_Err_OK's code, or a failure event
	 * otherwise.
	 */
	protected void reportStat(String eventName, String ticket, int code, String message, Map extraParams, long timestamp,
			boolean sync) {
		Map params = (extraParams != null) ? extraParams : new HashMap();
		try {
			params.put("ticket", "" + ticket);
			params.put("channel", SdkFramework.getInstance().getChannel());
			params.put("offerid", SdkFramework.getInstance().getOfferId());
			params.put("loginPlatform", platform);
			params.put("loginType", "5");
			params.put("loginErrorCode", String.valueOf(code));
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		StatReporter.report(eventName, code, message, params, timestamp, sync);
		if (eventName.equals(resultEvent)) {
			String login_event = (code == OAuthErrCode.WechatAuth_Err_OK.getCode()) ? "YSDK_User_Login_Success"
					: "YSDK_User_Login_Fail";
			StatReporter.reportEvent(login_event, code, message, params, timestamp, sync, StatEventType.Click, "");
		}
	}

	/**
	 * Stops any running auth and detaches listeners, but only if requestQRCode created the OAuth
	 * object.
	 */
	public void stop() {
		Logger.debug("QRCode", "QRAuth Stop");
		if (oauth != null) {
			oauth.stopAuth();
			oauth.removeAllListeners();
		}
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Sends the WechatAuth_Err_Cancel code, its enum name and an empty auth code the same way as
	 * sendAuthResult. Here the stat follows startActivity, so a failed launch skips it, while the
	 * activity is finished either way.
	 */
	public void sendAuthCancel() {
		Logger.debug("QRCode", "QRAuth responseAuthCancel");
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		Class launcherActivity;
		try {
			launcherActivity = Class.forName(intent.getComponent().getClassName());
			intent = new Intent(activity, launcherActivity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("wx_callback", "onResp");
			intent.putExtra("wx_errCode", OAuthErrCode.WechatAuth_Err_Cancel.getCode());
			intent.putExtra("wx_errStr", OAuthErrCode.WechatAuth_Err_Cancel.name());
			intent.putExtra("wx_transaction", "YSDKAuthLogin");
			intent.putExtra("wx_code", "");
			activity.startActivity(intent);
			reportStat(resultEvent, "", OAuthErrCode.WechatAuth_Err_Cancel.getCode(),
					OAuthErrCode.WechatAuth_Err_Cancel.name(), null, System.currentTimeMillis(), true);
		} catch (Exception exception) {
			exception.printStackTrace();
			return;
		} finally {
			activity.finish();
		}
	}
}
