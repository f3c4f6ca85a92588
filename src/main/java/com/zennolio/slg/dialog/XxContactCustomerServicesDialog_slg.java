/*
 * Shows a full-screen customer-service dialog that fetches contact details from the server and
 * offers one way to reach each of them. initView binds the views, starts a waiting animation and
 * calls initData, which posts a "kf" request. On success the response is kept in serviceBean, and
 * initGetGameCss shows only the rows whose values are non-empty and not "0". onClick then reads
 * serviceBean to dial the hotline, open the QQ link, copy the WeChat account and offer to open
 * WeChat, or load the online-service page in XxCommonWebActivity. These click branches therefore
 * rely on the request having succeeded first.
 */
package com.zennolio.slg.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CustomeServiceBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SpannableStringUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

import java.util.List;

public class XxContactCustomerServicesDialog_slg extends BaseDialogFragment implements View.OnClickListener {

    private TextView xinxin_tv_add_qq, xinxin_tv_call_phone, btn_add_qq, btn_add_call, btn_add_gzh,btn_service_online;
    private LinearLayout xinxin_ll_call_phone, xinxin_ll_add_qq, ll_add_gzh,ll_service_online;
    private LinearLayout xinxin_ll_contact_customer;
    private TextView xinxin_tv_contact_customer;
    private ImageView xinxin_iv_contact_customer;
    /**
     * Frame animation shown while the "kf" request runs; both callbacks of initData stop it.
     */
    private AnimationDrawable mFrameAnim;
    /**
     * Stays null until onNext delivers a response; every onClick branch except the close button
     * reads it.
     */
    private CustomeServiceBean serviceBean;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_top_title_slg;

    @Override
    public void initView(View view) {
        // Each view below is found through XxUtils.addRInfo with a resource type and a name rather
        // than a generated R constant.
        getDialog().getWindow().setWindowAnimations(XxUtils.addRInfo("style", "slg_xinxin_dialogWindowAnim"));

        xinxin_tv_top_title_slg = view.findViewById(XxUtils.addRInfo("id","xinxin_tv_top_title_slg"));
        // Sets the header title to "customer service"; the coupon dialog uses the same header view
        // id with its own title.
        xinxin_tv_top_title_slg.setText("客服");

        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);

        xinxin_tv_call_phone = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_call_phone"));
        btn_add_qq = view.findViewById(XxUtils.addRInfo("id", "btn_add_qq"));
        btn_add_call = view.findViewById(XxUtils.addRInfo("id", "btn_add_call"));

        xinxin_tv_call_phone.setOnClickListener(this);
        btn_add_qq.setOnClickListener(this);
        btn_add_call.setOnClickListener(this);

        xinxin_tv_add_qq = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_add_qq"));

        xinxin_ll_add_qq = view.findViewById(XxUtils.addRInfo("id", "ll_add_qq"));
        xinxin_ll_call_phone = view.findViewById(XxUtils.addRInfo("id", "ll_call_phone"));
        xinxin_tv_add_qq.setOnClickListener(this);

        ll_add_gzh = view.findViewById(XxUtils.addRInfo("id", "ll_add_gzh"));
        btn_add_gzh = view.findViewById(XxUtils.addRInfo("id", "btn_add_gzh"));
        btn_add_gzh.setOnClickListener(this);

        //在线客服
        ll_service_online = view.findViewById(XxUtils.addRInfo("id","ll_service_online"));
        btn_service_online = view.findViewById(XxUtils.addRInfo("id","btn_service_online"));
        btn_service_online.setOnClickListener(this);

        xinxin_ll_contact_customer = view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_contact_customer"));
        // The loading panel is shown before the request starts; it is hidden on success and keeps
        // the error text on failure.
        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
        xinxin_iv_contact_customer = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_contact_customer"));
        xinxin_tv_contact_customer = view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_contact_customer"));

        // The cast requires the drawable resource to be an animation list; any other drawable type
        // throws ClassCastException here.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_wait_anim"));
        xinxin_iv_contact_customer.setImageDrawable(mFrameAnim);
        mFrameAnim.start();
        // The request starts only after every view is bound, because both callbacks write to
        // mFrameAnim and the row layouts.
        initData();
        addViewInflateFinishReport(view, "540");
    }

    @Override
    public String getLayoutId() {
        return "slg_xinxin_dialog_contact_customer";
    }


    private void initData() {
        // The class passed to Callback is the type that onNext receives.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("kf")
                .build()
                .execute(new Callback<CustomeServiceBean>(CustomeServiceBean.class) {
                    @Override
                    protected void onError(int code, String error) {
                        // On failure serviceBean stays null; the error is shown as a toast and
                        // also replaces the text in the loading panel.
                        Log.e("xinxin", "kf onError： " + error);
                        ToastUtils.toastShow(XxContactCustomerServicesDialog_slg.this.getActivity(), error);
                        mFrameAnim.stop();
                        xinxin_tv_contact_customer.setText(error);
                        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(CustomeServiceBean customeServiceBean) {
                        // On success the animation stops and the panel is hidden before the rows
                        // are filled.
                        mFrameAnim.stop();
                        xinxin_ll_contact_customer.setVisibility(View.GONE);
                        initGetGameCss(customeServiceBean);
                    }
                });
    }


    /**
     * Stores the bean and then applies the same rule to four values: kfq, kft, gamePlayer and
     * contactURL each hide their row when empty or "0". For example, kfq "0" hides the QQ row, and
     * kfq "12345" shows it with the label text.
     */
    private void initGetGameCss(CustomeServiceBean bean) {
        serviceBean = bean;
        if (TextUtils.isEmpty(bean.getData().getKfq()) || bean.getData().getKfq().equals("0")) {
            xinxin_ll_add_qq.setVisibility(View.GONE);
        } else {
            xinxin_ll_add_qq.setVisibility(View.VISIBLE);
            // The label prefix is followed by the kfq value, and the xinxin_black colour is set in
            // the chain after that append.
            xinxin_tv_add_qq.setText(SpannableStringUtils.getBuilder("客服QQ公众号- ")
                    .append(bean.getData().getKfq()).setForegroundColor(ContextCompat.getColor(mContext, XxUtils.addRInfo("color", "xinxin_black")))
                    .create());
        }

        if (TextUtils.isEmpty(bean.getData().getKft()) || bean.getData().getKft().equals("0")) {
            xinxin_ll_call_phone.setVisibility(View.GONE);
        } else {
            xinxin_ll_call_phone.setVisibility(View.VISIBLE);
            xinxin_tv_call_phone.setText(SpannableStringUtils.getBuilder("客服热线电话- ").append(bean.getData().getKft())
                    .setForegroundColor(ContextCompat.getColor(mContext, XxUtils.addRInfo("color", "xinxin_black")))
                    .create());
        }
        // gamePlayer only decides visibility here; showGzhDialog later copies the value itself.
        if (TextUtils.isEmpty(bean.getData().getGamePlayer()) || bean.getData().getGamePlayer().equals("0")) {
            ll_add_gzh.setVisibility(View.GONE);
        } else {
            ll_add_gzh.setVisibility(View.VISIBLE);

        }

        // contactURL likewise only toggles the row; the online-service button passes it to the web
        // page.
        if (TextUtils.isEmpty(bean.getData().getContactURL()) || bean.getData().getContactURL().equals("0")) {
            ll_service_online.setVisibility(View.GONE);
        } else {
            ll_service_online.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        Intent in1 = null;
        if (v == btn_add_call) {
            // "550" is reported on every tap, before the attempt; "560" is reported only after
            // startActivity returns and the package manager resolves at least one activity.
            DataReportUtils.getDefault().onIntervalReport("550");
            try {
                // ACTION_DIAL opens the dialer with the kft number filled in and does not place
                // the call itself.
                in1 = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + serviceBean.getData().getKft()));
                in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in1);
                // If startActivity throws because no activity can handle the intent, the catch
                // runs instead and "560" is never sent.
                List<ResolveInfo> resolveActivities = getActivity().getPackageManager().queryIntentActivities(in1, PackageManager.MATCH_ALL);
                if (resolveActivities != null && resolveActivities.size() > 0) {
                    DataReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("xinxin", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                // The toast tells the user that the device does not support phone calls.
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }

        } else if (v == btn_add_qq) {
            DataReportUtils.getDefault().onIntervalReport("570");
            // Opens kfq_url, not the kfq number shown in the row. A null url makes Uri.parse
            // throw, and the catch below handles that with the same toast.
            String url = serviceBean.getData().getKfq_url();
            try {
                in1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(in1);
                List<ResolveInfo> resolveActivities = getActivity().getPackageManager().queryIntentActivities(in1, PackageManager.MATCH_ALL);
                if (resolveActivities != null && resolveActivities.size() > 0) {
                    DataReportUtils.getDefault().onIntervalReport("580");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The toast tells the user that mobile QQ is not installed or that its version
                // does not support the link.
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (v == xinxin_iv_close_dia) {
            // Allowing state loss lets the dialog close even after the host activity has saved its
            // state.
            dismissAllowingStateLoss();
        } else if (v == btn_add_gzh) {//微信公众号
           showGzhDialog();
        } else if (v == btn_service_online) {  //在线客服
            // Reports "610", then opens the web activity with the contactURL and the action code
            // "620" as extras.
            DataReportUtils.getDefault().onIntervalReport("610");
            mContext.startActivity(new Intent(mContext,XxCommonWebActivity.class)
            .putExtra("url",serviceBean.getData().getContactURL()).putExtra("action","620"));
        }
    }

    /**
     * Copies gamePlayer to the clipboard under the label "gzh" before the prompt appears. The
     * prompt tells the user to paste the account into the official-account search in WeChat. Only
     * the right button acts, through intentToWx; the left button does nothing.
     */
    private void showGzhDialog() {
        final ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mData = ClipData.newPlainText("gzh", serviceBean.getData().getGamePlayer());
        cm.setPrimaryClip(mData);
        DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", "微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索", false, true, true, new ClickCallback() {
            @Override
            public void onRightClick() {
                intentToWx();
            }

            @Override
            public void onLeftClick() {
            }
        });

    }

    private void intentToWx() {
        boolean appInstalled = CommonFunctionUtils.isAppInstalled(mContext, "com.tencent.mm");
        if (!appInstalled) {
            ToastUtils.toastShow(mContext, "您的手机没有安装微信");
            return;
        }
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "打开微信失败，请手动打开微信添加");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both orientation branches set the window to full screen in both dimensions; the null
        // checks skip the resize when no dialog window exists.
        if ((getDialog() != null) && getDialog().getWindow() != null) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
