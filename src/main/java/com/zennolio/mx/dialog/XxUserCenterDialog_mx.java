/*
 * Shows a user-center dialog with the current account name, four entries (account, gift bag,
 * customer service, official web page) and a close icon. initView registers with EventBus, binds
 * the views, writes the username from XXSDK and parses the cached login config stored under
 * "INITLOGINDATA" into initBean. onClick reports a code for each entry, then opens the matching
 * dialog, fragment or web activity. The dialog closes itself on a password change, an account
 * upgrade or a logout from the account dialog, and it unregisters in onDestroyView.
 */
package com.zennolio.mx.dialog;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxUserCenterDialog_mx extends BaseDialogFragment implements View.OnClickListener  {


    private ImageView xinxin_iv_close_dia;

    private TextView mx_xinxin_user_name;

    private TextView mx_xinxin_account;

    private TextView mx_xinxin_gift;

    private TextView mx_xinxin_kefu;

    private TextView mx_xinxin_web;
    /**
     * Stays null when no config is cached, in which case the web entry ends in the empty-address
     * toast.
     */
    private LoginConfigBean.DataBean initBean;

    @Override
    public String getLayoutId() {
        return "mx_xinxin_dialog_account_center";
    }



    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id","xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        mx_xinxin_user_name  = (TextView)view.findViewById(XxUtils.addRInfo("id","mx_xinxin_user_name"));
        String username = "";
        // With no user or an empty name, the label shows only the "账号:" prefix.
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername())) {
            username = XXSDK.getInstance().getUser().getUsername();
        }
        mx_xinxin_user_name.setText("账号:"+username);

        mx_xinxin_account= (TextView)view.findViewById(XxUtils.addRInfo("id","mx_xinxin_account"));
        mx_xinxin_gift= (TextView)view.findViewById(XxUtils.addRInfo("id","mx_xinxin_gift"));
        mx_xinxin_kefu= (TextView)view.findViewById(XxUtils.addRInfo("id","mx_xinxin_kefu"));
        mx_xinxin_web= (TextView)view.findViewById(XxUtils.addRInfo("id","mx_xinxin_web"));
        mx_xinxin_account.setOnClickListener(this);
        mx_xinxin_gift.setOnClickListener(this);
        mx_xinxin_kefu.setOnClickListener(this);
        mx_xinxin_web.setOnClickListener(this);
        // The default "" keeps initBean null when nothing has been saved yet.
        String initData = (String) SPUtils.get(mContext, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            initBean = (LoginConfigBean.DataBean) JsonUtils.fromJson(initData, LoginConfigBean.DataBean.class);

        }
    }

    @Override
    public void onClick(View view) {
        // Each branch first reports its own code: 530 for customer service, 190 for account, 400
        // for gift bag; the web entry reports 380 in startWeb.
        if (view == mx_xinxin_kefu) {
            DataReportUtils.getDefault().onIntervalReport("530");
            XxContactCustomerServicesDialog xxContactCustomerServicesDialog = new XxContactCustomerServicesDialog();
            xxContactCustomerServicesDialog.show(mContext.getFragmentManager(), "XxContactCustomerServicesDialog");
        }  else if (view == mx_xinxin_account) {
            DataReportUtils.getDefault().onIntervalReport("190");
            XxAccountDialog xxAccountDialog = new XxAccountDialog();

            // When the account dialog reports a logout, this dialog closes as well, and allowing
            // state loss lets that work after the activity state is saved.
            xxAccountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    XxUserCenterDialog_mx.this.dismissAllowingStateLoss();
                }
            });
            // The account dialog is shown through this fragment's own manager, while customer
            // service and the gift bag use mContext's.
            xxAccountDialog.show(getFragmentManager(), "XxUserCenterDialog");
        } else if(view == mx_xinxin_gift){
            DataReportUtils.getDefault().onIntervalReport("400");
            GiftBagDialog giftBagDialog = new GiftBagDialog();
            if (!giftBagDialog.isAdded() && !giftBagDialog.isVisible() && !giftBagDialog.isRemoving() && giftBagDialog.getTag()==null) {
                // The gift bag is added by a transaction and committed allowing state loss, so
                // committing after the state is saved does not throw.
                FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
                ft.add(giftBagDialog,"xxGiftBagDialog");
                ft.commitAllowingStateLoss();
            }
        }else if (view == xinxin_iv_close_dia) {
            this.dismissAllowingStateLoss();
        }else if (view == mx_xinxin_web) {
            String url = "";
            // Without cached config the URL is empty, and startWeb then shows the "地址为空" toast
            // instead of opening a page.
            if(initBean ==null){
                url = "";
            }else{
                url = initBean.getOfficial_url();
            }
            startWeb(url);
        }

    }
    /**
     * Reports "380" before the empty check, so the report is sent even when no page opens.
     * Otherwise it starts XxCommonWebActivity with the URL and an action extra of "390".
     */
    private void startWeb(String url) {
        DataReportUtils.getDefault().onIntervalReport("380");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(mContext, "地址为空");
            return;
        }
        mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url", url).putExtra("action","390"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register in initView, so events stop arriving once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);


    }
    /**
     * A password change closes the dialog, allowing state loss so it works even after the state is
     * saved.
     */
    public void onEvent(ChangePasswordEvent event) {
        this.dismissAllowingStateLoss();
    }

    /**
     * An account upgrade closes the dialog the same way.
     */
    public void onEvent(AccountUpgradeEvent event) {
        this.dismissAllowingStateLoss();
    }


}
