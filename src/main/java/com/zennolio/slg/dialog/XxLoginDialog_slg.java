/*
 * Runs an account-and-password login dialog. initView wires the views, copies accounts from a
 * legacy preference into local storage, then fills the fields with the last used account. That
 * account comes from local storage or from a "getuuid" server request, depending on isXinXin() and
 * the "is_yyb_guide" resource flag. The same history list (mList) feeds a dropdown PopupWindow
 * through LoginHistoryAdapter. The login button posts a "login" request; on success it stores the
 * session, starts the float view service and dismisses. The fragment is registered on EventBus
 * from initView until onDestroyView, so a "close_login_dialog" event can close it.
 */
package com.zennolio.slg.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetUuidBean;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.EventString;
import com.zennolio.mobile.eventbus.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XxLoginDialog_slg extends BaseDialogFragment implements View.OnClickListener {

    private View mView;
    private CustomEdittext mET_Account;
    private CustomEdittext mET_PassWord;
    private ImageView mIV_DeleteAccount;
    private ImageView mIV_AccountMore;
    private ImageView mIV_DeletePassWord;
    private Button mLogin;
    private LinearLayout mLayout;
    private ListView mListView;
    /**
     * Dropdown showing the login history. clickLoginMore creates it lazily, and closePopWindow
     * drops it so the next click builds a new one.
     */
    private PopupWindow pop;
    /**
     * Tracks whether pop is on screen. clickLoginMore toggles on this flag rather than
     * pop.isShowing(), so every dismiss path must reset it.
     */
    private boolean isShow = false;
    private LoginHistoryAdapter mAdapter;
    /**
     * History list backing the adapter. It stays null until getHistroyAccount or the server
     * callback assigns it, and the adapter reads this field directly, so replacing it changes what
     * the dropdown shows.
     */
    private List<LoginInfo> mList;
    /**
     * Read from the optional "is_yyb_guide" string resource. It picks server or local history and
     * whether rows offer a delete icon.
     */
    private Boolean isYybGuide = false;
    private Activity mActivity;

    /**
     * Accounts read from the legacy "tanwan_info" preference during migration.
     */
    private List<LoginInfo> mLoginInfoList;
    private TextView xinxin_login_forget_password;
    private TextView tvRegisterPhone;
    private TextView tvRegisterAccount;
    private TextView tvRegisterQuick;

    /**
     * True while the password is shown as plain text. Each press on mIV_DeletePassWord flips it.
     */
    private boolean isOpenPsd;

    private TextView tvAgreement;

    private CheckBox xinxin_cb_register_agreement;
    /**
     * Last "getuuid" response. Its data list is also assigned to mList.
     */
    private GetUuidBean getUuidBean;

    @Override
    public String getLayoutId() {
        return "slg_xinxin_login_account";
    }

    @Override
    public void initView(View view) {
        // mActivity is used everywhere else for resources, preferences and fragment managers, so
        // it must be set before initView() runs.
        mView = view;
        mActivity = mContext;
        // Registered before the views are built so a close event can arrive at any time; the
        // matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Sends the interval report with tag "40" on every dismissal, whether it follows a
        // successful login or the close event.
        DataReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The back key is swallowed and taps outside do nothing, so only code can close this
            // dialog.
            disallowcancelbyBackKey();
            getDialog().setCanceledOnTouchOutside(false);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (getDialog() == null || getDialog().getWindow() == null) {
                return;
            }
            // Both orientations size from the shorter screen side, so the dialog keeps the same
            // size when rotated. For example, 1080x1920 portrait and 1920x1080 landscape both give
            // 918 x 972 pixels.
            if (dm.widthPixels > dm.heightPixels) {
                //横屏
                getDialog().getWindow().setLayout(
                        (int) (dm.heightPixels * 0.85),
                        (int) (dm.heightPixels * 0.9)
                );
            } else {
                //竖屏
                getDialog().getWindow().setLayout(
                        (int) (dm.widthPixels * 0.85),
                        (int) (dm.widthPixels * 0.9)
                );
            }
        } catch (Exception e) {
            // Any failure here is only printed, and the window keeps its default layout size.
            e.printStackTrace();
        }
    }

    /**
     * 点击物理返回键，是否对窗口可见无影响
     */
    private void disallowcancelbyBackKey() {
        if (getDialog() == null) {
            return;
        }
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the event before the dialog can cancel; any
                // other key returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void initView() {
        // Migration must run first so legacy accounts are already in local storage when
        // initsetAccount reads it below.
        getOldVersionAccount();
        xinxin_cb_register_agreement = mView.findViewById(XxUtils.addRInfo("id","xinxin_cb_register_agreement"));

        // The checkbox is only forced off when gAgreementChecked is 0; otherwise it keeps its
        // layout state.
        if (XxBaseInfo.gAgreementChecked == 0) {
            xinxin_cb_register_agreement.setChecked(false);
        }
        mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        tvRegisterPhone = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tv_phone_register"));

        tvRegisterAccount = (TextView) mView.findViewById(XxUtils.addRInfo("id","tv_account_register"));

        tvRegisterQuick = (TextView) mView.findViewById(XxUtils.addRInfo("id","tv_register_quick"));
        tvRegisterAccount.setOnClickListener(this);
        tvRegisterPhone.setOnClickListener(this);
        tvRegisterQuick.setOnClickListener(this);
        tvAgreement = mView.findViewById(XxUtils.addRInfo("id","tvAgreement"));
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xinxin","url:"+BaseService.USER_AGREEMENTURL);
                mContext.startActivity(new Intent(mContext, XxCommonWebActivity.class).putExtra("url",BaseService.USER_AGREEMENTURL));
            }
        });

        mLayout = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        mLogin = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        mIV_DeletePassWord = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
        mIV_AccountMore = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));

        xinxin_login_forget_password = (TextView) mView.findViewById(
                XxUtils.addRInfo("id", "xinxin_login_forget_password"));

        mLogin.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        xinxin_login_forget_password.setOnClickListener(this);

        //读取是否为应用宝引导包的配置
        try {
            // getIdentifier returns 0 when the resource is absent, so the lookup by name only
            // happens when it exists. Boolean.valueOf yields true only for the text "true",
            // ignoring case.
            int yybGuideResId = mActivity.getResources().getIdentifier("is_yyb_guide",
                    "string", mActivity.getPackageName());

            if (yybGuideResId > 0) {
                isYybGuide = Boolean.valueOf(mActivity.getString(
                        XxUtils.addRInfo("string", "is_yyb_guide")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            isYybGuide = false;
        }
        Log.i("xinxin", "is_yyb_guide:" + isYybGuide);

        // Local history is used only for isXinXin() builds without the guide flag; every other
        // case asks the server.
        if (XxConnectSDK.getInstance().isXinXin()) {
            if (isYybGuide) {
                //从服务器获取账号
                getHistortyFromServer();
            } else {
                //不是应用宝包显示本地的
                LoginInfo info = initsetAccount();
                // The returned info is only read when the reloaded list has entries.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(info.getU());
                    mET_PassWord.setText(info.getP());
                }
            }
        } else {
            //非信信所有渠道从服务器拿
            getHistortyFromServer();
        }

        PointUtils.getBurialPonit("XxLoginByAccountView_show", "");

        // Reports that the layout has finished inflating, under tag "30".
        addViewInflateFinishReport(mView, "30");
    }

    /**
     * 关闭下拉菜单
     */
    private void closePopWindow() {

        // Nulling pop makes the next clickLoginMore create a fresh PopupWindow, while the adapter
        // and ListView are reused.
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    /**
     * 获取老版本用户名
     */
    private void getOldVersionAccount() {
        // Reset on each call so a missing legacy value leaves an empty list, not stale data.
        mLoginInfoList = new ArrayList<>();
        String file_name = "tanwan_info";

        String stringKeyForValue =
                XxUtils.getStringKeyForValue(mActivity, file_name);
        // An empty stored value means nothing to migrate.
        if (!TextUtils.isEmpty(stringKeyForValue)) {
            mLoginInfoList = XxUtils.getLoginInfo(mActivity,
                    stringKeyForValue);

            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    LogUtil.i(mLoginInfoList.get(i).getU());
                    // Each legacy entry is written to local storage with the flag true.
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(),
                            mLoginInfoList.get(i).getP(), true);
                }
            }

            // Clearing the legacy key makes the migration happen once, since later calls find it
            // empty.
            XxUtils.setSharePreferences(mActivity, file_name,
                    null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            // Nothing is reported or sent until the agreement box is ticked.
            if (!xinxin_cb_register_agreement.isChecked()) {
                ToastUtils.toastShow(mContext,"请先同意协议");
                return;
            }
            DataReportUtils.getDefault().onIntervalReport("90");
            PointUtils.getBurialPonit("Login_click", "");
            XxLoadingDialog.showDialogForLoading(mActivity, "登录中...", true);
            final String uname = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            // The type depends only on password length. A 32-character value is sent as type 2;
            // any other length, empty included, is sent as type 1.
            int type = 1;
            if (psd.length() == 32) {
                type = 2;
            }
            XxHttpUtils.getInstance()
                    .postBASE_URL().addDo("login")
                    .addParams("wx_app_id", XxConnectSDK.getInstance().getWxAppId(mActivity))
                    .addParams("uname", uname)
                    .addParams("pwd", psd)
                    .addParams("type", "" + type)
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn gSessionObj) {
                    // The session is stored globally before the float view service starts, and it
                    // is also passed to it directly.
                    XxBaseInfo.gSessionObj = gSessionObj;

                    SPUtils.put(mActivity,
                            "isautologin", true);
                    SPUtils.put(mActivity,
                            "savepsd", true);

                    XxLoginControl.getInstance()
                            .startFloatViewService(mActivity, uname, psd, true, gSessionObj);
                    SPUtils.put(mActivity, "islogout", false);
                    // State loss is allowed because the network callback may arrive after the
                    // activity has saved its state.
                    dismissAllowingStateLoss();
                }

                @Override
                protected void onError(int code, String message) {
                    // Errors close the loading dialog and show the server's message, so the user
                    // can retry.
                    XxLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(mContext, message);
                }

                @Override
                public void onErrorBySm(LoginReturn lr) {
                    // An anti-addiction popup is shown only when the response sets is_sm_pop to 1.
                    if (lr.getIs_sm_pop() == 1) {
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(mActivity, lr.getSm_buttons(), lr.getSm_message());
                    }
                }

                @Override
                public void onFailWithTip(int code, String message) {
                    super.onFailWithTip(code, message);
                    // The dialog needs a live activity, so the tip is skipped once it is
                    // finishing. Both button callbacks do nothing.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        String tip = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + message;
                        DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", tip, true, true, true, new ClickCallback() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                            }
                        });
                    }
                }
            });

        } else if (v == mIV_DeleteAccount) {
            mET_Account.setText("");
            mET_PassWord.setText("");
        } else if (v == mIV_AccountMore) {
            clickLoginMore();
        } else if (v == xinxin_login_forget_password) {
            DataReportUtils.getDefault().onIntervalReport("110");
            new XxForgetPsdDialog_slg().show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        }else if (v == tvRegisterAccount){
            XxRegisterAccountDialog_slg dialog = new XxRegisterAccountDialog_slg();
            Bundle bundle = new Bundle();
            // Both register links open the same dialog class. The "position" argument, 0 for
            // account and 1 for phone, tells it which form to start on.
            bundle.putInt("position",0);
            dialog.setArguments(bundle);
            dialog.show(mActivity.getFragmentManager(), "XxRegisterAccountDialog_slg");
        }else if (v == tvRegisterPhone){
            XxRegisterAccountDialog_slg dialog = new XxRegisterAccountDialog_slg();
            Bundle bundle = new Bundle();
            bundle.putInt("position",1);
            dialog.setArguments(bundle);
            dialog.show(mActivity.getFragmentManager(), "XxRegisterAccountDialog_slg");
        }else if (v == tvRegisterQuick){
            new XxRegisterQuickDialog_slg().show(mActivity.getFragmentManager(), "XxRegisterQuickDialog_slg");
        }else if (v == mIV_DeletePassWord){
            // This icon acts as a show/hide toggle. The first press reveals the text and shows the
            // open-eye icon; the next press masks it again.
            if (!isOpenPsd) {
                mET_PassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIV_DeletePassWord.setImageResource(XxUtils.addRInfo("drawable","slg_xinxin_eye_open_icon"));
            } else {
                mET_PassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIV_DeletePassWord.setImageResource(XxUtils.addRInfo("drawable","slg_xinxin_eye_close_icon"));
            }
            isOpenPsd = !isOpenPsd;
        }
    }

    protected void clickLoginMore() {
        // With no history loaded, the arrow does nothing.
        if (mList == null || mList.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and ListView are built once and reused by every later PopupWindow.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);

                //设置 Header、Footer的Divider
                mListView.setFooterDividersEnabled(true);
                mListView.setHeaderDividersEnabled(true);

                //添加一个隐藏的Header、Footer,则在选择用户名Dropdown列表中，ListView拖动是从Header下方开始算起
                mListView.addHeaderView(new View(mActivity));
                mListView.addFooterView(new View(mActivity));

                mListView.setAdapter(mAdapter);
            }
            // The popup matches the account row's width and is 3.5 rows tall. For a 120 px row
            // that gives a 420 px list.
            int height = (int) (mLayout.getHeight() * 3.5);
            pop = new PopupWindow(mListView, mLayout.getWidth(), height);
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else if (isShow == true) {
            pop.dismiss();
            isShow = false;
        } else if (isShow == false) {
            pop.showAsDropDown(mLayout);
            isShow = true;
        }
    }

    private void getHistortyFromServer() {
        // The request has no parameters; its response carries the account history used to fill the
        // fields and the dropdown.
        XxHttpUtils.getInstance().postBASE_URL().addDo("getuuid")
                .build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
            @Override
            protected void onNext(GetUuidBean bean) {
                getUuidBean = bean;
                // Collections.reverse changes the response list in place, and mList refers to that
                // same list, so the dropdown shows the reversed order.
                if (!isYybGuide && getUuidBean.getData() != null) {
                    //登录历史记录重新排序
                    Collections.reverse(getUuidBean.getData());
                }
                // The last account is picked before the empty check. Its fields are only read once
                // the list is known to have entries.
                LoginInfo lastAccount = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext,getUuidBean.getData());

                mList = bean.getData();
                if (mList == null || mList.size() == 0) {
                    return;
                }
                mET_Account.setText(lastAccount.getU());
                mET_PassWord.setText(lastAccount.getP());
            }
        });
    }

    /**
     * Receives EventString posts while registered. Only the "close_login_dialog" tag has an
     * effect, and null events are ignored.
     */
    public void onEvent(EventString event) {
        if (event == null) {
            return;
        }
        if ("close_login_dialog".equals(event.getTag())) {
            dismissAllowingStateLoss();
        }
    }

    class LoginHistoryAdapter extends BaseAdapter {
        /**
         * The inflater is taken from mActivity when the adapter is constructed, so mActivity must
         * already be set.
         */
        private LayoutInflater mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Holder mHolder;

        @Override
        public int getCount() {
            // Deleting the last account leads to notifyDataSetChanged, which calls getCount, and
            // that closes an open popup once the list is empty.
            if (mList.size() == 0 && pop != null && pop.isShowing()) {
                pop.dismiss();
            }

            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Name and password are captured per row for the click listeners below.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();

            mList.get(position).isS();
            if (convertView == null) {
                convertView = mInflater.inflate(XxUtils.addRInfo("layout", "slg_xinxin_login_history_popup"), null);
                mHolder = new Holder();
                mHolder.view = (TextView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
                mHolder.image = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
                mHolder.iv_del_account =
                        (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
                mHolder.xinxin_iv_account = (ImageView) convertView.findViewById(
                        XxUtils.addRInfo("id", "xinxin_iv_account"));
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }

            if (mHolder != null) {
                // The row and its child views take the position as their id, so ids change when
                // rows are recycled.
                convertView.setId(position);
                mHolder.setId(position);
                mHolder.view.setText(mList.get(position).getU());

                // The check mark appears only on the row whose name equals the account field's
                // current text.
                if (name.equals(mET_Account.getText().toString())) {
                    mHolder.image.setVisibility(View.VISIBLE);
                } else {
                    mHolder.image.setVisibility(View.GONE);
                }


                mHolder.view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picking a row closes the popup and fills both fields. In local-history
                        // mode the account is deleted and re-added to local storage, then mList is
                        // reloaded.
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);

                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            LoginInfoUtils.addLoginInfoToSDCard(
                                    mContext, name, password, true);

                            initsetAccount();
                        }


                        // The popup was dismissed directly, so isShow must be reset for the next
                        // arrow click to reopen it; the refresh moves the check mark.
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });


                // Guide builds hide the per-row delete icon.
                if (isYybGuide) {
                    mHolder.iv_del_account.setVisibility(View.GONE);
                } else {
                    mHolder.iv_del_account.setVisibility(View.VISIBLE);
                }

                mHolder.iv_del_account.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Local mode deletes from storage and reloads mList. Otherwise the entry
                        // is removed only from the in-memory list, so it can come back with the
                        // next server response.
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();//实为重新get一次从sd卡取出已存的用户名密码
                        } else if (mList != null) {
                            LoginInfoUtils.remove(mList, name);
                        }
                        // Deleting the account currently typed in clears both fields, so its
                        // password does not stay filled in.
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }

                        notifyDataSetChanged();
                    }
                });

                if (mHolder.xinxin_iv_account != null) {
                    // Entries with is_yyb equal to 1 get a distinct account icon.
                    if (1 == mList.get(position).getIs_yyb()) {
                        mHolder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
                    } else {
                        mHolder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "slg_xinxin_account_icon"));
                    }
                }
            }

            return convertView;
        }


        /**
         * Row views are cached in the convertView tag so recycled rows skip findViewById.
         */
        class Holder {
            TextView view;
            ImageView image;
            ImageView xinxin_iv_account;
            ImageView iv_del_account;

            /**
             * Gives all three row views the same position-based id.
             */
            void setId(int id) {
                view.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }

    /**
     * 重新读取本地保存的账号记录
     */
    private LoginInfo initsetAccount() {
        // Besides returning the last account, this replaces mList from local storage as a side
        // effect.
        LoginInfo ret = getHistroyAccount();
        LogUtil.i("ret : " + ret);
        return ret;
    }

    /**
     * 获取登录账户
     */
    private LoginInfo getHistroyAccount() {

        // The last login is chosen from the list in storage order. Only then is mList reversed in
        // place, so the reversal affects display order alone.
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, mList);
        Collections.reverse(mList);
        return lastLoginInfo;
    }

}
