/*
 * Builds the account-and-password login panel. It inflates its layout and migrates accounts stored
 * under an older preference key into the stored login list. It then fills the fields from either
 * that stored history or a history fetched from the server, depending on the channel check and the
 * isYybGuide resource flag. The history list mList is shared by the field pre-fill, the dropdown
 * popup and its adapter, so every path that reloads or edits it ends by refreshing the adapter.
 * Pressing login posts the credentials; on success it saves the checkbox choices and hands the
 * session to XxLoginControl.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.XxForgetPsdDialog;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.GetUuidBean;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.CustomEdittext;
import com.zennolio.gamesdk.utils.DisplayUtil;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 描述: 账号登录界面
 */
public class XxLoginByAccountView extends FrameLayout implements View.OnClickListener {

    private EditText mET_Account;
    private EditText mET_PassWord;
    private View mView;
    private LinearLayout mLayout;
    private ImageView mIV_DeletePassWord, mIV_DeleteAccount, mIV_AccountMore;
    /**
     * mList is the history that both the dropdown and the pre-fill read, and it stays null until a
     * load runs. Reloading from storage or the server replaces it with a new list rather than
     * editing it. mLoginInfoList only holds accounts migrated from the old key.
     */
    private List<LoginInfo> mList, mLoginInfoList;
    /**
     * pop and isShow are kept in step. closePopWindow sets pop to null, so the next dropdown click
     * builds a new PopupWindow, while a dismiss from the toggle or a row click keeps pop for
     * reuse.
     */
    private PopupWindow pop;
    private CheckBox xinxin_cb_remember_psd;
    private CheckBox xinxin_cb_auto_login;
    private boolean isShow = false;
    private Button mLogin;
    private LoginHistoryAdapter mAdapter;
    /**
     * Set from the is_yyb_guide string resource in initView. When true, history comes from the
     * server in the order returned, and rows hide their delete button.
     */
    private Boolean isYybGuide = false;
    private TextView xinxin_login_forget_password;
    private ListView mListView;
    private Activity mActivity;
    private GetUuidBean getUuidBean;
    private TextView tvAgreement;
    /**
     * Found only for the ui_gaoda flavor; while it stays null, the login click skips the agreement
     * check.
     */
    private CheckBox xinxin_cb_register_agreement;

    public XxLoginByAccountView(Activity context) {
        super(context);
        this.mActivity = context;
        mActivity = context;
        // Inflating with this as root attaches the layout to this view, so initView can look up
        // children through mView.
        mView = LayoutInflater.from(mActivity).inflate(XxUtils.addRInfo("layout", "xinxin_login_account"), this);
        initView();
    }

    public XxLoginByAccountView(Activity context, AttributeSet attribute) {
        super(context, attribute);
        this.mActivity = context;
        // Unlike the single-argument constructor, this one inflates the layout without attaching
        // it and does not call initView.
        mView = LayoutInflater.from(mActivity).inflate(XxUtils.addRInfo("layout", "xinxin_login_account"), null);
    }

    private void initView() {
        //升级后，使用旧账号登录后需要修改老账号缓存到本地
        getOldVersionAccount();
        // Migration runs before history is read below, so accounts moved from the old key are
        // already in storage when getHistroyAccount loads it.
        mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        xinxin_cb_remember_psd = mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_remember_pad"));
        xinxin_cb_auto_login = mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_auto_login"));
        // Auto-login starts checked; the choice is written to the isautologin preference only
        // after a successful login.
        xinxin_cb_auto_login.setChecked(true);
        mLayout = mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        mLogin = mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        mIV_DeleteAccount = mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_account"));
        mIV_DeletePassWord = mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_del_password"));
        mIV_AccountMore = mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));
        xinxin_login_forget_password = mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_forget_password"));
        mLogin.setOnClickListener(this);
        mIV_DeleteAccount.setOnClickListener(this);
        mIV_DeletePassWord.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        //忘记密码
        xinxin_login_forget_password.setOnClickListener(this);
        // Any focus change on either field closes the history popup. The clear icon appears on
        // gaining focus only when the field has text, and is always hidden on losing focus.
        mET_Account.setOnFocusChangeListener(new View.OnFocusChangeListener() {//给编辑框 添加焦点改变监听
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String temp = mET_Account.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != temp && !temp.equals("")) {
                        mIV_DeleteAccount.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeleteAccount.setVisibility(GONE);
                }
            }
        });
        mET_PassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String temp = mET_PassWord.getText().toString();
                closePopWindow();
                if (hasFocus) {
                    if (null != temp && !temp.equals("")) {
                        mIV_DeletePassWord.setVisibility(VISIBLE);
                    }
                } else {
                    mIV_DeletePassWord.setVisibility(GONE);
                }
            }
        });
        mET_Account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeleteAccount.setVisibility(GONE);
                } else {
                    mIV_DeleteAccount.setVisibility(VISIBLE);
                    // Keeps the cursor at the end of the text, including after setText from a
                    // history pick.
                    mET_Account.setSelection(s.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mET_PassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mIV_DeletePassWord.setVisibility(GONE);
                } else {
                    mIV_DeletePassWord.setVisibility(VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //读取是否为应用宝引导模式，读取失败时为false
        try {
            // The identifier lookup returns 0 when the app defines no is_yyb_guide string, which
            // leaves the flag false. Boolean.valueOf gives true only for the text true in any
            // letter case, so any other value yields false.
            if (mActivity.getResources().getIdentifier("is_yyb_guide", "string", mActivity.getPackageName()) > 0) {
                isYybGuide = Boolean.valueOf(mActivity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            isYybGuide = false;
        }
        Log.i("xinxin", "is_yyb_guide:" + isYybGuide);
        //如果是鑫鑫ToC渠道
        if (XxConnectSDK.getInstance().isXinXin()) {
            // On this channel, guide mode uses server history and other modes use the locally
            // stored history; every other channel always uses server history.
            if (isYybGuide) {
                getHistortyFromServer();
            } else {
                LoginInfo initsetAccount = initsetAccount();
                // initsetAccount fills mList as a side effect, so this check sees the stored
                // history; with no history, both fields stay empty.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(initsetAccount.getU());
                    mET_PassWord.setText(initsetAccount.getP());
                }
            }
        } else {
            getHistortyFromServer();
        }
        // The agreement link and checkbox are wired only for the ui_gaoda flavor. The checkbox is
        // unchecked when gAgreementChecked is 0 and otherwise keeps its layout default.
        if (("ui_gaoda").equals(XxBaseInfo.gFlavorName)) {
            tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
            tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvAgreement.getPaint().setAntiAlias(true);//抗锯齿
            tvAgreement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.startActivity(new Intent(mActivity,XxCommonWebActivity.class)
                            .putExtra("url", BaseService.USER_AGREEMENTURL));
                }
            });
            xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
            if (XxBaseInfo.gAgreementChecked == 0) {
                xinxin_cb_register_agreement.setChecked(false);
            }
        }
    }

    //初始化设置账号
    private LoginInfo initsetAccount() {
        // Reloads mList from storage and returns the entry chosen as the last login. Row clicks
        // and deletes call this after changing storage so the dropdown sees the new list.
        LoginInfo ret = getHistroyAccount();
        LogUtil.i("ret : " + ret);
        return ret;
    }

    //关闭弹窗
    private void closePopWindow() {
        // Setting pop to null here makes clickLoginMore build a fresh PopupWindow on its next
        // open.
        if (isShow && (null != pop)) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    //获取本地账号
    private void getOldVersionAccount() {
        // Starts as an empty list so mLoginInfoList is non-null when nothing is stored under the
        // old key.
        mLoginInfoList = new ArrayList<>();
        String share = XxUtils.getStringKeyForValue(mActivity, "tanwan_info");
        if (!TextUtils.isEmpty(share)) {
            mLoginInfoList = XxUtils.getLoginInfo(mActivity, share);
            // Each old entry is copied into the current store with its password and the flag true.
            // The old key is then cleared, so these entries are not copied again on the next
            // start.
            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    LogUtil.i(mLoginInfoList.get(i).getU());
                    //更新数据
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }
            //清除老账号
            XxUtils.setSharePreferences(mActivity, "tanwan_info", null);
        }
    }

    //获取登录历史账号
    private LoginInfo getHistroyAccount() {
        mList = LoginInfoUtils.getLoginInfoFormSDCard();//登陆过的历史账号
        // The last login is picked from the list in stored order, before the reversal, so
        // reversing only changes the order the dropdown shows.
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, mList);
        if (mList != null) {
            Collections.reverse(mList);
        }
        return last;
    }


    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            // This checkbox exists only for the ui_gaoda flavor, so other flavors go straight to
            // the request.
            if (null != xinxin_cb_register_agreement) { //高达
                if (!xinxin_cb_register_agreement.isChecked()) {
                    ToastUtils.toastShow(mActivity, "请先阅读并同意协议");
                    return;
                }
            }
            DataReportUtils.getDefault().onIntervalReport("90");
            XxLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String uname = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            // A password of exactly 32 characters is sent with type 2, and any other length with
            // type 1; an 8-character password gives type 1.
            int type = psd.length() == 32 ? 2 : 1;
            XxHttpUtils.getInstance().postBASE_URL().addDo("login")
                    .addParams("uname", uname)
                    .addParams("pwd", psd)
                    .addParams("type", "" + type)
                    .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                @Override
                protected void onNext(LoginReturn bean) {
                    // The session is stored globally first. startFloatViewService then receives
                    // the same bean together with the typed name, password and remember choice.
                    XxBaseInfo.gSessionObj = bean;
                    SPUtils.put(mActivity, "isautologin", xinxin_cb_auto_login.isChecked());
                    SPUtils.put(mActivity, "savepsd", xinxin_cb_remember_psd.isChecked());
                    XxLoginControl.getInstance().startFloatViewService(mActivity, uname, psd, xinxin_cb_remember_psd.isChecked(), bean);
                    SPUtils.put(mActivity, "islogout", false);
                }

                @Override
                protected void onError(int errCode, String msg) {
                    // This path cancels the loading dialog and toasts the message passed to the
                    // callback.
                    XxLoadingDialog.cancelDialogForLoading();
                    ToastUtils.toastShow(getContext(), msg);
                }

                @Override
                public void onFailWithTip(int errCode, String msg) {
                    super.onFailWithTip(errCode, msg);
                    // The dialog is shown only while the activity is not finishing. Its text adds
                    // the error code and the message on separate lines, and both button callbacks
                    // are empty.
                    if (null != mActivity && !mActivity.isFinishing()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("亲爱的玩家，您好！登录异常，如有需要请联系客服")
                                .append("\n")
                                .append("错误码：").append(errCode).append("\n").append(msg);
                        DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", stringBuilder.toString(), true, true, true, new ClickCallback() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {

                            }
                        });
                    }
                }

                @Override
                public void onErrorBySm(LoginReturn loginReturn) {
                    // The tips dialog appears only when getIs_sm_pop() is 1; any other value ends
                    // here with no dialog.
                    if (loginReturn.getIs_sm_pop() == 1) {
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(mActivity, loginReturn.getSm_buttons(), loginReturn.getSm_message());
                    }
                }
            });
        } else if (v == mIV_DeleteAccount) {
            // Clearing the account also clears the password, and the text watchers then hide both
            // clear icons.
            mET_Account.setText("");
            mET_PassWord.setText("");
        } else if (v == mIV_AccountMore) {
            clickLoginMore();

        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(GONE);
        } else if (v == xinxin_login_forget_password) {//忘记密码
            DataReportUtils.getDefault().onIntervalReport("110");//忘记密码点击次数
            new XxForgetPsdDialog().show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        }
    }


    protected void clickLoginMore() {
        // Does nothing while the history is null or empty.
        if (mList != null && mList.size() >= 1) {
            if (pop == null) {
                // The adapter and ListView are built once and reused by every later popup.
                if (mAdapter == null) {

                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    mListView.setFooterDividersEnabled(true);
                    mListView.setHeaderDividersEnabled(true);
                    //头部
                    mListView.addHeaderView(new View(mActivity));
                    // With header and footer dividers enabled, the empty header and footer views
                    // make a divider appear above the first row and below the last.
                    mListView.addFooterView(new View(mActivity));
                    mListView.setDivider(ContextCompat.getDrawable(getContext(), XxUtils.addRInfo("drawable", "xinxin_divider")));
                    mListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 0.5f));//分割线的高度
                    mListView.setAdapter(mAdapter);

                }
                // The popup takes the account row's width and 3.5 times its height; a row 600 px
                // wide and 100 px tall gives a 600 by 350 px popup.
                pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (3.5 * (mLayout.getHeight())));
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(mLayout);

                isShow = true;
            } else {
                // An existing popup is toggled between shown and hidden, and isShow records which
                // state it is in.
                if (isShow) {
                    pop.dismiss();
                    isShow = false;
                } else {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }
        }
    }

    // 登录历史账号适配器
    class LoginHistoryAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Rows read mList and the input fields of the enclosing view directly, so the adapter
         * always reflects whatever list is current when it is refreshed.
         */
        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Asking for the count also dismisses a showing popup once the list is empty, as
            // happens after the last account is deleted.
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
            // Rows are recycled through a Holder stored as the view tag. The listeners are set
            // again on every call so they capture this row's name and password.
            Holder viewHolder = null;
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            mList.get(position).isS();

            if ((convertView == null)) {
                convertView = mInflater.inflate(XxUtils.addRInfo("layout", "xinxin_login_history_popup"), null);
                viewHolder = new Holder();
                viewHolder.view = convertView.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
                viewHolder.image = convertView.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
                viewHolder.iv_del_account = convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
                viewHolder.xinxin_iv_account = convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_account"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            if (viewHolder != null) {
                // The row view and its child views take the row position as their id.
                convertView.setId(position);
                viewHolder.setId(position);
                viewHolder.view.setText(mList.get(position).getU());
                if (name.equals(mET_Account.getText().toString())) {//与当前输入的账号相同则显示选中标记
                    viewHolder.image.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.image.setVisibility(View.GONE);
                }
                viewHolder.view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        // Only local-history mode rewrites storage. Deleting and then re-adding
                        // the account moves it in the stored order, and initsetAccount reloads
                        // mList so the dropdown shows that order.
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            //用于列表排序
                            LoginInfoUtils.delAccountFormSDCard(name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                            initsetAccount();
                        }
                        // isShow is cleared because the popup was dismissed above; pop itself is
                        // kept for the next toggle.
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                if (isYybGuide) {
                    //应用宝引导模式不显示"删除按钮"
                    viewHolder.iv_del_account.setVisibility(GONE);
                } else {
                    viewHolder.iv_del_account.setVisibility(VISIBLE);
                }
                viewHolder.iv_del_account.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local-history mode deletes the account from storage and reloads mList;
                        // in other modes, only the in-memory list loses the entry.
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();
                        } else if (mList != null) {
                            LoginInfoUtils.remove(mList, name);
                        }
                        // If the deleted account matches the account field, ignoring surrounding
                        // spaces, both fields are cleared.
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        // The refresh calls getCount, which closes the popup when this was the
                        // last row.
                        notifyDataSetChanged();
                    }
                });
                if (null != viewHolder.xinxin_iv_account) {
                    // Entries whose getIs_yyb() is 1 get a separate icon, and all others get the
                    // default user icon. The null check allows row layouts without this image.
                    if (1 == (mList.get(position).getIs_yyb())) {
                        viewHolder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
                    } else {
                        viewHolder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_user"));
                    }
                }
            }
            return convertView;
        }

        class Holder {
            TextView view;
            ImageView image, iv_del_account, xinxin_iv_account;

            /**
             * Gives the row's text and both images the same position id as the row view.
             */
            void setId(int id) {
                view.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }

    /**
     * Posts getuuid. On success, the returned list becomes the history, and both fields are
     * pre-filled from the entry that getLastLoginInfo picks.
     */
    private void getHistortyFromServer() {
        XxHttpUtils.getInstance().postBASE_URL().addDo("getuuid")
                .build().execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
            @Override
            protected void onNext(GetUuidBean bean) {
                getUuidBean = bean;
                // Outside guide mode, the list is reversed before the last login is picked, so the
                // chosen entry can differ between modes; in guide mode, the server order is kept.
                if (!isYybGuide && getUuidBean.getData() != null) {
                    Collections.reverse(getUuidBean.getData());
                }
                LoginInfo ret = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, getUuidBean.getData());
                mList = bean.getData();
                // With an empty or missing list, both fields keep whatever they already hold.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(ret.getU());
                    mET_PassWord.setText(ret.getP());
                }
            }

        });

    }

}
