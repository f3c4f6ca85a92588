/*
 * Builds one POST to the pay service from the purchase fields and the current user, then maps the
 * three outcomes of the generic Callback onto OrderCallback. Nothing is kept between calls apart
 * from the lazily made singleton.
 */
package com.zennolio.game.sdk.order;

import android.app.Activity;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

/**
 * Asks the pay service for an order (pm.php do=get_oi) for a purchase, with the field names the
 * game's pay page uses (WebJs.pay) and those of the other pm.php calls.
 */
public class XXOrderUtils {
    private static XXOrderUtils instance;

    /**
     * The success and sm paths both receive the whole Order; the failure path gets only a code and
     * a message.
     */
    public interface OrderCallback {
        void getOrderSuccess(Order order);

        void getOrderFail(int code, String msg);

        void onErrorBySm(Order order);
    }

    public static XXOrderUtils getdefault() {
        if (instance == null) {
            instance = new XXOrderUtils();
        }
        return instance;
    }

    public void getOrder(Activity activity, XXPayParams params, final OrderCallback callback) {
        // Read at call time; a null user sends empty uri and urN instead of throwing.
        XxUser user = XXSDK.getInstance().getUser();
        // Each addParams pairs a field name, as it stands, with one value; the strings from params
        // go as given, while price is turned into text, so 6f is sent as oiM=6.0.
        XxHttpUtils.getInstance().postBASE_PAY_URL().addDo("get_oi")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(activity))
                .addParams("sti", CommonFunctionUtils.getSiteId(activity))
                .addParams("uri", user == null ? "" : user.getUserID() + "")
                .addParams("urN", user == null ? "" : user.getUsername())
                .addParams("oiM", params.getPrice() + "")
                .addParams("srvri", params.getServerId())
                .addParams("srvrN", params.getServerName())
                .addParams("rli", params.getRoleId())
                .addParams("rlN", params.getRoleName())
                .addParams("prdti", params.getProductId())
                .addParams("prdtN", params.getProductName())
                .addParams("prdtD", params.getProductDesc())
                .addParams("ext", params.getExtension())
                .isShowprogressDia(true, activity)
                .build()
                .execute(new Callback<Order>(Order.class) {
                    // Each override passes its argument straight to the matching OrderCallback
                    // method without checking or changing it.
                    @Override
                    protected void onNext(Order order) {
                        callback.getOrderSuccess(order);
                    }

                    @Override
                    public void onErrorBySm(Order order) {
                        callback.onErrorBySm(order);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.getOrderFail(code, msg);
                    }
                });
    }
}
