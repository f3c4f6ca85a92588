/*
 * Shows a contact-support panel. initView wires each option view to this fragment's onClick,
 * starts a frame animation as a loading indicator and requests support details with the "kf"
 * action. On success the loading block is hidden, and initGetGameCss stores the response and shows
 * only the options whose field is neither empty nor "0". On error the message is shown in the
 * loading block instead. onClick dispatches by view identity: it opens the dialer, a link, an
 * in-app web page or a group link, or it copies text to the clipboard and offers to launch another
 * app. Each of these reads serviceBean, which is set only after a successful response.
 */
package com.zennolio.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CustomeServiceBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;

import java.util.List;

/**
 * 包名: com.zennolio.gamesdk.dialog
 * 描述: 联系客服弹窗
 */
public class XxContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private AnimationDrawable mFrameAnim;
    private LinearLayout xinxin_ll_contact_customer;
    private ImageView xinxin_iv_contact_customer;
    private TextView xinxin_tv_contact_customer;
    private TextView xinxin_tv_call_phone; //电话号码
    private TextView xinxin_tv_add_qq;  //官方客服QQ
    private TextView xinxin_tv_add_qq_group;  //官方客服群
    private ImageView xinxin_iv_close_dia;  //关闭
    /**
     * Assigned in initGetGameCss from the response and null until then; the click handlers read
     * their numbers, links and text from it.
     */
    private CustomeServiceBean serviceBean;
    private TextView xinxin_tvcontact_online; //在线客服
    private TextView xinxin_tv_add_wx_gzh; //游戏官方微信公众号

    @Override
    public String getLayoutId() {
        // Only two flavors have their own layout here; every other flavor, ui_sanguo included,
        // uses the default name.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_contact_customer";
            case "ui_mori":
                return "mr_xinxin_dialog_contact_customer";
            default:
                return "xinxin_dialog_contact_customer";

        }
    }

    @Override
    public void initView(View view) {
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_call_phone = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tv_call_phone"));
        xinxin_tv_call_phone.setOnClickListener(this);
        xinxin_tv_add_qq = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tv_add_qq"));
        xinxin_tv_add_qq.setOnClickListener(this);
        xinxin_tvcontact_online = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tvcontact_online"));
        xinxin_tvcontact_online.setOnClickListener(this);
        xinxin_tv_add_qq_group = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tv_add_qq_group"));
        xinxin_tv_add_qq_group.setOnClickListener(this);
        xinxin_tv_add_wx_gzh = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tv_add_wx_gzh"));
        xinxin_tv_add_wx_gzh.setOnClickListener(this);

        xinxin_ll_contact_customer = (LinearLayout) view.findViewById(XxUtils.addRInfo( "id", "xinxin_ll_contact_customer"));
        // The loading block is forced visible before the request so the animation shows while
        // waiting. onNext hides it, and onError keeps it to show the error text.
        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
        xinxin_iv_contact_customer = (ImageView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_iv_contact_customer"));
        xinxin_tv_contact_customer = (TextView) view.findViewById(XxUtils.addRInfo( "id", "xinxin_tv_contact_customer"));
        // The drawable is cast to AnimationDrawable, so the resource must be an animation list.
        // start() plays its frames until a callback stops them.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(
                XxUtils.addRInfo("drawable", "xinxin_pay_wait_anim"));
        xinxin_iv_contact_customer.setImageDrawable(mFrameAnim);
        //开始播放帧动画
        mFrameAnim.start();
        //初始化数据
        initData();
        addViewInflateFinishReport(view, "540");
    }

    /**
     * Builds the request with the "kf" action and hands the result to the callback below, parsed
     * into the class given to Callback.
     */
    private void initData() {
        //请求接口，获取客服信息
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("kf").build()
                .execute(new Callback<CustomeServiceBean>(CustomeServiceBean.class) {

                    @Override
                    protected void onError(int errorCode, String message) {
                        Log.e("xinxin", "kf onError： " + message);
                        // The error text is both toasted and written into the loading block, which
                        // stays visible so the user sees why no options appeared.
                        ToastUtils.toastShow(getActivity(), message);
                        mFrameAnim.stop();
                        xinxin_tv_contact_customer.setText(message);
                        xinxin_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(CustomeServiceBean kf) {
                        mFrameAnim.stop();
                        // The loading block is hidden before the visibility pass, so afterwards
                        // only the option rows remain.
                        xinxin_ll_contact_customer.setVisibility(View.GONE);
                        initGetGameCss(kf);
                    }
                });
    }

    /**
     * 根据客服信息设置按钮是否显示
     *
     * @param serviceBean
     */
    private void initGetGameCss(CustomeServiceBean serviceBean) {

        // Kept for onClick, which reads its data again when an option is tapped.
        this.serviceBean = serviceBean;

        //是否官方客服群
        if (!TextUtils.isEmpty(serviceBean.getData().getPyq_url()) && !serviceBean.getData().getPyq_url().equals("0")) {
            xinxin_tv_add_qq_group.setVisibility(View.VISIBLE);
        }else{
            xinxin_tv_add_qq_group.setVisibility(View.GONE);
        }

        //是否游戏官方客服QQ
        if (!TextUtils.isEmpty(serviceBean.getData().getKfq()) && !serviceBean.getData().getKfq().equals("0")) {
            xinxin_tv_add_qq.setVisibility(View.VISIBLE);
        }else{
            xinxin_tv_add_qq.setVisibility(View.GONE);
        }
        //游戏客服电话
        if (!TextUtils.isEmpty(serviceBean.getData().getKft()) && !serviceBean.getData().getKft().equals("0")) {
            xinxin_tv_call_phone.setVisibility(View.VISIBLE);
        }else{
            xinxin_tv_call_phone.setVisibility(View.GONE);
        }
        //在线客服
        if (!TextUtils.isEmpty(serviceBean.getData().getContactURL()) && !serviceBean.getData().getContactURL().equals("0")) {
            xinxin_tvcontact_online.setVisibility(View.VISIBLE);
        }else {
            xinxin_tvcontact_online.setVisibility(View.GONE);
        }
        //游戏官方微信公众号
        if (!TextUtils.isEmpty(serviceBean.getData().getGamePlayer()) && !serviceBean.getData().getGamePlayer().equals("0")) {
            xinxin_tv_add_wx_gzh.setVisibility(View.VISIBLE);
        }else{
            xinxin_tv_add_wx_gzh.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference, so each branch responds only to the exact view found in
        // initView.
        if (view == xinxin_tv_call_phone) {//拨打电话

            DataReportUtils.getDefault().onIntervalReport("550");
            try {
                // ACTION_DIAL with a tel: URI opens the dialer with the kft number filled in but
                // does not place the call.
                String url = "tel:" + serviceBean.getData().getKft();
                //以 Dial action 和电话号码 uri 打开拨号界面
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                // The query runs after startActivity, so 560 is reported only when startActivity
                // did not throw and at least one activity matches the intent.
                List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (activities != null && activities.size() > 0) {
                    DataReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("xinxin", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }

        } else if (view == xinxin_tv_add_qq) {
            /**
             * 添加游戏官方客服qq
             */
            DataReportUtils.getDefault().onIntervalReport("570");
            // The link comes from kfq_url, while this row's visibility was decided by kfq.
            String url = serviceBean.getData().getKfq_url();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                // As with the dialer, 580 is sent only if startActivity returned and the package
                // manager lists a handler.
                if (activities != null && activities.size() > 0) {
                    DataReportUtils.getDefault().onIntervalReport("580");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }
        } else if (view==xinxin_tvcontact_online){
            /**
             * 联系在线客服
             */
            DataReportUtils.getDefault().onIntervalReport("610");
            // Opens the in-app web activity with the contact URL, passing 620 under "action" for
            // that activity.
            Intent webIntent = new Intent(mContext, XxCommonWebActivity.class);
            webIntent.putExtra("url", serviceBean.getData().getContactURL());
            webIntent.putExtra("action","620");
            mContext.startActivity(webIntent);
        } else if (view == xinxin_tv_add_qq_group) {
            /**
             * 添加游戏qq群
             */
            DataReportUtils.getDefault().onIntervalReport("590");
            initQqGroup();

        } else if (view == xinxin_iv_close_dia) {
            // dismissAllowingStateLoss avoids the exception dismiss() throws once the host's state
            // has been saved.
            dismissAllowingStateLoss();
        }else if (view == xinxin_tv_add_wx_gzh){
            /**
             * 添加公众号wx
             */
            showGzhDialog();
        }
    }

    /**
     * The gamePlayer text is copied under the label "gzh" before the prompt appears, so it is
     * already on the clipboard whichever button the user picks.
     */
    private void showGzhDialog() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("gzh", serviceBean.getData().getGamePlayer());
        cmb.setPrimaryClip(mClipData);

        DialogManager.getDefault().showCommonDialog(mContext, "温馨提示", "微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索", false, true, true, new ClickCallback() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Only the right button does anything here; the left callback is empty.
                intentToWx();
            }
        });
    }

    private void intentToWx() {
       // Checking the package first gives a specific toast for a missing app instead of the
       // generic failure in the catch.
       if (!CommonFunctionUtils.isAppInstalled(mContext,"com.tencent.mm")){
           ToastUtils.toastShow(mContext,"您的手机没有安装微信");
           return;
       }
       try {
            // ACTION_VIEW on the app's own URI scheme launches that app without opening any
            // specific page inside it.
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            mContext.startActivity(intent);
        }catch (Exception e){
            ToastUtils.toastShow(mContext,"打开微信失败，请手动打开微信添加");
        }
    }


    /**
     * Only a data URI is set, with no action. If no activity resolves it, startActivity throws and
     * the catch shows the toast; pyq_key is read only for the log line.
     */
    private void initQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(serviceBean.getData().getPyq_url()));
        try {
            startActivity(intent);
            Log.e("xinxin", "initQqGroup:  " + serviceBean.getData().getPyq_key());
        } catch (Exception e) {
            Log.e("xinxin", "initQqGroup Exception:  " + e.getMessage().toString());
            ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
        }
    }
}
