/*
 * Shows a payment dialog for one order and drives it to a final result. initView fills price,
 * server, role and discount from XXPayParams, taken from the arguments bundle or the setters, and
 * onClick sends each button to the wx flow (weChatPay) or a zfb flow (alipay). Each flow posts the
 * order fields, plus any couponCode set by a PayCouponEvent, to the pay service. It then opens
 * XxWebReActivity, hands an order string to XxControlAllPay, or shows a QR code polled every 5
 * seconds. Every path to a result ends in getOrderResult, which on success reports checkout, tells
 * XXSDK and dismisses, or in payFailDeal on failure. EventBus registration in initView is paired
 * with unregister in onDestroyView.
 */
package com.zennolio.slg.dialog;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.order.DisCount;
import com.zennolio.gamesdk.XxSdkConfig;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.PayFailTipsDialog;
import com.zennolio.gamesdk.dialog.PayTipsDialog;
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AliPayParams;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.model.WebPlayJavaBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.QrUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.PayType;
import com.zennolio.gamesdk.widget.view.XxControlAllPay;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.PayCouponEvent;
import com.zennolio.mobile.eventbus.PayResultEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 支付弹窗对话框
 */
public class XxPayDialog_slg extends BaseDialogFragment implements View.OnClickListener, PayOptionCallback {
    /**
     * Pay buttons whose clicks all go to onClick, which sets payChannel before starting a flow;
     * the hb button is visible only when XxSdkConfig.ALIHB_PAY is 1.
     */
    private Button xinxin_ll_wxpay;
    private Button xinxin_ll_zfbpay;
    private Button xinxin_ll_hbpay;
    /*关闭按钮*/
    private ImageView xinxin_iv_close_dia;

    /**
     * Order texts filled in initView; xinxin_tv_price holds the amount to pay and is rewritten by
     * a discount or a PayCouponEvent.
     */
    private TextView xinxin_tv_game_name;
    private TextView xinxin_tv_price;
    private TextView xinxin_tv_service_name;
    private TextView xinxin_tv_game_hint;
    /**
     * Shows the full order price struck through, next to the discounted or couponed price in
     * xinxin_tv_price.
     */
    private TextView xinxin_tv_old_price;
    private TextView tv_coupon_price;
    //跑马灯
    private LinearLayout xinxin_ll_notify;
    /**
     * Marquee text and frame animation for the notice bar; the animation starts only when the pmd
     * request returns at least one notice.
     */
    private TextView xinxin_tv_notify_paomadeng;
    private ImageView xinxin_iv_pay_notify;
    private AnimationDrawable mFrameAnim;
    private LinearLayout ll_coupon_slg;

    private TextView xinxin_tv_price_discount;
    /**
     * Copies of the order price and id taken in initView, used by webWxPay only when mPayParams is
     * still null.
     */
    private float orderPrice;
    private String orderId;
    private XXPayParams mPayParams;
    /**
     * Tags passed to alipay that decide whether the pay_do or the hb_pay_do field of the
     * ali_switch reply picks the route.
     */
    private static final String ALIPAY_SDK = "ALIPAY_SDK";
    private static final String ALIPAY_HB = "ALIPAY_HB";
    /**
     * Intent extra key under which the pay page address is handed to XxWebReActivity.
     */
    private final String PAY_URL ="pay_url";

    /**
     * QR views; once a code is fetched they replace llPaySel, the pay button list.
     */
    private LinearLayout llPaySel;
    private ImageView ivQr;
    private TextView tvQrText;

    /**
     * Becomes true only when the 120 s poll timer finishes; with isQrPay it decides whether a
     * failed order query counts as a payment failure.
     */
    private boolean isPollEnd;
    /**
     * Set when a QR request starts and cleared only if that request fails, so query errors during
     * QR polling are ignored.
     */
    private boolean isQrPay;
    /**
     * "wx" or "zfb", stamped onto mPayParams by setCheckout before the pay report; stays empty if
     * no pay button was pressed.
     */
    private String payChannel = "";
    /**
     * Defaults to "1". "2" hides the zfb button, "3" hides the wx button, and "4" makes a qr_ym
     * request stop with a toast. An arguments bundle without the key sets it to null, which
     * matches none of these checks.
     */
    private String payPlatform = "1";
    /**
     * Empty until a PayCouponEvent arrives; sent as cpc on every order request made after that.
     */
    private String couponCode ="";

    /**
     * Has effect only when the dialog has no arguments, because initView overwrites this field
     * from the bundle when one is present.
     */
    public void setPayPlatform(String payPlatform) {
        this.payPlatform = payPlatform;
    }

    /**
     * Like setPayPlatform, this is replaced in initView whenever an arguments bundle exists, even
     * if it holds no payParams.
     */
    public void setPayParams(XXPayParams payParams) {
        mPayParams = payParams;
    }

    /**
     * Builds the dialog state. Arguments are read before any view uses mPayParams, the notice and
     * coupon-config requests are started, and each view is found by name through XxUtils.addRInfo
     * and bound. Visibility of the pay buttons, the discount label and the show tracking point
     * follow from payPlatform and mPayParams.
     */
    @Override
    public void initView(View view) {
        Constants.ISPAYCALLBACK = false;
        // Back on key-down opens PayTipsDialog instead of closing, and menu is swallowed;
        // returning true stops the default handling, so the dialog closes only through the tips
        // choice or a pay result.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showPayTipsDialog();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
        // The arguments bundle takes priority over setPayParams and setPayPlatform.
        Bundle bundle = getArguments();
        if (bundle != null) {
            payPlatform = bundle.getString("payPlatform");
            mPayParams = (XXPayParams) bundle.getSerializable("payParams");
        }
        // Needed for the two onEventMainThread handlers to receive pay result and coupon events;
        // undone in onDestroyView.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);
        xinxin_ll_notify = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_notify"));
        // INVISIBLE rather than GONE keeps the bar's space in the layout while the notice request
        // is pending.
        xinxin_ll_notify.setVisibility(View.INVISIBLE);
        xinxin_tv_notify_paomadeng = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_notify"));
        xinxin_iv_pay_notify = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_pay_notify"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_notify_anim"));
        setNotifyPaomadeng();
        //优惠券
        getConfig();
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_service_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_service_name"));
        xinxin_tv_service_name.setOnClickListener(this);

        xinxin_tv_game_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_name"));
        xinxin_tv_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price"));
        xinxin_tv_game_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_hint"));

        xinxin_ll_wxpay = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_wxpay"));
        xinxin_ll_wxpay.setOnClickListener(this);
        xinxin_ll_zfbpay = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_zfbpay"));
        xinxin_ll_zfbpay.setOnClickListener(this);
        xinxin_ll_hbpay = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_hbpay"));
        xinxin_ll_hbpay.setOnClickListener(this);

        xinxin_tv_old_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_old_price"));
        // Draws the original price with a strike-through line.
        xinxin_tv_old_price.getPaint().setAntiAlias(true);
        xinxin_tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_coupon_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_coupon_price"));
        ll_coupon_slg = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_coupon_slg"));
        ll_coupon_slg.setOnClickListener(this);
        // The hb button depends only on the global config flag, not on payPlatform.
        if (XxSdkConfig.ALIHB_PAY == 1) {
            xinxin_ll_hbpay.setVisibility(View.VISIBLE);
        } else {
            xinxin_ll_hbpay.setVisibility(View.GONE);
        }
        // Hides at most one of the zfb and wx buttons; any other payPlatform value keeps both.
        if ("2".equals(payPlatform)) {
            xinxin_ll_zfbpay.setVisibility(View.GONE);
        }
        if ("3".equals(payPlatform)) {
            xinxin_ll_wxpay.setVisibility(View.GONE);
        }

        // Both price texts start with the same float text, e.g. a price of 6 shows as "6.0" in
        // each until a discount or coupon changes xinxin_tv_price.
        if (mPayParams != null) {
            orderPrice = mPayParams.getPrice();
            orderId = mPayParams.getOrderID();
            xinxin_tv_price.setText(mPayParams.getPrice() + "");
            xinxin_tv_old_price.setText(mPayParams.getPrice() + "");
            xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
            xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
            xinxin_tv_game_name.setText(mPayParams.getRoleName());
        }
        xinxin_tv_price_discount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price_discount"));
        ivQr = (ImageView) view.findViewById(XxUtils.addRInfo("id", "iv_qr"));
        llPaySel = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_sel_pay"));
        tvQrText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_qr_pay_text"));
        // With has_discount equal to 1 the pay price becomes the server string
        // after_discount_money while the struck-through text keeps the full price; otherwise the
        // label is hidden.
        if (xinxin_tv_price_discount != null && mPayParams != null) {
            DisCount discount = mPayParams.getDiscount();
            if (discount != null && discount.getHas_discount() == 1) {
                xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                xinxin_tv_price_discount.setText(discount.getDiscount_label());
                xinxin_tv_price.setText(discount.getAfter_discount_money());
            } else {
                xinxin_tv_price_discount.setVisibility(View.GONE);
            }
        }
        if (mPayParams != null) {
            PointUtils.getBurialPonit("payDialog_show", mPayParams.getOrderID());
        }
    }

    /**
     * Sizes the window from the screen: landscape uses half the width, portrait 85%. For example
     * 1920x1080 gives 960 px, and 1080x1920 gives 918 px, with height wrapping the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Returns the layout by resource name, not by id.
     */
    @Override
    public String getLayoutId() {
        return "slg_xinxin_pay_dialog";
    }

    /**
     * Cancel path of PayOptionCallback: logs the cancel point, reports code 33 with "pay cancel"
     * to XXSDK and closes the dialog.
     */
    @Override
    public void onDisMiss() {
        PointUtils.getBurialPonit("pay_dialog_cancel", mPayParams.getOrderID());
        XXSDK.getInstance().onResult(33, "pay cancel");
        dismissAllowingStateLoss();
    }

    /**
     * The user chose to keep paying, so the dialog stays open unchanged.
     */
    @Override
    public void onNotDismiss() {
    }

    private void initData() {
        mPayParams = XxConnectSDK.getInstance().getPayParams();
    }

    /**
     * 跑马灯
     */
    private void setNotifyPaomadeng() {
        // Posts "pmd" with the user id and token, each empty when there is no user. The first
        // returned notice title becomes the marquee text. A failed or throwing request only logs,
        // so the bar stays invisible.
        try {
            String uname = "";
            String phpsessid = "";
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUserID() + "")) {
                uname = XXSDK.getInstance().getUser().getUserID() + "";
            }
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
                phpsessid = XXSDK.getInstance().getUser().getToken();
            }
            XxHttpUtils.getInstance().postBASE_URL().addDo("pmd").addParams("uname", uname).addParams("phpsessid", phpsessid).build().execute(new Callback<NoticeBean>(NoticeBean.class) {

                @Override
                protected void onError(int code, String error) {
                    Log.e("xinxin", "setNotifyPaomadeng onError： " + error);

                }

                @Override
                protected void onNext(NoticeBean data) {
                    // Only the first notice is shown, however many come back.
                    if (data.getData().size() > 0) {
                        xinxin_iv_pay_notify.setBackground(mFrameAnim);
                        mFrameAnim.start();
                        xinxin_ll_notify.setVisibility(View.VISIBLE);
                        xinxin_tv_notify_paomadeng.setText(data.getData().get(0).getTitle());
                        // A TextView marquee scrolls only while it has focus, so focus is
                        // requested after the text is set.
                        xinxin_tv_notify_paomadeng.setFocusable(true);
                        xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                        xinxin_tv_notify_paomadeng.requestFocus();
                    } else {
                        xinxin_ll_notify.setVisibility(View.INVISIBLE);
                    }

                }
            });
        } catch (Exception mE) {
            Log.e("xinxin", mE.getMessage());
            mE.printStackTrace();
        }
    }

    /**
     * Resets the shared showing flag after a normal dismiss, which is how getOrderResult closes
     * the dialog on success.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    /**
     * Marks the pay dialog as showing on any click, then acts on the view clicked. Because v is a
     * single view, only one branch runs even though the first checks are separate ifs.
     */
    @Override
    public void onClick(View v) {
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == xinxin_iv_close_dia) {
            showPayTipsDialog();
        }
        if (v == xinxin_ll_wxpay) {
            payChannel = "wx";
            weChatPay();
        }
        if (v == xinxin_ll_zfbpay) {
            payChannel = "zfb";
            alipay(ALIPAY_SDK);
        } else if (v == ll_coupon_slg) {
            // Coupons open in a web activity when the SDK was entered by URL, otherwise in
            // XxCouponDialog_slg given the full price; a chosen coupon comes back as a
            // PayCouponEvent.
            if (XxBaseInfo.SDK_ENTER_BY_URL) {
                XxWebActivity_redpacket.startAct(mContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.COUPON);
            } else {
                XxCouponDialog_slg dialog = new XxCouponDialog_slg();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromPay", true);
                bundle.putFloat("payPrice", mPayParams.getPrice());
                dialog.setArguments(bundle);
                if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null) {
                    // commitAllowingStateLoss lets the coupon dialog be added even after the
                    // activity has saved its state.
                    FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                    transaction.add(dialog, "xxCouponDialog");
                    transaction.commitAllowingStateLoss();
                }
            }
        } else if (v == xinxin_ll_hbpay) {
            payChannel = "zfb";
            alipay(ALIPAY_HB);
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay() {
        // The click point is logged before the 2000 ms double-click guard, so ignored repeat taps
        // are still tracked. Without the com.tencent.mm package the flow switches to a qr_htm QR
        // code; otherwise it requests the web pay page.
        PointUtils.getBurialPonit("payDialog_click_wx", mPayParams.getOrderID());
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            getQrCodePay("qr_htm");
            return;
        }
        webWxPay();

    }

    /**
     * Requests op w_htm for the web pay page. Price and order id come from mPayParams when
     * available and fall back to orderPrice and orderId. time is Unix seconds, and sign is the MD5
     * of gAppKey followed by those seconds, e.g. key K at second T signs "K" + "T".
     */
    private void webWxPay() {
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        float price = orderPrice;
        if (mPayParams != null) {
            price = mPayParams.getPrice();
        }
        String orderid = orderId;
        if (mPayParams != null) {
            orderid = mPayParams.getOrderID();
        }
        XxHttpUtils.getInstance().postBASE_PAY_URL().addParams("op", "w_htm").addParams("time", (System.currentTimeMillis() / 1000) + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)).addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId).addParams("sti", "").addParams("oiM", price + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", orderid)
                .addParams("cpc",couponCode)
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {
                    // Request code 123 brings control back to onActivityResult, which queries the
                    // order result.
                    @Override
                    protected void onNext(WebPlayJavaBean data) {
                        Intent gotoWebIntent = new Intent(getActivity(), XxWebReActivity.class);
                        gotoWebIntent.putExtra(PAY_URL, data.getData());
                        startActivityForResult(gotoWebIntent, 123);
                        PointUtils.getBurialPonit("start_wx_success", "");
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // A failed page request ends the whole payment through payFailDeal, which
                        // closes this dialog.
                        payFailDeal(error);
                        Log.i("xinxin", "WebPlayJavaBean onError:" + error);
                        PointUtils.getBurialPonit("start_wx_error", error);

                    }
                });
    }

    /**
     * Failure path in a fixed order. It clears loading, reports a failed checkout, toasts the
     * error, shows PayFailTipsDialog while this dialog is still attached, reports code 11 with
     * "pay fail" to XXSDK, and only then closes.
     */
    private void payFailDeal(String error) {
        XxLoadingDialog.cancelDialogForLoading();
        setCheckout(false);
        if (mContext != null) {
            ToastUtils.toastShow(mContext, error);
        }
        showPayFailTipsDialog();
        XXSDK.getInstance().onResult(11, "pay fail");
        dismissAllowingStateLoss();
    }

    /**
     * 支付宝
     *
     * @param payType ALIPAY_SDK 或 ALIPAY_HB
     */
    private void alipay(final String payType) {
        // Ignores repeat taps within 2000 ms, then routes. When isXinXin is false it goes straight
        // to the web page (w_ym). A missing Alipay package falls back to a qr_ym QR code.
        // Otherwise ali_switch is asked which route to use.
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        PointUtils.getBurialPonit("payDialog_click_zfb", mPayParams.getOrderID());
        if (!XxConnectSDK.getInstance().isXinXin()) {
            webAlipay("w_ym");
            return;
        }
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().P_CHANGE()).addDo("ali_switch")
                .isShowprogressDia(true, getActivity())
                .addParams("json", "1")
                .build()
                .execute(new CallBackAdapter<PayType>(PayType.class) {
                    // ALIPAY_SDK goes to aliSdkPay for "alipay_aop" and to web w_ym for "ali_wap".
                    // ALIPAY_HB goes to aliHbPay for "ym_hb_aop" and to web hb_w_ym for
                    // "ym_hb_wap". Any other value starts no payment.
                    @Override
                    protected void onNext(PayType data) {
                        Log.i("xinxin", "支付宝支付方式：" + data.getPay_do());
                        if (payType.equals(ALIPAY_SDK)) {
                            if (data.getPay_do().equals("alipay_aop")) {
                                aliSdkPay();
                            } else if (data.getPay_do().equals("ali_wap")) {
                                webAlipay("w_ym");
                            }
                        } else {
                            if (data.getHb_pay_do().equals("ym_hb_aop")) {
                                aliHbPay();
                            } else if (data.getHb_pay_do().equals("ym_hb_wap")) {
                                webAlipay("hb_w_ym");
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {
                        payFailDeal(error);
                        PointUtils.getBurialPonit("ali_switch_error", error);

                    }
                });
    }

    /**
     * Re-checks the Alipay package because alipay calls this directly when isXinXin is false; then
     * posts op (w_ym or hb_w_ym) with the same time and sign scheme as webWxPay.
     */
    private void webAlipay(String op) {
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }
        XxHttpUtils.getInstance().postBASE_PAY_URL().addParams("op", op).addParams("time", (System.currentTimeMillis() / 1000) + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)).addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId).addParams("sti", "").addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc",couponCode)
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {
                    @Override
                    protected void onNext(WebPlayJavaBean data) {
                        // As with the wx page, request code 123 leads to an order query when the
                        // page returns.
                        Log.i("xinxin", "WebPlayJavaBean");
                        Intent gotoWebIntent = new Intent(getActivity(), XxWebReActivity.class);
                        gotoWebIntent.putExtra(PAY_URL, data.getData());
                        startActivityForResult(gotoWebIntent, 123);
                    }

                    @Override
                    protected void onError(int code, String error) {
                        Log.i("xinxin", "WebPlayJavaBean onError");
                        payFailDeal(error);
                    }
                });
    }

    /**
     * Uses do=alipay_aop rather than an op field, with the same time and sign scheme; the returned
     * order string is passed to XxControlAllPay.alipay with the order id.
     */
    private void aliSdkPay() {
        XxHttpUtils.getInstance().postBASE_PAY_URL().addDo("alipay_aop").addParams("time", (System.currentTimeMillis() / 1000) + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)).addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId).addParams("sti", "").addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc",couponCode)
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
                    @Override
                    protected void onNext(AliPayParams data) {
                        // The loading dialog is cleared before the payment call takes over the
                        // screen.
                        XxLoadingDialog.cancelDialogForLoading();
                        XxControlAllPay allPay = new XxControlAllPay(getActivity());
                        allPay.alipay(data.getData(), mPayParams.getOrderID());
                    }

                    @Override
                    protected void onError(int code, String error) {
                        payFailDeal(error);
                        try {
                            PointUtils.getBurialPonit("alipay_aop_error", mPayParams.getOrderID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Unlike the other pay requests, sends op hb_aop_ym with agent and site ids from
     * CommonFunctionUtils and no time or sign; the reply is handled the same way as in aliSdkPay,
     * with the same error point name.
     */
    private void aliHbPay() {
        XxHttpUtils.getInstance().postBASE_PAY_URL().addParams("op", "hb_aop_ym").addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity())).addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc",couponCode)
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<AliPayParams>(AliPayParams.class) {
                    @Override
                    protected void onNext(AliPayParams data) {
                        XxLoadingDialog.cancelDialogForLoading();
                        XxControlAllPay allPay = new XxControlAllPay(getActivity());
                        allPay.alipay(data.getData(), mPayParams.getOrderID());
                    }

                    @Override
                    protected void onError(int code, String error) {
                        payFailDeal(error);
                        try {
                            PointUtils.getBurialPonit("alipay_aop_error", mPayParams.getOrderID());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches a QR payment code: qr_htm from the wx flow, qr_ym from the zfb flows. With
     * payPlatform "4" a qr_ym request stops at a toast. isQrPay is set before the request so that
     * query errors during polling are not treated as failures.
     */
    private void getQrCodePay(final String op) {
        if ("4".equals(payPlatform) && op.equals("qr_ym")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
            return;
        }
        isQrPay = true;
        XxHttpUtils.getInstance().postBASE_PAY_URL().addParams("op", op).addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity())).addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("cpc",couponCode)
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean data) {
                        // With empty data the user is only told to retry; no poll starts and
                        // isQrPay stays true.
                        if (TextUtils.isEmpty(data.getData())) {
                            PointUtils.getBurialPonit("qrcode_error", "");
                            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
                            return;
                        }
                        if (op.equals("qr_htm")) {
                            tvQrText.setText("使用微信扫一扫，快速支付");
                        } else {
                            tvQrText.setText("使用支付宝扫一扫，快速支付");
                        }
                        tvQrText.setVisibility(View.VISIBLE);
                        ivQr.setVisibility(View.VISIBLE);
                        // Swaps the pay buttons for the QR view and hides the coupon row, so the
                        // coupon cannot change after the code is issued.
                        llPaySel.setVisibility(View.GONE);
                        ll_coupon_slg.setVisibility(View.GONE);
                        // Builds a 300 px code; polling starts only if the bitmap was created.
                        Bitmap bp = QrUtils.createQRImage(data.getData(), 300);
                        if (bp != null) {
                            PointUtils.getBurialPonit("qrcode_success", "");
                            ivQr.setImageBitmap(bp);
                            // Reset so that query failures during this new poll are ignored until
                            // the timer finishes.
                            isPollEnd = false;
                            startPoll();
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {
                        isQrPay = false;
                        ToastUtils.toastShow(getActivity(), error);
                    }
                });
    }

    /**
     * Held so that onDestroyView and onDestroy can cancel the poll.
     */
    CountDownTimer countDownTimer;

    /**
     * Polls the order every 5000 ms for 120000 ms, about 24 silent queries with no loading dialog.
     * onFinish sets isPollEnd before one last query, so only that final failure reaches
     * payFailDeal.
     */
    private void startPoll() {
        countDownTimer = new CountDownTimer(120000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);
            }

            @Override
            public void onFinish() {
                isPollEnd = true;
                getOrderResult(false);

            }
        };
        countDownTimer.start();
    }

    /**
     * Code 10 marks success at once: checkout reported, code 10 sent to XXSDK, toast shown and
     * dialog closed. Any other code waits 300 ms on a main-thread Handler and then runs an order
     * query with a loading dialog.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        // 支付结果通用通知
        if (event.getPayCode() == 10) {
            setCheckout(true);
            XXSDK.getInstance().onResult(10, "pay success");
            ToastUtils.toastShow(getActivity(), "支付成功");
            dismissAllowingStateLoss();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getOrderResult(true);
            }
        }, 300);
    }

    /**
     * The pay text is the full price minus the coupon, not the discounted price; e.g. 30.0 with a
     * 5.0 coupon shows "25.0" and "-5.0". The code is kept for later order requests.
     */
    public void onEventMainThread(PayCouponEvent event) {
        if (event != null) {
            xinxin_tv_old_price.setVisibility(View.VISIBLE);
            xinxin_tv_price.setText((mPayParams.getPrice() - event.getPrice()) + "");
            tv_coupon_price.setText("-" + event.getPrice());
            couponCode = event.getCode();
        }
    }

    /**
     * Any return from the pay page triggers an order query with loading; neither resultCode nor
     * data is inspected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("xinxin", "onActivityResult resultCode ==" + resultCode + "data =" + data);
        getOrderResult(true);
    }

    /**
     * 查询订单，获取订单结果
     *
     * @param isresult 是否显示查询中的加载框
     */
    private void getOrderResult(boolean isresult) {
        // isresult shows a loading dialog. The query returns early when there is still no order
        // id. Payquery is signed like the pay requests. Any successful reply counts as paid: a
        // toast shows the message, code 10 goes to XXSDK, checkout is reported and the dialog is
        // dismissed.
        if (mContext != null && isresult) {
            XxLoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        if (mPayParams == null) {
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }

        if (mPayParams == null || mPayParams.getOrderID() == null) return;

        long time_unix = System.currentTimeMillis() / 1000;
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().BASE_PAY_URL())
                .addParams("op", "Payquery")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("time", time_unix + "")
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("oi", mPayParams.getOrderID())
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult data) {
                        XxLoadingDialog.cancelDialogForLoading();

                        if (mContext != null) {
                            ToastUtils.toastShow(mContext, data.getMsg());
                        }
                        XXSDK.getInstance().onResult(10, "pay success");
                        // The price is replaced before setCheckout so that the pay report carries
                        // tou_tiao_money when is_report is 1.
                        if (data.getIs_report() == 1) {//头条
                            mPayParams.setPrice(data.getTou_tiao_money());
                        }

                        setCheckout(true);
                        // When bps is 1 and the user's bindPhone is not "1", a prompt opens on
                        // XxBaseInfo.gContext, outside this dialog, so it survives the dismiss
                        // that follows; its right button opens a forced phone bind.
                        if (data.getBps() == 1 && XXSDK.getInstance().getUser() != null && !"1".equals(XXSDK.getInstance().getUser().getBindPhone())) {
                            DialogManager.getDefault().showCommonDialog((Activity) XxBaseInfo.gContext, "温馨提示", XxBaseInfo.gContext.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")), true, false, true, new ClickCallback() {

                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isForce", true);
                                    DialogManager.getDefault().showBindPhone((Activity) XxBaseInfo.gContext, bundle);
                                }
                            });
                        }
                        dismiss();
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // During an active QR poll errors are ignored as "not paid yet". Once the
                        // poll ended, or for any non-QR flow, an error fails the payment. For
                        // example, an error at 40 s is skipped, but an error on the final query
                        // after 120 s calls payFailDeal.
                        if (isPollEnd || !isQrPay) {
                            payFailDeal(error);
                            PointUtils.getBurialPonit("Payquery_failed", "");
                        }
                    }
                });
    }

    /**
     * Undoes the event registration from initView, clears the showing flag, and stops the poll so
     * no queries run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels again in case the view was never destroyed; the null check makes a second cancel
     * harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 上报支付结果
     *
     * @param isSuccess 是否支付成功
     */
    public void setCheckout(boolean isSuccess) {
        // Called with false from payFailDeal and true on success; it loads params from
        // XxConnectSDK when missing and stamps payChannel before LogReportUtils reports.
        Log.i("xinxin", "setCheckout is " + isSuccess);
        if (mPayParams == null) {
            Log.e("xinxin", "mPayParams is null");
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        mPayParams.setPayChannel(payChannel);
        LogReportUtils.getDefault().onPayReport(mPayParams, isSuccess);
    }

    /**
     * 显示支付提示弹框
     */
    private void showPayTipsDialog() {
        // Passes this dialog as the PayOptionCallback, whose onDisMiss cancels the payment and
        // onNotDismiss keeps it, along with the current params.
        PayTipsDialog dialog = new PayTipsDialog(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(dialog, "PayTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * 显示支付失败提示弹框
     */
    private void showPayFailTipsDialog() {
        // getFragmentManager is checked because this runs from network failure callbacks, when the
        // dialog may already be detached.
        PayFailTipsDialog dialog = new PayFailTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("payParams", mPayParams);
        dialog.setArguments(bundle);
        if (getFragmentManager() != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(dialog, "PayFailTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * Posts loginInitConfig with the session uname or an empty one. coupon_open equal to 1 shows
     * the coupon row and any other value hides it. On error the row keeps its layout visibility.
     */
    private void getConfig() {
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname() != null) ? XxBaseInfo.gSessionObj.getUname() : "")
                .build()
                .execute(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {
                    @Override
                    protected void onNext(LoginConfigBean data) {
                        if (data.getData().getCoupon_open() == 1) {
                            ll_coupon_slg.setVisibility(View.VISIBLE);
                        } else {
                            ll_coupon_slg.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {

                    }
                });
    }
}
