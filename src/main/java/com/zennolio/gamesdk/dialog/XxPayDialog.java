/*
 * Shows a payment-selection dialog for one order and drives it until the order is confirmed, fails
 * or is cancelled. initView reads the order from the arguments, fills in price, discount, role and
 * server, and loads a scrolling notice. A tap on a method leads to one of three paths: a web
 * payment page opened in XxWebReActivity, the Alipay SDK through AliSdkPAYDecorator, or a QR code
 * polled by a CountDownTimer when the matching app is missing. Every path ends in getOrderResult,
 * which asks the server for the order state, reports it through setCheckout and XXSDK.onResult,
 * and dismisses. mPayParams, payChannel, isQrPay and isPollEnd are shared across these async
 * callbacks.
 */
package com.zennolio.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.zennolio.gamesdk.dialog.callback.PayOptionCallback;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.WebPayUrlBean;
import com.zennolio.gamesdk.net.model.WebPlayJavaBean;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.pay.AliSdkPAYDecorator;
import com.zennolio.gamesdk.pay.XXPayCallback;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.QrUtils;
import com.zennolio.gamesdk.utils.Rom;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.PayType;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * Implements PayOptionCallback so that PayTipsDialog, which is built with this instance, can call
 * back into onDisMiss or onNotDismiss.
 */
public class XxPayDialog extends BaseDialogFragment implements View.OnClickListener, PayOptionCallback {

    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_service_name;
    private TextView xinxin_tv_game_name, xinxin_tv_game_hint;
    private TextView xinxin_tv_price, xinxin_tv_price_discount;
    private TextView xinxin_tv_notify_paomadeng;
    private LinearLayout xinxin_ll_notify;
    private LinearLayout xinxin_ll_wxpay;
    private LinearLayout xinxin_ll_zfbpay;
    private LinearLayout xinxin_ll_hbpay;
    /**
     * ll_normal_pay and ll_qr_pay are shown one at a time, and a successful QR fetch swaps them.
     * mx_ll_pay_way is looked up only for the ui_maoxian and ui_mori flavors and stays null
     * otherwise.
     */
    private LinearLayout ll_normal_pay, ll_qr_pay, llPaySel,mx_ll_pay_way;
    private TextView tv_qr_price, tvQrText;

    private ImageView xinxin_iv_pay_notify;
    private AnimationDrawable mFrameAnim;
    /**
     * orderId and orderPrice are cached from mPayParams in initView and are read only when
     * mPayParams is null.
     */
    private String orderId;
    private float orderPrice;
    private ImageView ivQr;
    /**
     * isPollEnd becomes true when the polling timer finishes. Together with isQrPay it decides
     * whether a failed order query counts as a payment failure.
     */
    private boolean isPollEnd;
    /**
     * Set to true before a QR code is requested and reset to false only when that request fails.
     */
    private boolean isQrPay;
    private static final String ALIPAY_HB = "ALIPAY_HB";
    private static final String ALIPAY_SDK = "ALIPAY_SDK";
    /**
     * Intent extra key under which the payment page data is passed to XxWebReActivity.
     */
    private final String PAY_URL = "pay_url";
    private XXPayParams mPayParams;
    /**
     * Holds "wx" or "zfb" after a method is tapped, and setCheckout copies it into the reported
     * params. It stays empty if a result arrives before any tap.
     */
    private String payChannel = "";
    /**
     * Read from the arguments, where "2" hides the zfb option, "3" hides the wx option and "4"
     * blocks the Alipay QR fallback. Every comparison puts the literal first, so a null value from
     * the arguments matches none of them.
     */
    private String payPlatform = "1";

    @Override
    public String getLayoutId() {

        // Two flavors get their own layout name, and every other flavor gets the default layout.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_pay";
            case "ui_mori":
                return "mr_xinxin_dialog_pay";
        }

        return "xinxin_dialog_pay";
    }

    @Override
    public void initView(View view) {
        // Resets the shared ISPAYCALLBACK flag each time a dialog is built.
        Constants.ISPAYCALLBACK = false;
        // The back key opens the leave-confirmation dialog instead of closing this one, and the
        // menu key is swallowed. Every other key passes through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showPayTipsDialog();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_MENU;
            }
        });
        Bundle bundle = getArguments();
        if(bundle != null) {
            mPayParams = (XXPayParams) bundle.getSerializable("payParams");
            if (mPayParams != null) {
                payPlatform = bundle.getString("payPlatform");
                mPayParams = (XXPayParams) bundle.getSerializable("payParams");
                // The EventBus registration is made only when valid params exist, so
                // PayResultEvent reaches onEventMainThread only for a real order.
                EventBus.getDefault().register(this);
                // Outside touches must not close the dialog, because leaving has to go through
                // PayTipsDialog.
                getDialog().setCanceledOnTouchOutside(false);

                //初始化view
                ll_normal_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_normal_pay"));
                ll_qr_pay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_qr_pay"));
                tv_qr_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_qr_price"));
                xinxin_ll_notify = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_notify"));
                // The notice row stays hidden until setNotifyPaomadeng gets a non-empty list back.
                xinxin_ll_notify.setVisibility(View.GONE);
                xinxin_tv_notify_paomadeng = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_notify"));
                xinxin_iv_pay_notify = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_pay_notify"));
                // The frame animation is loaded for every flavor but attached and started only
                // when gFlavorName is empty.
                mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_notify_anim"));
                setNotifyPaomadeng();

                xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
                xinxin_iv_close_dia.setOnClickListener(this);
                xinxin_tv_service_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_service_name"));
                xinxin_tv_service_name.setOnClickListener(this);
                xinxin_tv_game_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_name"));
                xinxin_tv_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price"));
                xinxin_tv_game_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_hint"));
                xinxin_ll_wxpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_wxpay"));
                xinxin_ll_wxpay.setOnClickListener(this);
                xinxin_ll_zfbpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_zfbpay"));
                xinxin_ll_zfbpay.setOnClickListener(this);
                xinxin_ll_hbpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_hbpay"));
                xinxin_ll_hbpay.setOnClickListener(this);

                // The hb option is shown only when XxSdkConfig.ALIHB_PAY equals 1.
                if(XxSdkConfig.ALIHB_PAY == 1){
                    xinxin_ll_hbpay.setVisibility(View.VISIBLE);
                } else {
                    xinxin_ll_hbpay.setVisibility(View.GONE);
                }

                if("2".equals(payPlatform)) {
                    xinxin_ll_zfbpay.setVisibility(View.GONE);
                }

                if("3".equals(payPlatform)) {
                    xinxin_ll_wxpay.setVisibility(View.GONE);
                }

                // Cached so that webWxPay and getOrderResult still have values if mPayParams is
                // ever null.
                orderPrice = mPayParams.getPrice();
                orderId = mPayParams.getOrderID();

                // The float price is concatenated as is, so a price of 6 is shown as "6.0元".
                tv_qr_price.setText(mPayParams.getPrice() + "元");
                xinxin_tv_price.setText(mPayParams.getPrice() + "元");
                xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
                xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
                xinxin_tv_game_name.setText(mPayParams.getRoleName());
                xinxin_tv_price_discount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price_discount"));
                ivQr = (ImageView) view.findViewById(XxUtils.addRInfo("id", "iv_qr"));
                llPaySel = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "ll_sel_pay"));
                tvQrText = (TextView) view.findViewById(XxUtils.addRInfo("id", "tv_qr_pay_text"));
                // The discount view exists only in some layouts. When has_discount is 1, the main
                // price text is replaced by the after-discount string without the 元 suffix, while
                // tv_qr_price keeps the full price.
                if (xinxin_tv_price_discount != null) {
                    //显示折扣
                    DisCount discount = mPayParams.getDiscount();
                    if (discount != null && discount.getHas_discount() == 1) {
                        xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                        xinxin_tv_price_discount.setText(discount.getDiscount_label());
                        xinxin_tv_price.setText(discount.getAfter_discount_money());
                    } else {
                        xinxin_tv_price_discount.setVisibility(View.GONE);
                    }
                }

                //设置自定义样式
                switch (XxBaseInfo.gFlavorName) {
                    case "ui_maoxian":
                    case "ui_mori":
                        mx_ll_pay_way = (LinearLayout) view.findViewById(XxUtils.addRInfo("id","mx_ll_pay_way"));
                        break;
                }

            } else {
                // Missing params leave every view unbound, so the dialog is closed at once rather
                // than shown empty.
                ToastUtils.toastShow(getActivity(), "支付参数有误，请重新下单");
                dismissAllowingStateLoss();
            }
        } else {
            ToastUtils.toastShow(getActivity(), "支付参数有误，请重新下单");
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is the screen width times scale, in either orientation, and height wraps the
        // content. For example, 1080 px wide at the default 0.85 gives 918 px, and the ui_maoxian
        // flavor uses 0.95.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (getDialog() != null && getDialog().getWindow() != null) {
            double scale = 0.85;
            switch (XxBaseInfo.gFlavorName) {
                case "ui_maoxian":
                    scale = 0.95;
                    break;
            }
            if ((dm.widthPixels) > (dm.heightPixels)) {
                getDialog().getWindow().setLayout((int) (scale * (dm.widthPixels)), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (scale * (dm.widthPixels)), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    /**
     * Sends the user ID as uname and the token as phpsessid to do=pmd. Empty strings are sent when
     * no user is logged in. Only the title of the first notice returned is displayed.
     */
    private void setNotifyPaomadeng() {
        String uname = "";
        String phpsessid = "";
        try {
            // The ID is turned into a string before the empty check, so the value is taken
            // whenever a user exists.
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUserID() + "")) {
                uname = XXSDK.getInstance().getUser().getUserID() + "";
            }
            if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
                phpsessid = XXSDK.getInstance().getUser().getToken();
            }
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("pmd")
                    .addParams("uname", uname)
                    .addParams("phpsessid", phpsessid)
                    .build().execute(new Callback<NoticeBean>(NoticeBean.class) {
                @Override
                protected void onError(int errorCode, String msg) {
                    Log.e("xinxin", "setNotifyPaomadeng onError： " + msg);
                }

                @Override
                protected void onNext(NoticeBean noticeBean) {
                    if (noticeBean.getData().size() > 0) {
                        if (TextUtils.isEmpty(XxBaseInfo.gFlavorName)) {
                            xinxin_iv_pay_notify.setBackground(mFrameAnim);
                            mFrameAnim.start();
                        }
                        xinxin_ll_notify.setVisibility(View.VISIBLE);
                        xinxin_tv_notify_paomadeng.setText(noticeBean.getData().get(0).getTitle());
                        // Focus is requested on the notice text, because a TextView set to marquee
                        // scrolls only while it is focused.
                        xinxin_tv_notify_paomadeng.setFocusable(true);
                        xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                        xinxin_tv_notify_paomadeng.requestFocus();
                    } else {
                        xinxin_ll_notify.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("xinxin", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Clears the shared TWPAYDIALOGSHOWING flag, which onClick sets on every tap.
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    //    支付选择页
    @Override
    public void onClick(View v) {
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == xinxin_iv_close_dia) {
            //弹出提示
            showPayTipsDialog();
        }
        // Both Alipay options record payChannel "zfb" and differ only in the payType passed to
        // alipay.
        if (v == xinxin_ll_wxpay) {
            payChannel = "wx";
            weChatPay();
        }
        if (v == xinxin_ll_zfbpay) {
            payChannel = "zfb";
            alipay(ALIPAY_SDK);
        }
        if (v == xinxin_ll_hbpay) {
            payChannel = "zfb";
            alipay(ALIPAY_HB);
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay() {
        // The click point is logged before the repeat-tap check, so taps that are then ignored are
        // still counted.
        PointUtils.getBurialPonit("payDialog_click_wx", mPayParams.getOrderID());
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }

        // Without the app package installed, a WeChat QR code is fetched with op qr_htm instead of
        // opening the web page.
        if(!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            getQrCodePay("qr_htm");
            return;
        }

        webWxPay();
    }


    /**
     * Posts op w_htm with a time in seconds and a sign built as the MD5 of gAppKey plus seconds.
     * The returned data goes to XxWebReActivity for a result, and onActivityResult then queries
     * the order.
     */
    private void webWxPay() {
        float orderMoney = mPayParams == null ? orderPrice : mPayParams.getPrice();
        String orderNo = mPayParams == null ? orderId : mPayParams.getOrderID();
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("time", "" + System.currentTimeMillis() / 1000)
                .addParams("sign", MD5.getMD5String((XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", "" + orderMoney)
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", orderNo)
                .isShowprogressDia(true,getActivity()).build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {

                    @Override
                    protected void onNext(WebPlayJavaBean webPlayJavaBean) {
                        Intent intent = new Intent(getActivity(), XxWebReActivity.class);
                        intent.putExtra(PAY_URL, webPlayJavaBean.getData());
                        startActivityForResult(intent,123);
                        PointUtils.getBurialPonit("start_wx_success", "");
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        payFailDeal(msg);
                        Log.i("xinxin", "WebPlayJavaBean onError:" + msg);
                        PointUtils.getBurialPonit("start_wx_error", msg);
                    }
                });
    }

    /**
     * Steps are ordered so that loading is cancelled and the failure is reported before this
     * dialog goes away. The fail-tips dialog is added while getFragmentManager still returns this
     * fragment's manager, then code 11 with "pay fail" goes to XXSDK, and the dialog is dismissed
     * last.
     */
    private void payFailDeal(String msg) {
        XxLoadingDialog.cancelDialogForLoading();

        setCheckout(false);

        if (mContext != null) {
            ToastUtils.toastShow(mContext, msg);
        }
        showPayFailTipsDialog();
        XXSDK.getInstance().onResult(11, "pay fail");
        dismissAllowingStateLoss();
    }

    /**
     * Picks the Alipay route in this order. Repeat taps are dropped. Outside XinXin mode the web
     * page w_ym is used, and webAlipay repeats the app check. A missing app leads to the QR code
     * qr_ym. Otherwise the server's ali_switch answer decides between the native SDK and a web
     * page.
     */
    private void alipay(final String payType) {
        if (IsFastClickUtils.isFastDoubleClick(2000)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }

        if(!XxConnectSDK.getInstance().isXinXin()) {
            webAlipay("w_ym");
            return;
        }

        if(!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }

        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().P_CHANGE())
                .addDo("ali_switch")
                .isShowprogressDia(true, getActivity())
                .addParams("json", "1")
                .build()
                .execute(new CallBackAdapter<PayType>(PayType.class) {

                    // ALIPAY_SDK reads getPay_do, where "alipay_aop" means native and "ali_wap"
                    // means web w_ym. ALIPAY_HB reads getHb_pay_do, where "ym_hb_aop" means native
                    // hbPay and "ym_hb_wap" means web hb_w_ym. Any other value starts nothing.
                    @Override
                    protected void onNext(PayType result) {
                        Log.i("xinxin", "支付宝支付方式：" + result.getPay_do());
                        // The SDK callback acts only when order info fails. Success is confirmed
                        // through PayResultEvent and the server query instead.
                        final XXPayCallback callback = makePayPlun();
                        if (payType.equals(ALIPAY_SDK)) {
                            if (result.getPay_do().equals("alipay_aop")) {
                                new AliSdkPAYDecorator(callback).pay(getActivity(), mPayParams);
                            } else if(result.getPay_do().equals("ali_wap"))  {
                                webAlipay("w_ym");
                            }
                        } else {
                            if (result.getHb_pay_do().equals("ym_hb_aop")) {
                                new AliSdkPAYDecorator(callback).hbPay(getActivity(), mPayParams);
                            } else if(result.getHb_pay_do().equals("ym_hb_wap")) {
                                webAlipay("hb_w_ym");
                            }
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        payFailDeal(errorMsg);
                        PointUtils.getBurialPonit("ali_switch_error", errorMsg);
                    }
                });
    }

    /**
     * The app check is needed here because the non-XinXin branch of alipay reaches this method
     * without doing it. Apart from the op value, the request matches webWxPay.
     */
    private void webAlipay(String way) {
        if(!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            getQrCodePay("qr_ym");
            return;
        }

        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", way)
                .addParams("time", "" + System.currentTimeMillis() / 1000)
                .addParams("sign", MD5.getMD5String((XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true,getActivity()).build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {

                    @Override
                    protected void onNext(WebPlayJavaBean webPlayJavaBean) {
                        Log.i("xinxin", "WebPlayJavaBean");
                        Intent intent = new Intent(getActivity(), XxWebReActivity.class);
                        intent.putExtra(PAY_URL, webPlayJavaBean.getData());
                        startActivityForResult(intent,123);
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        Log.i("xinxin", "WebPlayJavaBean onError");
                        payFailDeal(msg);
                    }
                });
    }

    /**
     * With payPlatform "4", the Alipay QR route (qr_ym) stops with a toast. The WeChat QR route
     * (qr_htm) is still allowed.
     */
    private void getQrCodePay(String op) {
        if("4".equals(payPlatform)) {
            if(op.equals("qr_ym")) {
                ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                return;
            }
        }

        // Set before the request so that poll queries returning errors are ignored until the timer
        // ends.
        isQrPay = true;
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", op)
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("agi", CommonFunctionUtils.getAgentId(getActivity()))
                .addParams("sti", CommonFunctionUtils.getSiteId(getActivity()))
                .addParams("oiM", "" + mPayParams.getPrice())
                .addParams("uri", XXSDK.getInstance().getUser() == null ? "" : "" + XXSDK.getInstance().getUser().getUserID())
                .addParams("urN", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true,getActivity()).build()
                .execute(new CallBackAdapter<WebPayUrlBean>(WebPayUrlBean.class) {
                    @Override
                    protected void onNext(WebPayUrlBean webPayUrlBean) {
                        // An empty URL means no QR image can be made, so the normal layout stays
                        // visible.
                        if(TextUtils.isEmpty(webPayUrlBean.getData())) {
                            PointUtils.getBurialPonit("qrcode_error", "");
                            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
                            return;
                        }

                        switch (XxBaseInfo.gFlavorName) {
                            case "ui_maoxian":
                            case "ui_mori":
                                mx_ll_pay_way.setVisibility(View.GONE);
                                break;
                        }

                        // Only qr_htm gets the WeChat scan text, and every other op gets the
                        // Alipay text.
                        if(op.equals("qr_htm")) {
                            tvQrText.setText("使用微信扫一扫，快速支付");
                        } else  {
                            tvQrText.setText("使用支付宝扫一扫，快速支付");
                        }

                        ll_qr_pay.setVisibility(View.VISIBLE);
                        ll_normal_pay.setVisibility(View.GONE);
                        // The QR image is 100 dp converted to pixels by Rom.dp2px. Polling starts
                        // only if a bitmap was actually produced.
                        Bitmap bitmap = QrUtils.createQRImage(webPayUrlBean.getData(), Rom.dp2px(getActivity(), 100));
                        if(bitmap != null) {
                            PointUtils.getBurialPonit("qrcode_success", "");
                            ivQr.setImageBitmap(bitmap);
                            isPollEnd = false;
                            startPoll();
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String msg) {
                        isQrPay = false;
                        ToastUtils.toastShow(getActivity(), msg);
                    }
                });
    }

    /**
     * Cancelled and cleared in onDestroyView and onDestroy, so no tick runs a query after the view
     * is gone.
     */
    CountDownTimer countDownTimer;

    /**
     * Runs for 120000 ms with a 5000 ms interval, and CountDownTimer delivers its first tick at
     * once. That gives roughly 24 quiet queries. onFinish then sets isPollEnd before one last
     * query, so only that final error leads to payFailDeal.
     */
    private void startPoll() {
        countDownTimer = new CountDownTimer(120000, 5000) {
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
     * Receives PayResultEvent through the EventBus registration made in initView. Code 10 is taken
     * as success without asking the server.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        if (event.getPayCode() == 10) {
            setCheckout(true);
            XXSDK.getInstance().onResult(10, "pay success");
            ToastUtils.toastShow(getActivity(), "支付成功");
            dismissAllowingStateLoss();
        } else {
            // Any other code waits 300 ms and then asks the server, with a loading dialog, whether
            // the order was paid anyway. The Handler posts on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getOrderResult(true);
                }
            },300L);
        }
    }

    /**
     * The request and result codes are ignored, so any return from XxWebReActivity triggers a
     * visible order query.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("xinxin", "onActivityResult resultCode ==" + resultCode + "data =" + data);
        getOrderResult(true);
    }

    /**
     * Queries op Payquery for the order number, falling back to orderId when mPayParams is null. A
     * normal response is treated as paid, and an error is treated as not paid, subject to the QR
     * polling rule below.
     */
    private void getOrderResult(boolean isShowLoadingDialog) {
        if (mContext != null && isShowLoadingDialog) {
            XxLoadingDialog.showDialogForLoading(mContext, "支付结果查询中", true);
        }
        String orderNo = mPayParams == null ? orderId : mPayParams.getOrderID();
        long time = System.currentTimeMillis()/1000;
        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().BASE_PAY_URL())
                .addParams("op", "Payquery")
                .addParams("sign", MD5.getMD5String((XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000)))
                .addParams("time", "" + time)
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("oi", orderNo)
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {

                    @Override
                    protected void onNext(CommenHttpResult result) {
                        XxLoadingDialog.cancelDialogForLoading();
                        if (mContext != null) {
                            ToastUtils.toastShow(mContext, result.getMsg());
                        }

                        // Code 10 with "pay success" is sent on every normal Payquery response.
                        XXSDK.getInstance().onResult(10, "pay success");
                        //is_report 为 1 时以服务器返回的头条金额上报
                        if (result.getIs_report() == 1) {
                            // The price must be replaced before setCheckout, because setCheckout
                            // reports whatever price mPayParams holds at that moment.
                            mPayParams.setPrice(result.getTou_tiao_money());
                        }
                        setCheckout(true);

                        // bps 是绑定手机号 Binding Phone Switch
                        if (result.getBps() == 1 && XXSDK.getInstance().getUser() != null) {
                            if (!"1".equals(XXSDK.getInstance().getUser().getBindPhone())) {
                                DialogManager.getDefault().showCommonDialog((Activity) XxBaseInfo.gContext,
                                        "温馨提示", XxBaseInfo.gContext.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")),
                                        true, false, true, new ClickCallback() {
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
                        }

                        // Uses plain dismiss, which also clears TWPAYDIALOGSHOWING.
                        dismiss();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // For non-QR payments every error is a failure. For QR payments, for
                        // example, an error at the 60 s tick is ignored, and only an error after
                        // onFinish has set isPollEnd fails the order.
                        if(isPollEnd || !isQrPay) {
                            payFailDeal(errorMsg);
                            PointUtils.getBurialPonit("Payquery_failed", "");
                        }
                    }
                });
    }

    /**
     * Unregisters from EventBus and stops polling, so neither events nor timer ticks touch the
     * views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;

        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels again here in case the fragment is destroyed without onDestroyView having cleared
     * the timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Reports the outcome to LogReportUtils with the chosen payChannel stamped onto the params.
     * When mPayParams is null, it first takes the params held by XxConnectSDK.
     */
    public void setCheckout(boolean success) {
        Log.i("xinxin", "setCheckout is " + success);
        if (mPayParams == null) {
            Log.e("xinxin", "mPayParams is null");
            mPayParams = XxConnectSDK.getInstance().getPayParams();
        }
        mPayParams.setPayChannel(payChannel);
        LogReportUtils.getDefault().onPayReport(mPayParams, success);
    }

    /**
     * Only the order-info failure is acted on, by routing to payFailDeal. SDK success, failure and
     * cancel are left to PayResultEvent and the server query.
     */
    private XXPayCallback makePayPlun() {
        return new XXPayCallback() {
            @Override
            public void paySDKSuccess(String orderId) {
                //这里以获取服务器订单结果为准,暂时不用这个回调
            }

            @Override
            public void paySDKFail(String msg) {
                //这里以获取服务器订单结果为准
            }

            @Override
            @SuppressLint("NewApi")
            public void paySDKCanecl(String orderId) {

            }

            @Override
            public void payWebGetDataCallback(Intent intent) {
            }

            @Override
            public void payGetOrderInfoFailCallback(String msg) {
                payFailDeal(msg);
            }
        };
    }

    /**
     * Passes this dialog as the callback and the current params, then adds the dialog under the
     * tag PayTipsDialog. commitAllowingStateLoss lets this work after the activity state has been
     * saved.
     */
    private void showPayTipsDialog() {
        PayTipsDialog payTipsDialog = new PayTipsDialog(this);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("payParams", mPayParams);
        payTipsDialog.setArguments(mBundle);
        if (!payTipsDialog.isAdded() && !payTipsDialog.isVisible() && !payTipsDialog.isRemoving() && payTipsDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payTipsDialog, "PayTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * Adds a PayFailTipsDialog with the same params. The null check on getFragmentManager covers
     * the case where this fragment has already been detached.
     */
    private void showPayFailTipsDialog() {
        PayFailTipsDialog payFailTipsDialog = new PayFailTipsDialog();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("payParams", mPayParams);
        payFailTipsDialog.setArguments(mBundle);

        if (getFragmentManager() != null && !payFailTipsDialog.isAdded() && !payFailTipsDialog.isVisible() && !payFailTipsDialog.isRemoving() && payFailTipsDialog.getTag() == null) {
            getFragmentManager().beginTransaction().add(payFailTipsDialog, "PayFailTipsDialog").commitAllowingStateLoss();
        }
    }

    /**
     * Chosen when the user decides to stay, so the payment dialog is left open unchanged.
     */
    @Override
    public void onNotDismiss() {

    }

    /**
     * Chosen when the user confirms leaving. The order ID is logged, code 33 with "pay cancel"
     * goes to XXSDK, and the dialog closes.
     */
    @Override
    public void onDisMiss() {
        PointUtils.getBurialPonit("pay_dialog_cancel", mPayParams.getOrderID());
        XXSDK.getInstance().onResult(33, "pay cancel");
        dismissAllowingStateLoss();
    }
}
