/*
 * Drives a platform login SDK through a fixed sequence of init, login, logout, pay and exit, and
 * leaves the platform-specific work to subclass hooks. Progress is kept in an ordered state field
 * that the public entry points read and the success callbacks advance. Subclasses must call
 * initSucc and loginSucc so that later calls see the right state. Results go back to the game
 * through XXSDK.onResult with a numeric code and a message.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXSDKTools;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.statistics.util.Util;

import org.json.JSONObject;

public abstract class BaseSdkAdapter {

	/**
	 * The order of the constants matters: isInited, isLogined and isInvokeLogin compare ordinals,
	 * so a new state must go in at the right position.
	 */
	protected enum SDKState {
		StateDefault,	// 初始状态
		StateIniting,	// 初始化中
		StateInited,	//初始化完成
		StateLogin,		//正在登陆
		StateLogined	//登陆完成
	}
	
	/**
	 * This is set when login is asked for before init has finished, and it is read only in
	 * initSDK, right after init() returns.
	 */
	private boolean loginAfterInit;	
	public SDKState state = SDKState.StateDefault;
	protected Activity activity = XXSDK.getInstance().getContext();

	/* 初始化整个SDK */
	public void initSDK(XXSDKParams params) {
		// Parameters are parsed before init() runs, so a subclass's init can rely on what
		// getParams stored.
		parseSDKParams(params);
		Log.i("xinxin", "f init sdk");
		init();
		if (loginAfterInit)
			loginSDK();		
	}
	
	/* 开始登陆 */
	public void loginSDK() {
		Log.i("xinxin", "f login sdk");		
		// Instead of failing, it starts init and returns, and the state stays where it was.
		if (!isInited()) {  // 1. 没有初始化，等待初始化之后再登陆
			loginAfterInit = true;
			init();
			return ;
		}
		
		// With no network it returns without a callback and without changing state, so the caller
		// gets no login result.
		if (!XXSDKTools.isNetworkAvailable(XXSDK.getInstance().getContext())) {
			// 2. 初始化了登陆，先判断网络情况
			return ;
		}
		
		state = SDKState.StateLogin;
        login();			
	}

    /* 开始登出 */
    public void logoutSDK() {
        Log.i("xinxin", "f logout sdk");
        logout();
    }

	/* 开始支付 */
	public void paySDK(XXPayParams params) {
		Log.i("xinxin", "f pay sdk");		
		pay(params);	    		
	}

	private void parseSDKParams(XXSDKParams params) {
		Log.i("xinxin", "f get params");
		getParams(params);
	}
	
	private boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
	
	public boolean isLogined() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}
	
	public boolean isInvokeLogin(){
		// This is true only in StateLogin: its ordinal is 3, and StateLogined (4) fails the upper
		// bound.
		return state.ordinal() >= SDKState.StateLogin.ordinal() && state.ordinal() < SDKState.StateLogined.ordinal();
	}
	
	protected void logoutSucc() {
		  
		XXSDK.getInstance().onResult(8,"logout success");
	}
	protected void initSucc() {
		state = SDKState.StateInited;
		XXSDK.getInstance().onResult(1,"init success");
		Log.i("xinxin", "init success");		
	}
	protected void paySucc() {
		XXSDK.getInstance().onResult(10,"pay success");
	}
	protected void payFail() {
		XXSDK.getInstance().onResult(11,"pay fail");
	}
	
	protected void payCancel() {
		XXSDK.getInstance().onResult(33,"pay cancel");
	}
	protected void loginSucc() {      	
		// This reports nothing through onResult, so the subclass must send the login result to the
		// game itself.
		state = SDKState.StateLogined;	  
	}
	
	// ========================sdk子类需实现的接口=================================
	
	/* 子类初始化接口， 初始化的具体逻辑由子类实现*/
	protected abstract void init();
	
	/* 子类登陆接口 */
	protected abstract void login();

    /* 子类登出接口 */
    protected abstract void logout();


	/* 子类支付接口 */
	protected abstract void pay(XXPayParams params);	

   
	/*初始化参数*/
	protected abstract void getParams(XXSDKParams params);

	/*退出接口*/
	protected abstract void exit();

	protected void exitSucc() {
		XXSDK.getInstance().onResult(34,"exit success");
	}

	/**
	 * Builds a JSON string from the third-party openid and token plus device and channel fields.
	 * If any put throws, the exception is only printed and the object is returned holding just the
	 * keys added before the failure.
	 */
	protected String getThirdLoginParam(String openId, String accessToken) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("openid",openId);
			jsonObject.put("access_token", accessToken);
			jsonObject.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
			jsonObject.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
			jsonObject.put("site_id", CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
