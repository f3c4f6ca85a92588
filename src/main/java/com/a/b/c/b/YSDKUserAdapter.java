/*
 * Exposes login, logout, exit and extra-data submission to the game, and forwards each call to the
 * Tsdk singleton. Building the adapter starts SDK init with the params from XXSDK, so init is
 * already under way before the first login call. Supported methods come from a comma-separated
 * control-type string read at every isSupportMethod call.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserAdapter;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXArrays;
import com.zennolio.gamesdk.base.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public  class YSDKUserAdapter extends XXUserAdapter {

	private Class<?> cls;
	private Object obj;

	public YSDKUserAdapter(Activity activity) {
		Log.d("xinxin", "reflect b constronter u");	
		// Tsdk.initSDK runs from this constructor, so a login requested before init finishes is
		// handled by the deferral in loginSDK.
		Tsdk.getInstance().initSDK(XXSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.i("xinxin", "f login sdk");	
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("xinxin", "f logout sdk");	
		Tsdk.getInstance().logoutSDK();
	}
	
	@Override
	public void exit() {
		Log.i("xinxin", "f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.d("xinxin", "method : isSupportMethod");
		String method = CommonFunctionUtils.getControlType(XXSDK.getInstance().getContext());
		List<String> list = new ArrayList<>();
		// The string is split on commas. For example, "login,logout" gives ["login", "logout"], ""
		// gives [""], and a trailing comma adds an empty last entry.
		boolean hasComma = method.contains(",");
		while (hasComma) {
			// The loop runs only while a comma remains, so indexOf never returns -1 here. A
			// single method name with no comma is added after the loop.
			int comma = method.indexOf(",");
			String item = method.substring(0, comma);
			method = method.substring(method.indexOf(",") + 1, method.length());
			list.add(item);
			hasComma = method.contains(",");
		}

		list.add(method);
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i ++) {
			arr[i] = list.get(i);
			Log.d("xinxin", "method : "+arr[i]);
		}
		return XXArrays.contain(arr, methodName);
	}
	
	private void reflectMethod(String methodName) {
		try {
			cls.getMethod(methodName).invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void submitExtraData(XXUserExtraData data) {
		// The base class gets the data first, and then Tsdk gets it.
		super.submitExtraData(data);
		Tsdk.getInstance().submitExtraData(data);
	}
}
