/*
 * Builds the account center menu. It shows the signed-in user name and wires entries for account
 * management, gift bags, customer service, the official site and, when the activity switch is on,
 * a red-packet event. Each entry click first sends a numeric report code and then opens another
 * dialog or a web activity. The official site address comes from the login config cached in shared
 * preferences under INITLOGINDATA. The dialog listens on EventBus while its view exists, and it
 * closes itself when a password change or account upgrade event arrives or when the account dialog
 * reports a logout.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.activity.XxDialogWebActivity;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.DataUtil;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.xx.commom.glide.Glide;
import com.xx.commom.glide.load.engine.DiskCacheStrategy;

public class XxUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView xinxin_user_name;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_account;
    private TextView xinxin_gift;
    private TextView xinxin_kefu;
    private TextView xinxin_web;
    /**
     * Parsed from the cached login config in initView. It stays null when nothing is cached, and
     * the official-site entry then gets an empty address.
     */
    private LoginConfigBean.DataBean initBean;
    private LinearLayout ll_redpacket;
    private ImageView iv_redpacket;

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView, so events reach this dialog only while its
        // view exists.
        EventBus.getDefault().register(this);
        xinxin_iv_close_dia = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_user_name = view.findViewById(XxUtils.addRInfo("id", "xinxin_user_name"));
        // Falls back to an empty name when there is no user or the user has no name, so the label
        // shows only its prefix.
        String userName = "";
        if (XXSDK.getInstance().getUser() != null&&!TextUtils.isEmpty(XXSDK.getInstance()
                .getUser().getUsername())) {
            userName = XXSDK.getInstance()
                    .getUser().getUsername();
        }
        xinxin_user_name.setText("账号:" + userName);
        xinxin_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_account"));
        xinxin_gift = view.findViewById(XxUtils.addRInfo("id", "xinxin_gift"));
        xinxin_kefu = view.findViewById(XxUtils.addRInfo("id", "xinxin_kefu"));
        xinxin_web = view.findViewById(XxUtils.addRInfo("id", "xinxin_web"));
        xinxin_account.setOnClickListener(this);
        xinxin_gift.setOnClickListener(this);
        xinxin_kefu.setOnClickListener(this);
        xinxin_web.setOnClickListener(this);
        String initData = (String) SPUtils.get(mContext, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            initBean = (LoginConfigBean.DataBean) JsonUtils.fromJson(initData, LoginConfigBean.DataBean.class);
        }
        //红包活动
        initRedpacket(view);
    }

    /**
     * 初始化红包
     * @param view
     */
    private void initRedpacket(View view) {
        // The red-packet entry, its icon and its click handler are all set up only when the switch
        // is on. Otherwise the entry keeps the visibility set in the layout.
        if (DataUtil.getInstance().activitySwitch()) {
            ll_redpacket = view.findViewById(XxUtils.addRInfo("id", "xinxin_hongbao"));
            ll_redpacket.setVisibility(View.VISIBLE);
            iv_redpacket = view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_hongbao"));
            // The icon comes from the event info in the init config. If loading fails, the bundled
            // drawable is shown instead, and the RESOURCE strategy caches the final image on disk.
            Glide.with(mContext)
                    .load(DataUtil.getInstance().getInitConfig().getEventInfo().getIcon())
                    .error(XxUtils.addRInfo("drawable", "xinxin_redpacket_icon"))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(iv_redpacket);

            ll_redpacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否登录过
                    String usrInfo = (String) SPUtils.get(mContext, "game_usr_info", "");
                    if (TextUtils.isEmpty(usrInfo)) {
                        ToastUtils.toastShow(mContext, "请先进入游戏");
                    } else {
                        XxDialogWebActivity.startAct(mContext, DataUtil.getInstance().getInitConfig().getEventInfo().getAddress());
                    }
                }
            });
        }
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account_center";
    }

    @Override
    public void onClick(View v) {
        // Entries are matched by view identity. Each branch reports its code before acting, and
        // the official-site code is sent inside startWeb.
        if (v == xinxin_kefu) {//联系客服 530
            DataReportUtils.getDefault().onIntervalReport("530");
            new XxContactCustomerServicesDialog().show(mContext.getFragmentManager(), "XxContactCustomerServicesDialog");
        } else if (v == xinxin_account) {//账号管理 190
            DataReportUtils.getDefault().onIntervalReport("190");
            XxAccountDialog dialog = new XxAccountDialog();
            // A logout from account management also closes this menu beneath it.
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    dismissAllowingStateLoss();
                }
            });
            dialog.show(getFragmentManager(), "XxUserCenterDialog");
        } else if (v == xinxin_gift) {//礼包 400
            DataReportUtils.getDefault().onIntervalReport("400");
            GiftBagDialog dialog = new GiftBagDialog();
            if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && !(dialog.getTag() != null)) {
                // The gift dialog is added through a transaction committed with state loss
                // allowed, so a click after the activity saved its state does not throw.
                android.app.FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
                fragmentTransaction.add(dialog, "xxGiftBagDialog");
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (v == xinxin_iv_close_dia) {//关闭
            dismissAllowingStateLoss();
        } else if (v == xinxin_web) {
            String url = "";
            if (initBean != null) {
                url = initBean.getOfficial_url();
            }
            startWeb(url);
        }
    }

    private void startWeb(String url) {
        // Code 380 is reported even when the address is empty and only the toast follows.
        DataReportUtils.getDefault().onIntervalReport("380");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShow(mContext, "地址为空");
        } else {
            // The web activity receives the address and 390 as its action extra.
            mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class)
                    .putExtra("url", url).putExtra("action",
                            "390"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the register in initView, so events are no longer delivered here after the view
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The bus calls this on a password change. The menu closes with state loss allowed, since the
     * event may arrive after the activity's state is saved.
     */
    public void onEvent(ChangePasswordEvent event) {
        dismissAllowingStateLoss();
    }

    /**
     * Same handling for an account upgrade: the menu closes with state loss allowed.
     */
    public void onEvent(AccountUpgradeEvent event){
        dismissAllowingStateLoss();
    }
}
