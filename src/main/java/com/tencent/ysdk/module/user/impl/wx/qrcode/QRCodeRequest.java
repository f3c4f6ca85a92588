/*
 * Fetches QR login parameters from the server. requestAuth builds a QRParamRequest from the app's
 * WeChat id and key, a random nonce and a timestamp, and sends it through RequestManager.
 * AuthCallback then relays the response to the most recently set ResultListener.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.user.impl.wx.request.QRParamRequest;
import com.tencent.ysdk.module.user.impl.wx.request.QRParamResponse;

import java.security.SecureRandom;

public class QRCodeRequest {

	public static interface ResultListener {

		public void onError(int errCode, String errStr);

		public void onSuccess(String token, String expired, String openid, String scope, String unionid);
	}

	private class AuthCallback
			implements
				RequestCallback {

		/**
		 * A ret of 0 passes the token fields on; any other value forwards the response's errCode
		 * and errStr.
		 */
		public void handleResult(QRParamResponse request) {
			Logger.debug("QRCode", request.toString());
			if (request.ret == 0)
				listener.onSuccess(request.token, request.expired, request.openid, request.scope, request.unionid);
			else
				listener.onError(request.errCode, request.errStr);
		}

		@Override
		public void onResponse(Object obj) {
			handleResult((QRParamResponse) obj);
		}

		private AuthCallback() {
			super();
		}

	}

	private QRAuthManager manager;
	private ResultListener listener;

	public QRCodeRequest(QRAuthManager qrauthmanager) {
		manager = qrauthmanager;
	}

	/**
	 * AuthCallback reads the listener field only when the response arrives, so a second call made
	 * before then redirects the first response to the new listener. The nonce is a signed long
	 * written in decimal and can be negative. The timestamp is in seconds; for example,
	 * 1700000000123 ms gives "1700000000".
	 */
	public void requestAuth(ResultListener resultlistener) {
		listener = resultlistener;
		String appId = SdkFramework.getInstance().getWxAppId();
		String appKey = SdkFramework.getInstance().getWxAppKey();
		String noncestr = String.valueOf((new SecureRandom()).nextLong());
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
		AuthCallback authcallback = new AuthCallback();
		QRParamRequest authrequest = new QRParamRequest(appId, appKey, "snsapi_userinfo,snsapi_friend,snsapi_message", noncestr, timestamp, authcallback);
		RequestManager.getInstance().send(authrequest);
	}
}
