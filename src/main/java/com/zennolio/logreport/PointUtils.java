/*
 * Sends tracking points to the server as POST requests carrying type, msg and orderid, and logs
 * success or failure tagged with the type. Only the three-argument overload sends a request.
 */
package com.zennolio.logreport;

import android.util.Log;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;

public class PointUtils {
	public static void getBurialPonit(String type, final String orderId) {
	}

	public static void getBurialPonit(final String type, final String orderId, final String msg) {
		try {
			XxHttpUtils.getInstance().post()
					.url(BaseService.getInstance().POINT_ACTIVATION())
					.addParams("type", type)
					.addParams("msg", msg)
					.addParams("orderid", orderId)
					.build()
					.execute(new Callback<BaseData>(BaseData.class) {

						@Override
						protected void onError(int code, String msg) {
							// Failures are logged only; the point is not retried.
							Log.e("xinxin", "getBurialPonit onError:" + type);
						}

						@Override
						protected void onNext(BaseData returnData) {
							Log.i("xinxin", "getBurialPonit success:" + type);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
