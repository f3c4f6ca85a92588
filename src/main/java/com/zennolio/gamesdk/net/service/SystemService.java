/*
 * Sends SDK log and error messages as a POST to the error-log endpoint. The four public upload
 * methods all call upInfoData, so info and error uploads differ only by method name and each is
 * sent with loglevel "info". Each request carries app, channel and device fields read from
 * XxBaseInfo and CommonFunctionUtils, so XxBaseInfo.gContext must be set first. The response
 * callbacks are empty, so sending is fire-and-forget.
 */
package com.zennolio.gamesdk.net.service;

import android.os.Build;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class SystemService {

	private static SystemService mInstance = null;
	private static final String UPLOAD_KEY = "xinxin@@mobile@@device";
	
	/**
	 * Lazy creation without synchronization; the class has no instance fields.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}
	
	public void upInfoToServerThread(String logClass,String text){
		upInfoData(logClass,text);
	};
	
	public void upErrorToServerThread(String logClass,String text){
		upInfoData(logClass,text);
	};
	
	public void upInfoToServer(String logClass,String text){
		upInfoData(logClass,text);
	};
	
	public void upErrorToServer(String logClass,String text){
		upInfoData(logClass,text);
	};
	
	/**
	 * Empty body, so calls have no effect.
	 */
	public void zhtUpdate(String actionid, String msisdn, String packagename) {
	    
	}
	// =================================================以下是私有方法=======================================================
	
	private String getLogParamters(String logClass, String text) {
		if (XxBaseInfo.gContext == null) {
			return "";
		}
		try {
			// String.replace swaps every comma in one pass, so the loop body runs at most once;
			// "a,b,c" becomes "a-b-c".
			while (text.contains(",")) {
				text = text.replace(",", "-");
			}
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("time=").append(System.currentTimeMillis() / 1000).append("&log=").append(text)
		       .append("&loglevel=").append("info").append("&packagename=").append(XxBaseInfo.gContext.getPackageName())
		       .append("&appid=").append(XxBaseInfo.gAppId).append("&versionname=").append(CommonFunctionUtils.getVersion(XxBaseInfo.gContext))
		       .append("&versioncode=").append(CommonFunctionUtils.getVersionCode(XxBaseInfo.gContext)).append("&class=").append(logClass)
		       .append("&placeid=").append(CommonFunctionUtils.getSiteId(XxBaseInfo.gContext)).append("&agentid=").append(CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
		       .append("&mtype=").append(XxBaseInfo.gChannelId).append("&androidversion=").append(Build.VERSION.RELEASE).append("&phonebrand=")
		       .append(Build.BRAND).append("&phonemodel=").append(Build.MODEL);
			return sBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private void upInfoData(String logClass,String text){
		// A null text or a null XxBaseInfo.gContext throws inside this try, so that log is printed
		// locally and not sent.
		try {
			// Unix time in whole seconds.
			long time = System.currentTimeMillis()/1000;
			while (text.contains(",")) {
				text = text.replace(",", "-");
			}
			// Read on every call, so it follows the singleton's current DOMAIN.
			String urlStr = BaseService.getInstance().SDK_ERRORLOG_URL();
			XxHttpUtils.getInstance().post().
					url(urlStr)
					.addParams("packagename", XxBaseInfo.gContext.getPackageName())
					.addParams("log", text)
					.addParams("time", time + "")
					.addParams("loglevel", "info")
					.addParams("appid", XxBaseInfo.gAppId)
					.addParams("class", logClass)
					.addParams("mtype", XxBaseInfo.gChannelId)
					.addParams("placeid", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
					.addParams("versionname", CommonFunctionUtils.getVersion(XxBaseInfo.gContext))
					.addParams("versioncode", CommonFunctionUtils.getVersionCode(XxBaseInfo.gContext) + "")
					.addParams("agentid", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
					.addParams("androidversion", Build.VERSION.RELEASE)
					.addParams("phonebrand", Build.BRAND)
					.addParams("phonemodel", Build.MODEL)
					.build()
					.execute(new CommomCallBack() {
						@Override
						public void onFailure(int code, String error) {

						}

						@Override
						public void onSucceed(String code, String msg, XxHttpRequest xxHttpRequest) {

						}

					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
