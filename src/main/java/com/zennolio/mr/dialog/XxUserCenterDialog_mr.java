/*
 * Shows a user-center dialog with the current user's name, UID and a version label, plus icons for
 * customer service, account management, gift bag, logout and close. initView registers the dialog
 * on the event bus, fills the labels from XXSDK's current user and routes every icon to onClick.
 * onClick dispatches on the tapped view, opening another dialog or running logout. The dialog
 * closes itself on close, after a successful own-platform logout, through the account dialog's
 * logout callback, and on password-change or account-upgrade events. It unregisters from the bus
 * in onDestroyView.
 */
package com.zennolio.mr.dialog;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.GiftBagDialog;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

/**
 * 个人中心
 */

public class XxUserCenterDialog_mr extends BaseDialogFragment implements View.OnClickListener {
    private ImageView xinxin_iv_close_dia;
    private ImageView mr_xinxin_kefu;
    private ImageView mr_xinxin_gift;
    private ImageView mr_xinxin_account;
    private ImageView mr_xinxin_logout;
    private TextView mr_xinxin_tv_version;
    private TextView mr_xinxin_user_name;
    private TextView mr_xinxin_user_id;

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        mr_xinxin_user_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_user_name"));
        mr_xinxin_user_id = (TextView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_user_id"));
        mr_xinxin_tv_version = (TextView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_tv_version"));
        // Both defaults are empty. When there is no user or the user name is empty, the labels
        // show a blank name and just "UID:".
        String username = "";
        String uid = "";
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getUsername())) {
            username = XXSDK.getInstance().getUser().getUsername();
            // Concatenating with "" turns the user ID into text whatever its numeric type.
            uid = XXSDK.getInstance().getUser().getUserID()+"";
        }
        mr_xinxin_user_name.setText(""+username);
        mr_xinxin_user_id.setText("UID:"+uid);
        // The version label is fixed text in code and does not depend on the installed package.
        mr_xinxin_tv_version.setText("版本:3.4.3");

        mr_xinxin_account = (ImageView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_account"));
        mr_xinxin_gift = (ImageView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_gift"));
        mr_xinxin_kefu = (ImageView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_kefu"));
        mr_xinxin_logout = (ImageView) view.findViewById(XxUtils.addRInfo("id", "mr_xinxin_logout"));

        mr_xinxin_account.setOnClickListener(this);
        mr_xinxin_gift.setOnClickListener(this);
        mr_xinxin_kefu.setOnClickListener(this);
        mr_xinxin_logout.setOnClickListener(this);

    }

    @Override
    public String getLayoutId() {
        return "mr_xinxin_dialog_account_center";
    }


    @Override
    public void onClick(View v) {
        if (v == mr_xinxin_kefu) {
            //点击客服
            DataReportUtils.getDefault().onIntervalReport("530");
            XxContactCustomerServicesDialog dialog = new XxContactCustomerServicesDialog();
            dialog.show(mContext.getFragmentManager(), "XxContactCustomerServicesDialog");
        } else if (v == mr_xinxin_account) {//账号管理
            DataReportUtils.getDefault().onIntervalReport("190");
            XxAccountDialog accounts_dialog = new XxAccountDialog();
            // The listener lets the account dialog close this center when the user logs out from
            // it.
            accounts_dialog.setLogOutListern(new LogOutListern() {//登出的时候关闭当前dialog
                @Override
                public void logOut() {
                    XxUserCenterDialog_mr.this.dismissAllowingStateLoss();
                }
            });
            // The account dialog is shown through this fragment's own manager, while the
            // customer-service and gift dialogs go through mContext's manager.
            accounts_dialog.show(getFragmentManager(), "XxUserCenterDialog");
        } else if (v == mr_xinxin_gift) {//显示礼包
            DataReportUtils.getDefault().onIntervalReport("400");
            GiftBagDialog accounts_dialog = new GiftBagDialog();
            //需要判断是否存在相对应的Dialog实例
            if(!accounts_dialog.isAdded() && !accounts_dialog.isVisible() && !accounts_dialog.isRemoving() && accounts_dialog.getTag()==null){
                FragmentManager fragmentManager = mContext.getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The gift dialog is added with a plain transaction. commitAllowingStateLoss
                // avoids the exception a normal commit throws once the activity has saved its
                // state.
                transaction.add(accounts_dialog, "xxGiftBagDialog");
                transaction.commitAllowingStateLoss();
            }

        } else if (v == xinxin_iv_close_dia) {
            dismissAllowingStateLoss();
        } else if (v == mr_xinxin_logout) {
            // The own platform needs a network connection, sends report "370" and calls the
            // unLogin service. Other channels hand off to XinxinUser.logout, and this dialog stays
            // open on that branch.
            if (XxConnectSDK.getInstance().isXinxin()) {//自有平台
                if (!CommonFunctionUtils.isNetWorkAvailable(mContext)) {//判断是否有网络
                    ToastUtils.toastShow(mContext, "网络错误");
                    return;
                }
                DataReportUtils.getDefault().onIntervalReport("370");
                ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
                    @Override
                    public void onNext() {
                        // Result code 8 with the logout message is passed to XXSDK before local
                        // state changes.
                        XXSDK.getInstance().onResult(8, "logout success");

                        SPUtils.put(mContext, "isautologin", false);//记录是否自动登录，这里退出，需要改变登录状态
                        XxUserCenterDialog_mr.this.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the server message is shown and the dialog stays open, so the
                        // user can try again.
                        ToastUtils.toastShow(mContext, msg);
                    }
                });
            } else {//其他渠道
                XinxinUser.getInstance().logout();
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the registration in initView. After it, the two onEvent handlers no
        // longer close this dialog.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 密码修改后关闭当前dialog
     */
    public void onEvent(ChangePasswordEvent changePasswordEvent) {
        // State loss is allowed so the close works even when the event arrives after the activity
        // has saved its state.
        this.dismissAllowingStateLoss();
    }

    /**
     * 账号升级后关闭当前dialog
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        // The same state-loss-tolerant close is used as for a password change.
        this.dismissAllowingStateLoss();
    }

}
