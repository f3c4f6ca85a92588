/*
 * Full-screen activity that hosts the WeChat QR-code login: onCreate shows the layout and starts a
 * QRAuthManager bound to this activity, a back press sends a cancel result before closing, and
 * onDestroy stops the manager.
 */
package com.tencent.ysdk.module.user.impl.wx.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.resource.util.ResourceUtil;
import com.tencent.ysdk.module.BaseModule;

public class QRActivity extends Activity {

	private QRAuthManager authManager;

	/**
	 * Starts the activity from any context, which is why NEW_TASK is added. If the start fails,
	 * for example when the activity is not declared in the manifest, an error is reported and a
	 * banner is logged instead of throwing.
	 */
	public static void launch(Context context) {
		try {
			Intent intent = new Intent(context, QRActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception exception) {
			BaseModule.reportError("Start Scan for Login Activity error");
			Logger.error("QRCode", "******************* 游戏接入过程中请重点关注  *********************");
			Logger.error("QRCode", "* 扫码登录Activity未声明，请对照YSDKDemo Mainfest文件中微信接入关于QRActivity的声明");
			Logger.error("QRCode", "***************************************************************");
		}
	}

	@Override
	public void onBackPressed() {
		authManager.sendAuthCancel();
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature id 1 (Window.FEATURE_NO_TITLE) has to be requested before setContentView below.
		requestWindowFeature(1);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getLayoutId("com_tencent_ysdk_qr"));
		authManager = new QRAuthManager(this);
		authManager.start();
	}

	@Override
	protected void onDestroy() {
		authManager.stop();
		super.onDestroy();
	}

}
