/*
 * Runs the SDK's login flow through one lazily created instance. login either starts an automatic
 * login from the stored account and password or shows the login dialog for the current flavor, and
 * startAutoLogin logs in right after registration. Both network paths store the returned
 * LoginReturn in XxBaseInfo.gSessionObj before calling startFloatViewService. That method saves
 * credentials, reports the result to XXSDK, handles follow-up prompts and requests the login
 * config that starts the float view. getConfig reads gSessionObj for the user name, so the session
 * must be stored first; the dialog fields are reused so one fragment is not added twice.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxRegisterQuickDialog;
import com.zennolio.gamesdk.dialog.XxSwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.CommomCallBack;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.mr.dialog.XxLoginDialog_mr;
import com.zennolio.mx.dialog.XxLoginDialog_mx;
import com.zennolio.slg.dialog.XxLoginDialog_slg;
import com.zennolio.slg.dialog.XxRegisterQuickDialog_slg;
import com.zennolio.slg.dialog.XxRegisterSuccessDialog_slg;

import org.json.JSONObject;

/**
 * Description：登录管理类.<br>
 */

public class XxLoginControl {

    /**
     * Shared instance, created on the first getInstance call and returned on every later one.
     */
    private static XxLoginControl mLoginControl;
    /**
     * Login dialog reused across calls; its type is fixed by the flavor branch that first creates
     * it, and startFloatViewService dismisses it after a successful login.
     */
    private DialogFragment loginDialog;
    /**
     * Quick-register dialog that showSlgLoginView shows when there is no saved account and the
     * guide flag is off.
     */
    private XxRegisterQuickDialog_slg registerQuickDialog_slg;
    private Fragment prev;
    private static SystemService mSystemService;
    private static final String TAG = "xinxin";
    /**
     * Kept only for other code through the static getter and setter; the login flow here never
     * posts to it.
     */
    private static Handler mHandler;
    private boolean issavePsd = true;
    private boolean isautologin;

    /**
     * Private so the only instance comes from getInstance; it also creates the shared
     * SystemService.
     */
    private XxLoginControl() {
        mSystemService = new SystemService();
    }

    /**
     * Lazily creates the instance on the first call and hands back the same object afterwards.
     */
    public static XxLoginControl getInstance() {

        if (null == mLoginControl) {
            mLoginControl = new XxLoginControl();
        }
        return mLoginControl;
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        XxLoginControl.mHandler = mHandler;
    }

    /**
     * Runs after every successful login. The steps go in this order: close the loading dialog and
     * login dialog, save credentials, report the result, queue the config request, then show the
     * anti-addiction tip. isXinxin picks the report format. When it is false, the result is
     * flattened to JSON by getTanwanLoginParam and passed as a string to onLoginResult. When it is
     * true, the LoginReturn object goes to onTanwanLoginResult and the statistics report, followed
     * by the bind-phone and next-step prompts.
     */
    public void startFloatViewService(Activity activity,String username,String password,boolean savePsd,LoginReturn lr) {
        XxLoadingDialog.cancelDialogForLoading();
        if(loginDialog != null){
            loginDialog.dismiss();
        }
        //保存登录信息到本地（用户名，密码，记录密码）
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)){
            // An empty username or password skips saving, so the stored login list stays
            // unchanged.
            LoginInfoUtils.addLoginInfoToSDCard(activity, username, password,savePsd);
        }
        if(!XxConnectSDK.getInstance().isXinxin()){
            JSONObject jsObjResult = getTanwanLoginParam(activity,lr);
            XXSDK.getInstance().onLoginResult(jsObjResult.toString());
        }else{
            XXSDK.getInstance().onTanwanLoginResult(lr);
            //用户登录情况统计:
            DataReportUtils.getDefault().onLoginReport(lr);
            //强制绑定手机号
            if (lr!=null && lr.getBps()==1&&!"1".equals(lr.getBindPhone())) {
                DialogManager.getDefault().showCommonDialog(activity, "温馨提示", activity.getString(XxUtils.addRInfo("string", "xinxin_bind_phone_hint")),true, false,true, new ClickCallback() {

                    @Override
                    public void onRightClick() {
                        // The right button opens bind-phone with isForce=true on
                        // XxBaseInfo.gContext cast to Activity, not on the activity passed in.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isForce", true);
                        DialogManager.getDefault().showBindPhone((Activity)XxBaseInfo.gContext,bundle);
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
            }
            // next_step picks the web page to open after login. An empty value or any value
            // besides the three cases opens nothing.
            if (MethodConstant.SLG_SDK_URL()) {
                if(!TextUtils.isEmpty(lr.getNext_step())) {
                    switch (lr.getNext_step()) {
                        case "red_packet":
                            XxWebActivity_redpacket.startAct(activity,XxBaseInfo.MIXED_SDK_URL, MethodConstant.REDPACKET);
                            break;
                        case "announcement":
                            XxWebActivity_redpacket.startAct(activity,XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                            break;
                        case "gift_bag":
                            XxWebActivity_redpacket.startAct(activity,XxBaseInfo.MIXED_SDK_URL, MethodConstant.GIFTBAG);
                            break;
                    }
                }
            }
        }
        // The config request runs after the result is reported. On success the config is cached
        // under INITLOGINDATA, given to the float view and used to set ALIHB_PAY. On failure the
        // float view still starts with a null config, so either outcome starts it.
        getConfig(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {
            @Override
            protected void onNext(LoginConfigBean obj) {
                SPUtils.put(activity,"INITLOGINDATA", JsonUtils.toJson(obj.getData()));
                XxFloatView.getInstance().setConfig(obj.getData());
                XxFloatView.getInstance().startFloatView(activity);
                XxSdkConfig.ALIHB_PAY = obj.getData().getYm_hb();
                // The server's internal IMEI list replaces gImeis only when it is non-empty; a
                // null or empty list keeps the previous value.
                try {
                    if(obj.getData().getInternal_imeis() != null && obj.getData().getInternal_imeis().length > 0){
                        XxBaseInfo.gImeis = obj.getData().getInternal_imeis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onError(int errCode, String errMsg) {
                XxFloatView.getInstance().setConfig(null);
                XxFloatView.getInstance().startFloatView(activity);
                Log.e(TAG,"获取配置失败："+errMsg);
                // A failed request clears gImeis. A successful one with an empty list keeps the
                // old value.
                XxBaseInfo.gImeis = null;
            }
        });

        // The tip shows only when gSessionObj and sm_s both exist, sm_s login is 1 and is_sm_pop
        // is 1. It runs as soon as getConfig is queued and does not wait for the config response.
        if (XxBaseInfo.gSessionObj!=null){
            if(XxBaseInfo.gSessionObj.getSm_s()!=null){
                if(XxBaseInfo.gSessionObj.getSm_s().getLogin() == 1){
                    if (XxBaseInfo.gSessionObj.getIs_sm_pop()==1){
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(XxBaseInfo.gContext,XxBaseInfo.gSessionObj.getSm_buttons(),XxBaseInfo.gSessionObj.getSm_message());
                    }
                }
            }
        }

    }

    /**
     * Builds the JSON for XXSDK.onLoginResult. It takes the user name, session id and uid from the
     * login result, adds device params plus the agent and site ids, and sets platflag to "1". A
     * failure partway through is only printed, so the caller gets the fields added before it.
     */
    private JSONObject getTanwanLoginParam(Activity activity,LoginReturn lr) {
        JSONObject jsObjResult = new JSONObject();
        try {
            jsObjResult.put("openid", lr.getUname());
            jsObjResult.put("sessionid", lr.getSessionid());
            jsObjResult.put("uid", lr.getUid());
            jsObjResult.put("uuid", Util.getDeviceParams(activity));
            jsObjResult.put("agent_id", CommonFunctionUtils.getAgentId(activity));
            jsObjResult.put("site_id", CommonFunctionUtils.getSiteId(activity));
            jsObjResult.put("platflag", "1");
            jsObjResult.put("bindPhone", lr.getBindPhone());
            jsObjResult.put("adult", lr.getAdult());
            LogUtil.i("loginresult is "+jsObjResult.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsObjResult;
    }


    /*
     * 开始调用自动登录（注册后登录）
     *
     * @param activity 上下文
     * @param uname 用户名
     * @param pwd 密码
     * @param phpsessid sessionid
     * */
    public void startAutoLogin(Context activity, final String uname, final String pwd, String phpsessid, final boolean isInput) {
        // Logs in with freshly registered credentials. init runs first so the UDID in
        // XxApplicationContext is set before the request goes out; any exception thrown while
        // building the request is caught below and only logged.
        try {
            init(activity);
            // A 32-character pwd is sent with type 2, and any other length with type 1. A null pwd
            // throws here, so no request is sent.
            int type = 1;
            if(pwd.length()==32){
                type = 2;
            }
            // Unlike the stored-credential login in initAutoLogin, this request also carries
            // phpsessid.
            XxHttpUtils
                    .getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("wx_app_id", XxConnectSDK.getInstance().getWxAppId(activity))
                    .addParams("uname", uname)
                    .addParams("pwd", pwd)
                    .addParams("phpsessid", phpsessid)
                    .addParams("type", "" + type)
                    .build()
                    // 异步调用并传入CallBack
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

                        @Override
                        protected void onNext(LoginReturn obj) {
                            // The session is stored either way. Only when isInput is true does the
                            // success dialog appear and startFloatViewService run, so with false
                            // the result is never reported and the float view is not started.
                            XxBaseInfo.gSessionObj = obj;
                            if (isInput) {
                                FragmentTransaction ft = ((Activity) XxBaseInfo.gContext).getFragmentManager().beginTransaction();
                                DialogFragment df = null;
                                // ui_sanguo uses the SLG register-success dialog, and every other
                                // flavor uses the quick-register dialog. Both get the account and
                                // password under XxRegisterQuickDialog's keys.
                                switch (XxBaseInfo.gFlavorName) {
                                    case "ui_sanguo":
                                        df = new XxRegisterSuccessDialog_slg();
                                        break;
                                    default:
                                        df = new XxRegisterQuickDialog();
                                        break;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString(XxRegisterQuickDialog.ACCOUNTTAG, uname);
                                bundle.putString(XxRegisterQuickDialog.PSDTAG, pwd);
                                df.setArguments(bundle);
                                ft.add(df, "SignDialog");
                                // commitAllowingStateLoss lets the dialog be added even after the
                                // activity has saved its state, though it can then be lost on
                                // restore.
                                ft.commitAllowingStateLoss();
                                // The savepsd preference defaults to true when it was never
                                // written.
                                XxLoginControl.this.startFloatViewService((Activity)XxBaseInfo.gContext,uname, pwd,(Boolean) SPUtils.get(XxBaseInfo.gContext, "savepsd",true),obj);
                            }
                        }

                        @Override
                        protected void onError(int errCode, String errMsg) {
                            Log.e("xinxin", "startAutoLogin:" + errMsg);
                            XxLoadingDialog.cancelDialogForLoading();
                            // Errors whose message is exactly "请求失败" only close the loading
                            // dialog. All other messages are also shown as a toast.
                            if ("请求失败".equals(errMsg)) {
                                return;
                            }
                            ToastUtils.toastShow(XxBaseInfo.gContext, errMsg);
                        }
                        //信息提示
                        @Override
                        public void onErrorBySm(LoginReturn obj){
                            // This response shows the anti-addiction tip only when is_sm_pop is 1,
                            // using the buttons and message it carries.
                            if (obj.getIs_sm_pop()==1){
                                DialogManager.getDefault().showPreventIndulgenceTipsDialog(XxBaseInfo.gContext,obj.getSm_buttons(),obj.getSm_message());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xinxin", "startAutoLogin error:" + e.getMessage());
        }

    }

    /*
     *登录游戏
     */
    public void login(final Activity activity,final boolean forceLogin,String autoolog) {
        // Removes any float view left over from an earlier session before login starts again.
        XxFloatView.getInstance().onDestroyFloatView();

        // Auto-login runs only when the isautologin preference (default true) is set and both the
        // stored account and password are non-empty. Otherwise the flavor's login dialog is shown.
        if ((Boolean)SPUtils.get(activity, "isautologin",true) && !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account")) && !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password"))) {
            initAutoLogin(activity);
        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            switch (XxBaseInfo.gFlavorName) {
                case "ui_maoxian":
                    // The dialog is created once and kept. It is added only while unattached and
                    // untagged, and adding it sets the tag "logindialog", so repeat calls do not
                    // stack copies.
                    if (loginDialog == null){
                        loginDialog = new XxLoginDialog_mx() ;
                    }
                    if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                        fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                    }
                    break;
                case "ui_sanguo":
                    // The SLG flavor chooses between its login dialog and its quick-register
                    // dialog.
                    showSlgLoginView(activity);
                    break;
                case "ui_mori":
                    if (loginDialog == null){
                        loginDialog = new XxLoginDialog_mr() ;
                    }
                    if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                        fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                    }
                    break;
                default:
                    if (loginDialog == null){
                        loginDialog = new XxLoginDialog() ;
                    }
                    if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                        fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                    }
                    break;
            }

        }
    }

    /**
     * Shows a loading dialog for the stored account, and that dialog decides which callback runs.
     * timeOutLogin logs in with the stored credentials. swiAccount discards the float view and
     * shows the same flavor dialogs that login uses.
     */
    private void initAutoLogin(final Activity activity) {
        XxSwiAccountLoadingDialog dialog = new XxSwiAccountLoadingDialog();//自动登录
        dialog.setAccountCallBack(new XxSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                final String uname = XxUtils.getStringKeyForValue(activity, "xinxin_account");
                final String pwd = XxUtils.getStringKeyForValue(activity, "xinxin_password");
                // Same rule as startAutoLogin: a 32-character password means type 2, anything else
                // type 1. No phpsessid is sent on this path.
                int type = 1;
                if(pwd.length()==32){
                    type = 2;
                }
                XxHttpUtils
                        .getInstance()
                        .postBASE_URL()
                        .addDo("login")
                        .addParams("wx_app_id", XxConnectSDK.getInstance().getWxAppId(activity))
                        .addParams("uname", uname)
                        .addParams("pwd", pwd)
                        .addParams("type", "" + type)
                        .build()
                        // 异步调用并传入CallBack
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn obj) {
                                // The session is stored before startFloatViewService because
                                // getConfig reads its uname.
                                XxBaseInfo.gSessionObj = obj;
                                //保存登录信息到本地（用户名，密码，记录密码）
                                XxLoginControl.getInstance().startFloatViewService(activity, uname, pwd,true,obj);
                                // islogout is cleared only after the stored login succeeds.
                                SPUtils.put(activity,"islogout",false);
                            }

                            @Override
                            protected void onError(int errCode, String errMsg) {
                                Log.i("xinxin", "initAutoLogin:" + errMsg);
                                XxLoadingDialog.cancelDialogForLoading();
                                // 调用sdk 登出方法，通知管理方
                                XxAPI.getInstance().logout(activity);
                                ToastUtils.toastShow(activity,errMsg);
                            }
                            //信息提示
                            @Override
                            public void onErrorBySm(LoginReturn obj){
                                if (obj.getIs_sm_pop()==1){
                                    DialogManager.getDefault().showPreventIndulgenceTipsDialog(XxBaseInfo.gContext,obj.getSm_buttons(),obj.getSm_message());
                                }
                            }
                        });
            }

            @Override
            public void swiAccount() {
                // The float view is removed before the login dialog is shown for another account.
                XxFloatView.getInstance().onDestroyFloatView();
                FragmentManager fragmentManager = activity.getFragmentManager();
                switch (XxBaseInfo.gFlavorName) {
                    case "ui_maoxian":
                        if (loginDialog == null){
                            loginDialog = new XxLoginDialog_mx() ;
                        }
                        if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                            fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                        }
                        break;
                    case "ui_sanguo":
                        showSlgLoginView(activity);
                        break;
                    case "ui_mori":
                        if (loginDialog == null){
                            loginDialog = new XxLoginDialog_mr() ;
                        }
                        if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                            fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                        }
                        break;
                    default:
                        if (loginDialog == null){
                            loginDialog = new XxLoginDialog() ;
                        }
                        if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                            fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
                        }
                        break;
                }
            }
        }, XxUtils.getStringKeyForValue(activity, "xinxin_account"));
        // The dialog is created new on each call, so these checks always pass. It is tagged with
        // the activity's simple class name.
        if(!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving() && dialog.getTag() == null){
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            ft.add(dialog, activity.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        }

    }
    /*
     * 初始化调用方法
     */
    public void init(Context mContext) {
        // 获取设备参数
        XxApplicationContext.shareContext().UDID = Util.getDeviceParams(mContext);

    }
    /**
     * SLG flavor only. It shows the login dialog when the is_yyb_guide flag is on or any saved
     * login exists; otherwise it shows the quick-register dialog under the tag "registerdialog".
     */
    private void showSlgLoginView(Activity activity){
        boolean is_yyb_guide = false;
        try {
            String flag = "is_yyb_guide";
            // getIdentifier returns 0 when the resource does not exist, leaving the flag false.
            // Boolean.valueOf is true only for "true", ignoring case.
            int code = activity.getResources().getIdentifier(flag, "string", activity.getPackageName());
            if(code>0){
                is_yyb_guide = Boolean.valueOf(activity.getString(XxUtils.addRInfo("string", flag)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG,"is_yyb_guide:"+is_yyb_guide);
        // A null or empty saved-login list counts as no saved account.
        if (is_yyb_guide || (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0)){//有用户信息
            if (loginDialog == null){
                loginDialog = new XxLoginDialog_slg() ;
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            if(!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && loginDialog.getTag() == null){
                fragmentManager.beginTransaction().add(loginDialog,"logindialog").commitAllowingStateLoss();
            }
        }else{
            if (registerQuickDialog_slg == null){
                registerQuickDialog_slg = new XxRegisterQuickDialog_slg() ;
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            if(!registerQuickDialog_slg.isAdded() && !registerQuickDialog_slg.isVisible() && !registerQuickDialog_slg.isRemoving() && registerQuickDialog_slg.getTag() == null){
                fragmentManager.beginTransaction().add(registerQuickDialog_slg,"registerdialog").commitAllowingStateLoss();
            }
        }
    }

    /*
     * 获取配置相关信息
     * */
    private void getConfig(CommomCallBack back) {
        // Posts loginInitConfig with the session's uname, or an empty string when there is no
        // session or no uname. The response goes straight to the caller's callback.
        XxHttpUtils
                .getInstance()
                .postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname",(XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname() != null) ? XxBaseInfo.gSessionObj.getUname():"")
                .build()
                .execute(back);
    }


}
