/*
 * Passes every payment request straight to Tsdk.paySDK and reports support for any method name.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPay;
import com.zennolio.game.sdk.XXPayParams;

public class YSDKPayAdapter implements XXPay {

	public YSDKPayAdapter(Activity activity) {
		Log.d("xinxin", "reflect b constronter p");	
	}
	
	@Override
	public void pay(XXPayParams data) {
		Log.i("xinxin", "tool pay");
		Tsdk.getInstance().paySDK(data);
	}
	
	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}
}
