/*
 * Asks the user about a payment with four choices and reports which one was picked. Each button
 * maps to a close type: 1 for no_normal, which also opens customer service, 2 for place order, 3
 * for no recharge and 4 for return. The close type is logged to the pay-close endpoint with the
 * pay parameters, the user and the click time in seconds. Types 1 to 3 then call
 * PayOptionCallback.onDisMiss, type 4 calls onNotDismiss, and the dialog always dismisses itself.
 * Pay parameters come from the "payParams" argument or from XxConnectSDK, and onStart sizes the
 * window and blocks cancel.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.slg.dialog.XxContactCustomerServicesDialog_slg;

public class PayTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tv_no_normal, tv_place_order, tv_no_recharge, tv_return;
    private XXPayParams mPayParams;
    /**
     * Only the second constructor sets this. An instance built with the no-arg constructor has no
     * callback, and onClick then skips both callback calls.
     */
    private PayOptionCallback payOptionCallback;


    /**
     * No-argument constructor, used when the framework re-creates the fragment.
     */
    public PayTipsDialog() {
    }

    /**
     * Lint's ValidFragment check is suppressed because this constructor takes an argument. The
     * callback is held only in the field, not in the arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public PayTipsDialog(PayOptionCallback payOptionCallback) {
        this.payOptionCallback = payOptionCallback;
    }

    @Override
    public String getLayoutId() {
        // Returns a layout name, not an id. ui_maoxian and ui_mori have their own layouts, and
        // every other flavor uses the generic one.
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                return "mx_xinxin_dialog_pay_tip";
            case "ui_mori":
                return "mr_xinxin_dialog_pay_tip";
            default:
                return "xinxin_dialog_pay_tip";
        }
    }

    @Override
    public void initView(View view) {
        tv_no_normal = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_no_normal"));
        tv_place_order = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_place_order"));
        tv_no_recharge = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_no_recharge"));
        tv_return = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_return"));

        tv_no_normal.setOnClickListener(this);
        tv_place_order.setOnClickListener(this);
        tv_no_recharge.setOnClickListener(this);
        tv_return.setOnClickListener(this);


        // Arguments take priority over the SDK's current pay params. If arguments exist but lack
        // "payParams", the field becomes null and no close log is sent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mPayParams = (XXPayParams) arguments.getSerializable("payParams");
        } else {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }

    }

    @Override
    public void onClick(View v) {
        // Defaults to 3, so a click from any view other than the four buttons is logged and
        // handled like no recharge.
        int tipId = 3;
        if (v == tv_no_normal) {
            tipId = 1;
            // ui_sanguo opens the customer center as a web page when the SDK was entered by URL,
            // and as the slg service dialog otherwise. All other flavors add the standard service
            // dialog.
            switch (XxBaseInfo.gFlavorName) {
                case "ui_sanguo":
                    if (XxBaseInfo.SDK_ENTER_BY_URL){
                        XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.CUSTOMERCENTER);
                    }else {
                        new XxContactCustomerServicesDialog_slg().show(mContext.getFragmentManager(), "XxContactCustomerServicesDialog");
                    }
                    break;
                default:
                    XxContactCustomerServicesDialog dialog = new XxContactCustomerServicesDialog();
                    // commitAllowingStateLoss lets the add go through even after the host's state
                    // was saved, at the cost of losing it if that state is later restored.
                    if(!dialog.isAdded()
                            && !dialog.isVisible()
                            && !dialog.isRemoving()
                            && dialog.getTag() == null) {
                        //使用提交方式恢复    非立即提交
                        getFragmentManager().beginTransaction()
                                .add(dialog, "xxContactCustomerServicesDialog")
                                .commitAllowingStateLoss();
                    }
            }

        } else if (v == tv_place_order) {
            tipId = 2;
        } else if (v == tv_no_recharge) {
            tipId = 3;
        } else if (v == tv_return) {
            tipId = 4;
        }
        // Logs before the callback and the dismiss. If mPayParams is null, closePayLog dismisses
        // early, but the callback below still runs.
        closePayLog(tipId, System.currentTimeMillis() / 1000);

        // Tapping tv_place_order gives tipId 2, so onDisMiss is called. Tapping tv_return gives 4,
        // so onNotDismiss is called.
        if (tipId == 1 || tipId == 2 || tipId == 3) {
            if (payOptionCallback != null) {
                payOptionCallback.onDisMiss();
            }
        } else {
            if (payOptionCallback != null) {
                payOptionCallback.onNotDismiss();
            }
        }
        // Runs for every choice, so the dialog closes whichever callback was invoked.
        dismissAllowingStateLoss();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the width to 80% of the shorter screen side, with height wrapping content. For a
        // 1920x1080 landscape screen that is (int)(1080*0.8) = 864 px.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        try {
            if (getDialog() != null) {
                // Touches outside the dialog and the back key are ignored, so the four buttons are
                // the only way to close it.
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录支付关闭的点击统计
     */
    private void closePayLog(final int closeId, long currentTimeMillis) {
        // User fields stay empty strings when no user is logged in, and the request still goes
        // out.
        String user_name = "";
        String user_id = "";
        if (XXSDK.getInstance().getUser() != null) {
            user_name = XXSDK.getInstance().getUser().getUsername();
            user_id = XXSDK.getInstance().getUser().getUserID() + "";
        }
        // Without pay params there is nothing to log, so the dialog is dismissed and no request is
        // made.
        if (mPayParams == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The result is ignored because onNext does nothing; the request only records which option
        // closed the dialog.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().PAY_CLOSE_LOG())
                .addParams("game_id", XxBaseInfo.gAppId)
                .addParams("site_id", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("order_id", mPayParams.getOrderID())
                .addParams("money", "" + mPayParams.getPrice())
                .addParams("user_name", user_name)
                .addParams("server_id", mPayParams.getServerId())
                .addParams("server_name", mPayParams.getServerName())
                .addParams("role_name", mPayParams.getRoleName())
                .addParams("role_id", mPayParams.getRoleId())
                .addParams("close_type_id", "" + closeId)
                .addParams("uid", user_id)
                .addParams("product_id", mPayParams.getProductId())
                .addParams("product_name", mPayParams.getProductName())
                .addParams("click_time", "" + currentTimeMillis)
                .addParams("ext", mPayParams.getExtension())
                .build()
                .execute(new CallBackAdapter<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                    }
                });
    }
}
