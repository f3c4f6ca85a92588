/*
 * Account-centre dialog offering password change, phone binding, real-name verification, account
 * upgrade and logout, with each entry shown or hidden from the global state in XxBaseInfo.
 * initView finds the views by name, sets their visibility and registers with EventBus. onClick
 * then sends each tap to a child dialog, the logout service or a server check. The child dialogs
 * report back through EventBus events, which the onEvent handlers use to refresh an entry or to
 * log out and close. Registration in initView is paired with unregistration in onDestroyView.
 */
package com.zennolio.gamesdk.dialog;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.CheckBindPhonesBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.AccountUpgradeEvent;
import com.zennolio.mobile.eventbus.AuthenticationEvent;
import com.zennolio.mobile.eventbus.BindPhoneEvent;
import com.zennolio.mobile.eventbus.ChangePasswordEvent;
import com.zennolio.mobile.eventbus.event.EventBus;

public class XxAccountDialog extends BaseDialogFragment   implements View.OnClickListener{

    private  TextView xinxin_change_psd;
    private TextView xinxin_tv_top_title;
    private TextView xinxin_tv_binding_phone;
    private TextView xinxin_tv_registration;
    private TextView xinxin_tv_unsubscribe;
    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_account_upgrade;
    private LogOutListern logOutListern;
    /**
     * This count lives only in this instance and drops back to 0 each time it reaches 5.
     */
    private int downTime; // 标题点击次数，满5次触发模拟支付上报

    /**
     * Optional. When it is never set, logout still completes and only this callback is skipped.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        // The layout resource name depends on the build flavour. Any flavour other than the two
        // listed uses the default layout.
        switch (XxBaseInfo.gFlavorName){
            case "ui_maoxian":
                return "mx_xinxin_dialog_account";
            case "ui_mori":
                return "mr_xinxin_dialog_account";
            default:
                return "xinxin_dialog_account";
        }
    }

    @Override
    public void initView(View v) {
        // Must stay paired with the unregister call in onDestroyView, or the onEvent handlers
        // would keep receiving events after the view is gone.
        EventBus.getDefault().register(this);
        // Ids are looked up by resource name at runtime through XxUtils.addRInfo. Every flavour's
        // layout must therefore contain a view with each of these names, or the following
        // setOnClickListener call fails.
        xinxin_change_psd = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_change_psd"));
        xinxin_change_psd.setOnClickListener(this);
        xinxin_tv_top_title = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_top_title"));
        xinxin_tv_top_title.setOnClickListener(this);
        xinxin_tv_binding_phone = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_binding_phone"));
        xinxin_tv_binding_phone.setOnClickListener(this);
        xinxin_tv_registration = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_registration"));
        xinxin_tv_registration.setOnClickListener(this);
        xinxin_tv_unsubscribe = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_unsubscribe"));
        xinxin_tv_unsubscribe.setOnClickListener(this);
        xinxin_iv_close_dia = (ImageView) v.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_account_upgrade = (TextView) v.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account_upgrade"));
        xinxin_tv_account_upgrade.setOnClickListener(this);


        // The upgrade entry is shown only when the flag is exactly 1. Any other value hides it,
        // and onEvent(AccountUpgradeEvent) repeats the same rule.
        if(XxBaseInfo.isHaveAccountUpgrade == 1){
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        }else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }

        // A missing session and an adult value of 0 both show the verification entry. Any non-zero
        // adult value, for example 1, hides it.
        if(XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getAdult() != 0 ){
            xinxin_tv_registration.setVisibility(View.GONE);
        }else{
            xinxin_tv_registration.setVisibility(View.VISIBLE);
        }

        // Only a bindPhone of exactly "1" hides the binding entry. A null session, an empty value
        // or any other string such as "0" leaves it visible.
        if(XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getBindPhone())){
            if(XxBaseInfo.gSessionObj.getBindPhone().equals("1")){
                xinxin_tv_binding_phone.setVisibility(View.GONE);
            }else{
                xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
            }
        }else{
            xinxin_tv_binding_phone.setVisibility(View.VISIBLE);
        }

        // The base class reports that the view finished inflating, tagged with code "200".
        addViewInflateFinishReport(v, "200");
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields stored in initView.
        if(xinxin_change_psd == v){
            //修改密码
            DataReportUtils.getDefault().onIntervalReport("260");
            // Child dialogs open on top while this one stays open. Their results come back through
            // the EventBus handlers below.
            new XxChangePsdDialog().show(getFragmentManager(),"twUserCenterDialog");
        }else if(xinxin_iv_close_dia == v){
            dismiss();
        }else if(v == xinxin_tv_binding_phone){
            //绑定手机号码
            DataReportUtils.getDefault().onIntervalReport("300");
            new XxBindingPhoneDialog().show(getFragmentManager(),"XxBindingPhoneDialog");
        }else if(v == xinxin_tv_registration){
            //实名认证
            DataReportUtils.getDefault().onIntervalReport("340");
            XxAuthenticationDialog authenticationDialog  = new XxAuthenticationDialog();

            Bundle bundle = new Bundle();
            // The authentication dialog receives "350" as its "action" argument.
            bundle.putString("action","350");
            authenticationDialog.setArguments(bundle);

            authenticationDialog.show(getFragmentManager(),"XxAuthenticationDialog");
        }else if(v == xinxin_tv_unsubscribe){
            //登出
            ServicesUtil.unLogin(mContext, new UnLoginServiceCallback() {
                @Override
                public void onNext() {
                    // The SDK is notified with result code 8 first, then the optional listener is
                    // called. After that, auto-login is turned off and the saved user info is
                    // removed. dismissAllowingStateLoss is used because this callback can arrive
                    // after the host's state has been saved. On failure only a toast is shown, so
                    // the dialog and the saved preferences stay unchanged.
                    XXSDK.getInstance().onResult(8, "logout success");
                    if (logOutListern != null) {
                        logOutListern.logOut();
                    }
                    SPUtils.put(mContext, "isautologin", false);
                    SPUtils.remove(mContext, "game_usr_info");
                    dismissAllowingStateLoss();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.toastShow(mContext,msg);
                }
            });
        }else if(v == xinxin_tv_account_upgrade){
            //账号升级
            DataReportUtils.getDefault().onIntervalReport("210");
            // Delegates directly to isBingPhone, which decides which upgrade dialog to open.
            chackAccountUpgrade();
        }else if(v == xinxin_tv_top_title){
            // Taps 1 to 4 only count. The fifth tap resets the count to 0 and runs the report, so
            // it fires on every fifth tap.
            downTime ++;
            if(downTime >= 5){
                downTime = 0;
                simulatePayReport();
            }
        }
    }

    /**
     * Each check below shows a toast and returns on failure. The report is sent only when a device
     * id, the id resource and a matching entry in XxBaseInfo.gImeis are all present.
     */
    private void simulatePayReport() {
        String deviceId = "";
        // On API 29 and above the id comes from XxBaseInfo.gOAId, and on lower levels from
        // Util.getDeviceId.
        if (Build.VERSION.SDK_INT >= 29) {
            deviceId = XxBaseInfo.gOAId;
        } else {
            deviceId = Util.getDeviceId(mContext);
        }

        Log.i("xinxin", "deviceId: " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            ToastUtils.toastShow(mContext, "获取设备id失败");
            return;
        }
        // A null or empty list stops here, before any matching is attempted.
        if (XxBaseInfo.gImeis == null || XxBaseInfo.gImeis.length <= 0) {
            ToastUtils.toastShow(mContext, "设备id列表为空");
            return;
        }

        String jrttAppId = "";
        try {
            // getIdentifier returns 0 when the resource does not exist, so the string lookup is
            // skipped instead of throwing. Any exception leaves jrttAppId empty, and the check
            // below turns that into a toast. The value is used here only as a presence check.
            int intId = mContext.getResources().getIdentifier("jrtt_appiid", "string", mContext.getPackageName());
            if (intId > 0) {
                jrttAppId = mContext.getString(XxUtils.addRInfo(mContext,"string", "jrtt_appiid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(jrttAppId)) {
            ToastUtils.toastShow(mContext, "获取头条id失败");
            return;
        }

        boolean isXiaokuId = false;

        // Matching is by substring: an entry "abc" matches a device id "x1abc9". The loop stops at
        // the first hit.
        for (int i = 0; i < XxBaseInfo.gImeis.length; i++) {
            if (deviceId.contains(XxBaseInfo.gImeis[i])) {
                isXiaokuId = true;
                break;
            }
        }

        if (isXiaokuId) {
            LogReportUtils.getDefault().onSimulatePayReport(deviceId,true);
        } else {
            ToastUtils.toastShow(mContext, "没有匹配到设备id");
        }
    }

    /**
     * Description:账号升级
     */
    private void chackAccountUpgrade() {
        isBingPhone();
    }

    /**
     * Description:检测是否绑定手机
     */
    private void isBingPhone() {
        // When the user or session is missing, the token and uid fall back to empty strings and
        // the request is still sent.
        String Phpsessid = "";
        if(XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())){
            Phpsessid = XXSDK.getInstance().getUser().getToken();
        }

        String uid = "";
        if(XxBaseInfo.gSessionObj != null && !TextUtils.isEmpty(XxBaseInfo.gSessionObj.getUid())){
            uid = XxBaseInfo.gSessionObj.getUid();
        }

        XxLoadingDialog.showDialogForLoading(mContext,"正在加载",false);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("checkBindPhones")
                .addParams("phpsessid",Phpsessid)
                .addParams("uid",uid)
                .build()
                .execute(new Callback<CheckBindPhonesBean>(CheckBindPhonesBean.class) {
                    @Override
                    protected void onError(int code, String msg) {
                        com.zennolio.gamesdk.utils.LogUtil.e("checkBindPhones onError： "+msg);
                        // Code -16 opens the upgrade hint dialog whether it arrives as an error or
                        // as the code of a successful response. A code of 1 opens the upgrade
                        // form, and anything else shows the server message.
                        if(code == -16){
                            XxAccountUpgradeHintDialog twAccountUpgradeHintDialog = new XxAccountUpgradeHintDialog();
                            twAccountUpgradeHintDialog.show(getFragmentManager(),"XxAccountUpgradeHintDialog");
                        }else {
                            ToastUtils.toastShow(getActivity(),msg);
                        }
                    }

                    @Override
                    protected void onNext(CheckBindPhonesBean bindPhonesBean) {
                        if (bindPhonesBean.getCode() == 1) {
                            new XxAccountUpgradeDialog().show(getFragmentManager(),"twAccountUpgradeDialog");
                        } else if(bindPhonesBean.getCode() == -16){
                            XxAccountUpgradeHintDialog twAccountUpgradeHintDialog = new XxAccountUpgradeHintDialog();
                            twAccountUpgradeHintDialog.show(getFragmentManager(),"XxAccountUpgradeHintDialog");
                        }else {
                            ToastUtils.toastShow(getActivity(),bindPhonesBean.getMsg());
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView and balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * XxAccountUpgradeDialog posts this event after it sets isHaveAccountUpgrade to 0, so the
     * entry is normally hidden here. Then the user is told to log in again, logged out and the
     * dialog is closed.
     */
    public void onEvent(AccountUpgradeEvent event){
        //刷新账号升级
        if(XxBaseInfo.isHaveAccountUpgrade == 1){
            xinxin_tv_account_upgrade.setVisibility(View.VISIBLE);
        }else {
            xinxin_tv_account_upgrade.setVisibility(View.GONE);
        }

        ToastUtils.toastShow(mContext,"账号升级成功，请重新登录");
        XxAPI.getInstance().logout(mContext);
        dismissAllowingStateLoss();
    }

    /**
     * With no session the entry is left as it is.
     */
    public void onEvent(AuthenticationEvent event){
        //刷新实名认证
        if(XxBaseInfo.gSessionObj != null){
            if(XxBaseInfo.gSessionObj.getAdult() != 0 ){
                xinxin_tv_registration.setVisibility(View.GONE);
            }else{
                xinxin_tv_registration.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The dialog closes first and then the SDK logout runs against the host activity.
     */
    public void onEvent(ChangePasswordEvent event){
        dismissAllowingStateLoss();
        XxAPI.getInstance().logout(getActivity());
    }

    /**
     * Only a true value hides the entry. A false value or a null event leaves it unchanged.
     */
    public void onEvent(BindPhoneEvent event){
        if(event != null){
            if(event.isBindPhone()){
                xinxin_tv_binding_phone.setVisibility(View.GONE);
            }
        }
    }
}
