/*
 * Shows an account-and-password login form that fills itself from saved history and offers a
 * dropdown of earlier accounts. The Activity constructor runs initView. initView first moves
 * accounts from legacy storage into the account store. It then reads the is_yyb_guide string
 * resource and fills mList, either from local storage through getHistroyAccount or from the
 * server's "getuuid" reply. mList is shared state: LoginHistoryAdapter draws it live, and row
 * clicks and deletes change both it and the input fields. Login posts to "login", saves the
 * returned session in XxBaseInfo and passes the credentials to XxLoginControl.
 */
package com.zennolio.mx.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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
import com.zennolio.logreport.PointUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Login panel that is also the click listener for its own login button, dropdown arrow and
 * forget-password link.
 */
public class XxLoginByAccountView_mx extends FrameLayout implements View.OnClickListener {

    private EditText mET_Account, mET_PassWord;
    private Button mLogin;
    private TextView tvAgreement;
    private LinearLayout mLayout;
    private LoginHistoryAdapter mAdapter;
    private TextView xinxin_login_forget_password;
    private CheckBox xinxin_cb_register_agreement;
    private ListView mListView;
    private View mView;
    private Activity mActivity;
    private PopupWindow pop;
    /**
     * True while pop is on screen; closePopWindow and clickLoginMore keep it in step with pop.
     */
    private boolean isShow = false;
    /**
     * Holds legacy accounts only while getOldVersionAccount copies them into the account store.
     */
    private List<LoginInfo> mLoginInfoList;
    /**
     * Source list for the dropdown. getHistroyAccount or the getuuid reply replaces it entirely,
     * and row actions change it in place.
     */
    private List<LoginInfo> mList;
    private ImageView mIV_AccountMore;
    private GetUuidBean getUuidBean;
    /**
     * Read from the is_yyb_guide resource. When true, history comes from the server and the
     * per-row delete button is hidden.
     */
    private Boolean isYybGuide = false;

    private ImageView mIV_DeleteAccount, mIV_DeletePassWord;

    public XxLoginByAccountView_mx(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
        // Inflates with a null root, so mView is not attached to this layout on this path.
        mView = inflate(context, XxUtils.addRInfo("layout", "mx_xinxin_login_account"), null);
    }

    public XxLoginByAccountView_mx(Activity context) {
        super(context);
        mActivity = context;
        mActivity = context;
        // Passing this as root attaches the layout, and initView must follow because every widget
        // is looked up in mView.
        mView = inflate(context, XxUtils.addRInfo("layout", "mx_xinxin_login_account"), this);
        initView();
    }


    private void initView() {
        // Runs before any history read so that migrated accounts are already in the store when
        // getHistroyAccount loads it.
        getOldVersionAccount();
        mET_Account = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mET_PassWord = (CustomEdittext) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mLayout = (LinearLayout) mView.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        mLogin = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        mIV_AccountMore = (ImageView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_more"));
        xinxin_login_forget_password = (TextView) mView.findViewById(XxUtils.addRInfo("id", "xinxin_login_forget_password"));
        mLogin.setOnClickListener(this);
        mIV_AccountMore.setOnClickListener(this);
        xinxin_login_forget_password.setOnClickListener(this);
        tvAgreement = (TextView) mView.findViewById(XxUtils.addRInfo("id", "tvAgreement"));
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("xinxin","url:"+BaseService.USER_AGREEMENTURL);
                mActivity.startActivity(new Intent(mActivity, XxCommonWebActivity.class).putExtra("url", BaseService.USER_AGREEMENTURL));
            }
        });
        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
        // The box is forced unchecked only when gAgreementChecked is 0; otherwise it keeps the
        // layout's default. onClick refuses to log in while it is unchecked.
        if(XxBaseInfo.gAgreementChecked == 0){
            xinxin_cb_register_agreement.setChecked(false);
        }
        try {
            // getIdentifier returns 0 when the resource does not exist, which guards getString.
            // Boolean.valueOf is true only for "true" in any case, so any other text gives false.
            if (mActivity.getResources().getIdentifier("is_yyb_guide", "string", mActivity.getPackageName()) > 0) {
                isYybGuide = Boolean.valueOf(mActivity.getString(XxUtils.addRInfo("string", "is_yyb_guide")));
            }
        }catch (Exception e){
            e.printStackTrace();
            isYybGuide = false;
        }

        Log.i("xinxin", "is_yyb_guide:"+ isYybGuide);
        // Local history is used only for XinXin without the guide flag; every other combination
        // loads history from the server.
        if( XxConnectSDK.getInstance().isXinXin()){
            if(isYybGuide){
                getHistortyFromServer();
            }else {
                LoginInfo info = initsetAccount();
                // The fields are filled only when the local store returned at least one account,
                // using the last-login entry that getHistroyAccount picked.
                if (mList != null && mList.size() != 0) {
                    mET_Account.setText(info.getU());
                    mET_PassWord.setText(info.getP());
                }
            }
        }else{
            getHistortyFromServer();
        }

        PointUtils.getBurialPonit("XxLoginByAccountView_show","");
    }

    private LoginInfo initsetAccount() {
        LoginInfo ret = getHistroyAccount();
        LogUtil.i("ret : " + ret);
        return ret;
    }

    /**
     * Nulling pop makes the next clickLoginMore build a new PopupWindow sized from mLayout's
     * current dimensions.
     */
    private void closePopWindow() {
        if (isShow) {
            if (pop != null) {
                pop.dismiss();
                pop = null;
                isShow = false;
            }
        }
    }

    /**
     * 获取旧版本的账号，
     * 将旧版本的保存到新账号收集， 后面可以看到
     */
    private void getOldVersionAccount() {
        mLoginInfoList = new ArrayList<LoginInfo>();
        // Legacy accounts are stored under the "tanwan_info" key; getLoginInfo parses that value
        // into a list.
        String xinxin_info = XxUtils.getStringKeyForValue(mActivity, "tanwan_info");
        if (!TextUtils.isEmpty(xinxin_info)) {
            mLoginInfoList = XxUtils.getLoginInfo(mActivity, xinxin_info);

            if (mLoginInfoList != null && mLoginInfoList.size() > 0) {
                for (int i = 0; i < mLoginInfoList.size(); i++) {
                    LogUtil.i(mLoginInfoList.get(i).getU());
                    // Each legacy account is copied into the store that getHistroyAccount later
                    // reads.
                    LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
                }
            }

            // Clearing the key stops the same legacy accounts from being migrated again on the
            // next start.
            XxUtils.setSharePreferences(mActivity, "tanwan_info", null);

        }
    }

    /**
     * 获取存储的账号信息
     */
    private LoginInfo getHistroyAccount() {
        // The last-login entry is looked up before the list is reversed, and it is the return
        // value on both paths.
        mList = LoginInfoUtils.getLoginInfoFormSDCard();
        LoginInfo logInfo = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, mList);

        if (mList != null && mList.size() > 0) {
            // Reverses the stored order for the dropdown, then drops the first entry whose name
            // equals the account field's text, so the account already typed is not offered again.
            Collections.reverse(mList);
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getU().equals(mET_Account.getText().toString())) {
                    mList.remove(i);
                    break;
                }
            }
        } else {
            return logInfo;
        }

        return logInfo;
    }

    @Override
    public void onClick(final View v) {

        if (v == mLogin) {//登陆
            // Login is blocked with a toast until the agreement box is ticked; nothing is reported
            // or sent.
            if (!xinxin_cb_register_agreement.isChecked()){
                ToastUtils.toastShow(mActivity, "请先同意协议");
                return;
            }
            DataReportUtils.getDefault().onIntervalReport("90");

            PointUtils.getBurialPonit("Login_click","");


            XxLoadingDialog.showDialogForLoading(mActivity, "登陆中...", true);
            final String uname = mET_Account.getText().toString();
            final String psd = mET_PassWord.getText().toString();
            // The password's length picks the type: a 32-character value sends type "2", anything
            // else, e.g. the 6-character "abc123", sends type "1".
            int type = psd.length() == 32 ? 2 : 1;
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", uname)
                    .addParams("pwd", psd)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(final LoginReturn gSessionObj) {//登录成功
                            // On success the session is saved globally, auto-login and password
                            // saving are switched on, and the typed name and password go to
                            // XxLoginControl.
                            XxBaseInfo.gSessionObj = gSessionObj;
                            SPUtils.put(mActivity, "isautologin", true);
                            SPUtils.put(mActivity, "savepsd", true);
                            XxLoginControl.getInstance().startFloatViewService(mActivity, uname, psd, true, gSessionObj);

                            //登录成功后，标记为未登出
                            SPUtils.put(mActivity, "islogout", false);
                        }

                        @Override
                        protected void onError(int errorCode, String message) {
                            // Among these callbacks only the error path cancels the loading dialog
                            // before showing the server message.
                            XxLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(getContext(), message);
                        }

                        @Override
                        public void onErrorBySm(LoginReturn loginReturn) {
                            // The anti-indulgence dialog appears only when the response's
                            // is_sm_pop equals 1.
                            if (loginReturn.getIs_sm_pop() == 1){
                                DialogManager.getDefault().showPreventIndulgenceTipsDialog(mActivity, loginReturn.getSm_buttons(), loginReturn.getSm_message());
                            }
                        }

                        @Override
                        public void onFailWithTip(final int errorCode, final String message) {//登录异常
                            super.onFailWithTip(errorCode, message);
                            // The dialog is skipped once the Activity is finishing. Both button
                            // callbacks are empty, so a button only closes it.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                String content = "亲爱的玩家，您好！"
                                        + "登录异常，如有需要请联系客服\n"
                                        + "错误码：" + errorCode + "\n"
                                        + message;
                                DialogManager.getDefault().showCommonDialog(mActivity, "登录提示", content, true, true, true,
                                        new ClickCallback() {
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
        } else if (v == mIV_DeleteAccount) {//清除账号密码输入框
            mET_Account.setText("");
            mET_PassWord.setText("");
        } else if (v == mIV_AccountMore) {
            clickLoginMore();

        } else if (v == mIV_DeletePassWord) {
            mET_PassWord.setText("");
            mIV_DeletePassWord.setVisibility(View.GONE);
        } else if (v == xinxin_login_forget_password) {//忘记密码
            DataReportUtils.getDefault().onIntervalReport("110");
            new XxForgetPsdDialog().show(mActivity.getFragmentManager(), "twForgetPsdDialog");
        }

    }

    /**
     * Toggles the history dropdown. In XinXin mode without the guide flag it first reloads local
     * history, so mList reflects the latest store.
     */
    protected void clickLoginMore() {
        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide) {
            initsetAccount();
        }
        // With no history, clicking the arrow does nothing.
        if (mList == null || mList.size() < 1) {

        } else {

            if (pop == null) {
                // The adapter and ListView are built only once. Before that, the account currently
                // typed is removed from mList, the same way getHistroyAccount does it.
                if (mAdapter == null) {
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getU().equals(mET_Account.getText().toString())) {
                            mList.remove(i);
                            break;
                        }
                    }
                    mAdapter = new LoginHistoryAdapter();
                    mListView = new ListView(mActivity);
                    Drawable drawable = ContextCompat.getDrawable(getContext(), XxUtils.addRInfo("drawable", "xinxin_divider"));
                    mListView.setDivider(drawable);
                    mListView.setDividerHeight(DisplayUtil.dip2px(mActivity, 0.5f));
                    mListView.setAdapter(mAdapter);

                }
                // The popup is as wide as mLayout and 3.5 times its height; e.g. a 40px-tall row
                // gives a 140px list. A rebuilt pop reuses the existing mListView.
                pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight() * 3.5));
                pop.setOutsideTouchable(true);
                pop.showAsDropDown(mLayout);
                isShow = true;

            } else {
                // Once pop exists, later clicks only toggle between dismissing it and showing it
                // again below mLayout.
                if (isShow) {
                    pop.dismiss();
                    isShow = false;
                } else {
                    if (!isShow) {
                        pop.showAsDropDown(mLayout);
                        isShow = true;
                    }
                }
            }
        }
    }

    /**
     * Reads the outer mList on each call, so replacing or changing mList shows up after
     * notifyDataSetChanged.
     */
    class LoginHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // When deletions empty the list, the open dropdown is dismissed during the count
            // query.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Name and password are captured per row so that the click listeners below act on this
            // row's account, even if the list shifts later.
            final String name = mList.get(position).getU();
            final String password = mList.get(position).getP();
            mList.get(position).isS();
            Holder holder = null;
            // Rows are inflated only when no recycled view is supplied; recycled rows reuse the
            // Holder stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(XxUtils.addRInfo("layout", "mx_xinxin_login_history_popup"), null);

                holder = new Holder();

                holder.view = (TextView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_history_account"));
                holder.image = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_account_is_select"));
                holder.iv_del_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_del_account"));
                holder.xinxin_iv_account = (ImageView) convertView.findViewById(XxUtils.addRInfo("id", "xinxin_iv_account"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                // The row and its child views take the position as their view id.
                convertView.setId(position);
                holder.setId(position);
                holder.view.setText(mList.get(position).getU());
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取出用户名密码
                        pop.dismiss();
                        mET_Account.setText(name);
                        mET_PassWord.setText(password);
                        if (XxConnectSDK.getInstance().isXinXin() && !isYybGuide){
                            LoginInfoUtils.delAccountFormSDCard(name);
                            LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);
                            initsetAccount();
                        }
                        // isShow is reset by hand because pop is dismissed directly here rather
                        // than through closePopWindow.
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Guide mode hides row deletion; the other modes show the delete button.
                if (isYybGuide){
                    holder.iv_del_account.setVisibility(GONE);
                }else{
                    holder.iv_del_account.setVisibility(VISIBLE);
                }

                holder.iv_del_account.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In local mode the account is deleted from the store and mList is
                        // reloaded; otherwise it is only removed from the in-memory list. If the
                        // deleted name is the one in the field, both fields are cleared.
                        if (XxConnectSDK.getInstance().isXinXin()&& !isYybGuide) {
                            LoginInfoUtils.delAccountFormSDCard(name);
                            initsetAccount();
                        } else if (mList != null) {
                            LoginInfoUtils.remove(mList, name);
                        }
                        if (name.equals(mET_Account.getText().toString().trim())) {
                            mET_Account.setText("");
                            mET_PassWord.setText("");
                        }
                        notifyDataSetChanged();
                    }
                });
                //yyb
                if (holder.xinxin_iv_account != null){
                    // A row whose is_yyb value is 1 gets the xinxin_ic_account_yyb icon; every
                    // other row gets the plain user icon.
                    if (1 == mList.get(position).getIs_yyb()){
                        holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_ic_account_yyb"));
                    }else {
                        holder.xinxin_iv_account.setImageResource(XxUtils.addRInfo("drawable", "xinxin_user"));
                    }
                }

            }
            return convertView;
        }

        /**
         * Caches a row's views so that recycled rows skip findViewById.
         */
        class Holder {
            TextView view;
            ImageView image;
            ImageView iv_del_account;
            ImageView xinxin_iv_account;

            void setId(int id) {
                view.setId(id);
                image.setId(id);
                iv_del_account.setId(id);
            }
        }
    }

    /**
     * 获取游戏历史账号
     */
    private void getHistortyFromServer() {
        // Posts "getuuid" and keeps the reply in getUuidBean. The data is reversed unless in guide
        // mode, the last-login entry is picked from it, and it becomes mList. The fields are
        // filled only when the list is non-empty.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("getuuid")
                .build()
                .execute(new CallBackAdapter<GetUuidBean>(GetUuidBean.class) {
                    @Override
                    protected void onNext(GetUuidBean getUuidBean) {
                        XxLoginByAccountView_mx.this.getUuidBean = getUuidBean;
                        //将集合顺序倒序排列
                        if (!isYybGuide && getUuidBean.getData() != null){
                            Collections.reverse(XxLoginByAccountView_mx.this.getUuidBean.getData());
                        }
                        LoginInfo logInfo = LoginInfoUtils.getLastLoginInfo(XxBaseInfo.gContext, getUuidBean.getData());
                        mList = getUuidBean.getData();
                        if (mList == null || mList.size() == 0) return;
                        mET_Account.setText(logInfo.getU());
                        mET_PassWord.setText(logInfo.getP());
                    }
                });
    }
}
