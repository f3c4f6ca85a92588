/*
 * Sends a signed payment-result request for an order and turns the server's JSON state into an SDK
 * result code. Separately, it starts a YSDK recharge for the part of the price that a balance does
 * not cover. sendPayResult and pay share no state, and each reads everything it needs from the
 * YsdkPayBean passed in.
 */
package com.a.b.c.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.a.b.c.b.bean.YsdkPayBean;
import com.tencent.ysdk.api.YSDKApi;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXResourceHelper;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {
    /**
     * Builds the same eleven order and account fields that QueryTask sends, signs them, and posts
     * them to the bean's pay URL while a progress dialog is shown.
     */
    public void sendPayResult(final YsdkPayBean queryParams) {
        Map<String, String> params = new HashMap<String, String>();// 请求参数
        params.put("orderID", queryParams.getXxPayParams().getOrderID()); // 订单id
        params.put("channelID", XxBaseInfo.gChannelId); // 渠道id
        params.put("userID", XXSDK.getInstance().getUser().getUserID() + "");  // 渠道用户id
        params.put("accountType", queryParams.getAccountType());
        params.put("openID", queryParams.getOpenID());
        params.put("openKey", queryParams.getOpenKey());
        params.put("pf", queryParams.getPf());
        params.put("pfkey", queryParams.getPfkey());
        params.put("zoneid", queryParams.getZoneid());
        params.put("paytoken", queryParams.getPaytoken());
        params.put("accesstoken", queryParams.getAccesstoken());

        // The sign is computed over the map before "sign" is put in, so the signature never covers
        // itself; any field put after this line would go unsigned.
        String mySign = Utils.generateSign(params);
        params.put("sign", mySign);
        XxHttpUtils.getInstance().post().url(queryParams.getPayUrl()).addMapParams(params).isShowprogressDia(true, XXSDK.getInstance().getContext(), "正在支付，请稍等").build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String result, String stateCode, XxHttpRequest request) {

                // Both callbacks cancel the progress dialog opened by isShowprogressDia. On
                // success the pay report is sent with true, whatever state payResult finds.
                XxLoadingDialog.cancelDialogForLoading();
                payResult(result);
                LogReportUtils.getDefault().onPayReport(queryParams.getXxPayParams(), true);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(XXSDK.getInstance().getContext(), msg);
            }
        });
    }

    /**
     * A state of "1" reports code 10 and any other state reports code 11; a body that is not JSON
     * or lacks "state" is only logged, and no result is reported.
     */
    private void payResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String state = jsonObject.getString("state");
            Log.e("xinxin", "pay state:" + state);
            if ("1".equals(state)) {
                XXSDK.getInstance().onResult(10, "pay success");
            } else {
                Log.d("xinxin", "showTip3:" + result);
                XXSDK.getInstance().onResult(11, "pay fail");
            }
        } catch (Exception e) {
            Log.e("xinxin", "showTip4:" + e.toString());
        }
    }

    public void pay(YsdkPayBean queryParams, final int balance) {
        String zoneid = queryParams.getZoneid();
        // The amount in coin units is price times ratio minus balance, cast to int; for price 6,
        // ratio 10 and balance 20 this gives 60 - 20 = 40.
        int amt = (int) (queryParams.getXxPayParams().getPrice() * queryParams.getRatio() - balance);
        boolean isCanChange = !queryParams.isFixedPay();
        // The coin icon is looked up by drawable name and handed to YSDK as PNG bytes at quality
        // 100.
        int icon = XXResourceHelper.getIdentifier(XXSDK.getInstance().getContext(), "R.drawable." + queryParams.getCoinIconName());
        Bitmap bitmap = BitmapFactory.decodeResource(XXSDK.getInstance().getContext().getResources(), icon);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pixels = baos.toByteArray();
        YSDKApi.recharge(zoneid, amt + "", isCanChange, pixels, queryParams.getXxPayParams().getOrderID(), new YSDKCallback());

    }
}
