/*
 * Shows a payment-failure notice with an underlined link to customer service and an OK button.
 * Each click first logs a close event to the pay-close endpoint and then dismisses the dialog. The
 * log carries the pay parameters, the user identity, close type 5 for the link or 6 for OK, and
 * the click time in seconds. Pay parameters come from the "payParams" argument when arguments
 * exist, otherwise from XxConnectSDK. The layout name depends on the flavor, and onStart sizes the
 * window and makes it non-cancelable.
 */
package com.zennolio.gamesdk.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.slg.dialog.XxContactCustomerServicesDialog_slg;

public class PayFailTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Filled in initView. When it is null, closePayLog sends nothing and only dismisses.
     */
    private XXPayParams mPayParams;
    private TextView tv_tip,tv_ok;

    @Override
    public String getLayoutId() {
        // Returns a layout name, not an id. ui_maoxian and ui_mori have their own layouts, and
        // every other flavor uses the generic one.
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                return "mx_xinxin_dialog_pay_fail_tip";
            case "ui_mori":
                return  "mr_xinxin_dialog_pay_fail_tip";
            default:
                return "xinxin_dialog_pay_fail_tip";
        }
    }

    @Override
    public void initView(View view) {
        tv_tip = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_tip"));
        tv_ok = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_ok"));

        tv_tip.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        // setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
        // turned back on in the next line.
        tv_tip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_tip.getPaint().setAntiAlias(true);

        // 获得用来记录的支付参数
        Bundle arguments = getArguments();
        // Arguments take priority over the SDK's current pay params. If arguments exist but lack
        // "payParams", the field becomes null and no close log is sent.
        if (arguments != null) {
            mPayParams = (XXPayParams) arguments.getSerializable("payParams");
        } else {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tv_tip) {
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
            // The click time is whole seconds, so 12345 ms becomes 12.
            closePayLog(5, System.currentTimeMillis() / 1000);
            // When mPayParams is null, closePayLog has already dismissed; this call covers the
            // normal path.
            dismissAllowingStateLoss();
        } else if (v == tv_ok) {
            closePayLog(6, System.currentTimeMillis() / 1000);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets the width to 85% of the shorter screen side, with height wrapping content. For a
        // 1920x1080 landscape screen that is (int)(1080*0.85) = 918 px.
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        try {
            if (getDialog() != null) {
                // Touches outside the dialog and the back key are ignored, so the two buttons are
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
            user_id = XXSDK.getInstance().getUser().getUserID()+"";
        }
        // Without pay params there is nothing to log, so the dialog is dismissed and no request is
        // made.
        if (mPayParams == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The result is ignored because onNext does nothing; the request only records the close
        // event.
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
