/*
 * Asks the server for the player's remaining balance on an order and decides how to pay from the
 * answer. queryBalance posts the signed account fields. QueryResult then does one of three things:
 * offers the balance in a confirmation dialog, goes straight to a YSDK payment with no balance,
 * or, when the server state is not 1, shows a dialog saying the token has expired and offering to
 * log out. Every path hands control back to Tsdk through payByBalance, payByYsdk or logout rather
 * than returning a value.
 */
package com.a.b.c.b;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

import com.a.b.c.b.bean.YsdkPayBean;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.XxCommomDialog;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpRequest;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTask {
    /**
     * Sends the same signed fields as PayTask.sendPayResult, but to the bean's query URL.
     */
    public void queryBalance(final YsdkPayBean queryParams) {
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

        // As in PayTask, the sign covers every field except itself, so it must be computed after
        // all other puts and before "sign" is added.
        String mySign = Utils.generateSign(params);
        params.put("sign", mySign);
        XxHttpUtils.getInstance().post().url(queryParams.getQueryUrl()).addMapParams(params).isShowprogressDia(true, XXSDK.getInstance().getContext(), "正在查询余额,请稍等").build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String result, String stateCode, XxHttpRequest request) {
                // The progress dialog is closed on both outcomes; a failure only shows its message
                // as a toast, and no payment is started.
                XxLoadingDialog.cancelDialogForLoading();
                LogUtil.i("query balance url:" + result);
                QueryResult(queryParams, result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                XxLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(XXSDK.getInstance().getContext(), msg);
            }
        });
    }


    /**
     * 处理余额查询结果
     *
     * @param queryParams
     * @param result
     */
    private void QueryResult(final YsdkPayBean queryParams, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing "state" or "money" key or a non-JSON body throws JSONException, which
            // reports code 11 with the parse message.
            if (jsonObject.getInt("state") == 1) {
                final int money = jsonObject.getInt("money");
                Log.d("xinxin", "the left money is " + money);
                // A zero or negative balance skips the dialog and pays the full amount through
                // YSDK with a balance of 0.
                if (money > 0) {
                    // Integer division turns money into whole yuan and drops the remainder; with
                    // money 55 and ratio 10, leftRmby is 5.
                    final int leftRmby = money / queryParams.getRatio();
                    // With price 5, the 5 yuan balance covers the order and the full-balance
                    // dialog is shown; with price 6 the partial-balance dialog below is shown
                    // instead.
                    if (leftRmby >= queryParams.getXxPayParams().getPrice()) {
                        // The dialogs are built through runOnMainThread so the UI work runs on the
                        // main thread.
                        XXSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK.getInstance().getContext());
                                builder.setTitle("购买确认");
                                builder.setMessage("您当前拥有" + leftRmby + "元余额，是否使用余额支付？");
                                // The dialog can be dismissed with back, which runs neither
                                // handler, so no payment continues from that path.
                                builder.setCancelable(true);
                                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //余额支付
                                        Tsdk.getInstance().payByBalance();
                                    }
                                });
                                builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Declining the balance pays the full amount through YSDK,
                                        // as if the balance were 0.
                                        Tsdk.getInstance().payByYsdk(0);
                                    }
                                });
                                builder.show();
                            }
                        });
                    } else {
                        XXSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(XXSDK.getInstance().getContext());
                                builder.setTitle("购买确认");
                                builder.setMessage("您当前拥有" + leftRmby + "元余额，是否使用这部分余额？");
                                builder.setCancelable(true);
                                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Passes the raw money value, not leftRmby, so the
                                        // remainder dropped by the division above is kept in the
                                        // value handed on.
                                        Tsdk.getInstance().payByYsdk(money);
                                    }
                                });
                                builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Tsdk.getInstance().payByYsdk(0);
                                    }
                                });
                                builder.show();
                            }
                        });
                    }
                } else {
                    Log.d("xinxin", "the query result is " + result);
                    Tsdk.getInstance().payByYsdk(0);
                }
            } else {
                initErrorVerify();
            }
        } catch (JSONException e) {
            XXSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    private void initErrorVerify() {
        // The first listener only closes the dialog; the second logs out through Tsdk and then
        // closes it. Errors from dismiss are printed and ignored.
        final XxCommomDialog xxCommomDialog = new XxCommomDialog();
        xxCommomDialog.setConfig("温馨提示", "亲爱的玩家，您好！token已经失效,请重新登录后再进行充值.", false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    xxCommomDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tsdk.getInstance().logout();
                try {
                    xxCommomDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Not cancelable, so the player must pick one of the two actions.
        xxCommomDialog.setCancelable(false);
        FragmentTransaction ft = XXSDK.getInstance().getContext().getFragmentManager().beginTransaction();
        ft.add(xxCommomDialog, "showVerifyDialog");
        // commitAllowingStateLoss lets the dialog be added even after the activity state was
        // saved, where commit would throw; the dialog may then not be restored.
        ft.commitAllowingStateLoss();
    }
}
