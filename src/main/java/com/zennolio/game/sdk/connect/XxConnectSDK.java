/*
 * Drives a game SDK's Android lifecycle through one long-lived instance. initSDK resolves a
 * working server domain, then shows the agreement, sends activation and log setup, and initializes
 * either the built-in flow or the channel SDK. Login, payment, real-name verification, phone
 * binding, exit and logout are routed by isXinxin to the built-in dialogs and services or to
 * XinxinUser and XinxinPay. Every result from XXSDK comes back through one XXSDKListener, which
 * turns numeric codes into calls on the game's XxSDKCallBack. State is shared through static
 * XxBaseInfo fields and this instance's flags, so initSDK must run before any login or pay call.
 */
package com.zennolio.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hardy.safeverify.SafeManager;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.order.Order;
import com.zennolio.game.sdk.order.XXOrderUtils;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.utils.XXRSAUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AgreementCheckCallBack;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.ClickCallback;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.dialog.DialogManager;
import com.zennolio.gamesdk.dialog.XxAuthenticationDialog;
import com.zennolio.gamesdk.dialog.XxBindingPhoneDialog;
import com.zennolio.gamesdk.dialog.XxNoticeBeforeLoginDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.ChackAccountUpgradeBean;
import com.zennolio.gamesdk.net.model.DomainConfigBean;
import com.zennolio.gamesdk.net.model.LoginConfigBean;
import com.zennolio.gamesdk.net.model.PaySwtichBean;
import com.zennolio.gamesdk.net.model.ShowPopImgData;
import com.zennolio.gamesdk.net.model.WxPlatform;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.service.DomainUtils;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.redpacket.constant.MethodConstant;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.LogUtil;
import com.zennolio.gamesdk.utils.MDIDHelper;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.ServicesUtil;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.utils.XinxinManage;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateManager;
import com.zennolio.logreport.DataReportUtils;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.logreport.PointUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import com.zennolio.mobile.eventbus.event.EventBus;
import com.xx.commom.glide.Glide;
import com.xx.commom.glide.load.engine.DiskCacheStrategy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class XxConnectSDK {

    /**
     * Built from getClass().toString(), so the value carries the "class " prefix; it labels the
     * error and info uploads sent through SystemService.
     */
    private final String TAG = "" + getClass().toString();

    private AuthenticationCallBack authenticationCallBack;
    private BindPhoneCallBack bindPhoneCallBack;

    /**
     * Created lazily by getInstance and kept for the life of the process; the constructor is
     * public, so only instances obtained through getInstance share this state.
     */
    private static XxConnectSDK mInstance;

    /**
     * Static and assigned in initsdk; the listener dereferences it with no null check, so XXSDK
     * must not deliver results before initSDK has reached initsdk.
     */
    private static XxSDKCallBack mSDKCallBack;

    private XXSDKListener mSDKListener;
    /**
     * Upper bound checked in doPay only after the pay-type request succeeds: a price of 10000
     * passes, while 10001 shows a toast and stops the payment.
     */
    private final int mMaxPrice = 10000;
    /**
     * Compared with the platform returned by the pay-type request and assigned to
     * mLoginPlatformFlag by xxLogin.
     */
    private final String THIRDPLATFORM = "0";

    private final String TWPLATFORM = "1";

    /**
     * Empty until a login path sets it; when it becomes "1" (from the getLoginType reply),
     * isXinxin returns true whatever the channel, which switches the later login, pay, exit and
     * logout routing to the built-in path.
     */
    private String mLoginPlatformFlag = "";

    /**
     * Holds the parameters of the latest sdkPay call and is replaced again in doPay once the order
     * fields have been filled in; getPayParams exposes it.
     */
    private XXPayParams mPayParams;
    private DomainConfigBean domainConfigBean;

    public XXPayParams getPayParams() {
        return mPayParams;
    }
    /**
     * Set before an order request and cleared in every OrderCallback branch, so only one order
     * request is in flight at a time; if no callback ever fires, every later sdkPay only shows the
     * "order in progress" toast.
     */
    private boolean isGetOreder = false;
    private boolean isGetLoginType = false;
    private boolean isLoginAfter = false;

    public static XxConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new XxConnectSDK();
        }
        return mInstance;
    }

    public XxConnectSDK() {
        // The single listener handed to XXSDK in initsdk; every init, logout, pay and exit code
        // and every auth result reaches the game through it.
        mSDKListener = new XXSDKListener() {


            @Override
            public void onResult(int code, final String message) {
                Log.i("xinxin", "code : " + code + ",message : " + message);
                // On the built-in path, once a pay code has set Constants.ISPAYCALLBACK, further
                // codes 10, 11 and 33 are dropped here while that flag stays true, so the game is
                // not notified again.
                if (XxConnectSDK.this.isTanwanPayCallBack(code)) {
                    Log.e("xinxin", "isPayCallBack");
                    return;
                }
                // Codes map as sent in this class: 1 from init, 8 from logout, 10/33/11 from pay
                // success/cancel/fail and 34 from exit; 2 is forwarded as an init result, and any
                // other code is only logged.
                switch (code) {
                    case 1://初始化结果
                    case 2:
                        mSDKCallBack.onInitResult(code);
                        break;
                    case 8://登出
                        // gContext is assigned only in setAppInfo, so the null check keeps a
                        // logout arriving before init from failing; clearing isautologin stops the
                        // stored account from logging in by itself.
                        if (XxBaseInfo.gContext != null)
                            SPUtils.put(XxBaseInfo.gContext, "isautologin", false);
                        XxFloatView.getInstance().onDestroyFloatView();
                        DataReportUtils.getDefault().onLogoutReport();
                        setUserInfoNull();
                        mSDKCallBack.onLogoutResult(code);
                        break;
                    case 10://支付成功
                    case 11:
                    case 33:
                        // The flag is raised before the game is called, so a pay code arriving
                        // while the handler runs is already filtered by isTanwanPayCallBack.
                        Constants.ISPAYCALLBACK = true;
                        mSDKCallBack.onPayResult(code);
                        break;
                    case 34://退出
                        // The game's exit handler is wrapped so that an exception it throws is
                        // only logged and does not escape into XXSDK.
                        try {
                            mSDKCallBack.onExitResult(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("xinxin", "退出异常");
                        }

                        break;
                }
            }

            @Override
            public void onAuthResult(XxUser xxUser) {
                // On success the game gets the user first, then the built-in path checks for an
                // account upgrade while other channels fetch loginInitConfig for the float window;
                // the announcement request follows in both cases. A null or failed user reports
                // failure and uploads an error with TAG.
                if (xxUser != null && xxUser.isSuc()) {
                    mSDKCallBack.onLoginResult(xxUser, true);
                    if (isXinxin())
                        chackAccountUpgrade();
                    else getConfig((Activity) XxBaseInfo.gContext);

                    startAnnouncementDia();//获取公告
                } else {
                    mSDKCallBack.onLoginResult(null, false);
                    SystemService.getInstance().upErrorToServerThread(TAG, "onAuthResult(final XinxinUToken authResult) get Token fail !");
                }
            }
        };
    }

    /**
     * True only when the built-in path is active, the code is a pay result (10, 33 or 11) and a
     * pay result has already been delivered.
     */
    private boolean isTanwanPayCallBack(int code) {
        return isXinxin() && (code == 10
                || code == 33
                || code == 11) && Constants.ISPAYCALLBACK;
    }


    /**
     * On Android 10 (Q) and later, init waits for MDIDHelper to report an OAID and then runs
     * initsdk on the UI thread, whatever thread delivers the callback. If constructing or starting
     * MDIDHelper throws, init goes ahead without an OAID; if MDIDValid is never called, init never
     * proceeds. Older versions start at once.
     */
    public void initSDK(final Activity context, final Bundle savedInstanceState, final XxSDKCallBack callBack) {
        boolean isDevicesHntTwo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (isDevicesHntTwo) {
            try {
                new MDIDHelper(context, new MDIDHelper.MDIDCallBack() {
                    @Override
                    public void MDIDValid(String oaId, String type, String msg) {
                        XxBaseInfo.gOAId = oaId;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initsdk(context, savedInstanceState, callBack);
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                initsdk(context, savedInstanceState, callBack);
            }
        } else {
            initsdk(context, savedInstanceState, callBack);
        }
    }

    private void initsdk(Activity context, Bundle savedInstanceState, XxSDKCallBack callBack) {
        // setAppInfo must come first because the calls after it read gAppId, gChannelId and
        // gContext; initSafeManager runs in the background and fills gDes only when it completes.
        setAppInfo(context);
        //获取设备安全环境信息
        initSafeManager(context);
        Log.i("xinxin", "sdkversion: " + XxBaseInfo.gVersion);
        // The callback and listener are registered before any request can finish, so results from
        // getDomain and init always have a receiver.
        mSDKCallBack = callBack;
        XXSDK.getInstance().setSDKListener(mSDKListener);
        onCreate(savedInstanceState);
        LogUtil.init();

        //加载域名
        BaseService.getInstance().DOMAIN = BaseService.getInstance().getDOMAINS().get(0);
        // DOMAIN has just been set to the first entry of getDOMAINS(), which must therefore be
        // non-empty; getDomain then retries or moves across domains until sdkInit is reached.
        getDomain(context, savedInstanceState);
    }

    /**
     * The agreement dialog appears only when the server sets gamenotice to 1 and the
     * INSTALL_TREATY preference is still empty, and in that case init waits for agreeClick.
     * Activation, log setup and the version check below run at once either way, before the user
     * agrees.
     */
    private void sdkInit(Activity context, Bundle savedInstanceState) {
        //判断是否弹出用户协议
        if (domainConfigBean != null && domainConfigBean.getGamenotice() == 1 && TextUtils.isEmpty((CharSequence) SPUtils.get(context, "INSTALL_TREATY", ""))) {
            DialogManager.getDefault().showAgreementDialog(context, domainConfigBean.getGamedict(), new AgreementCheckCallBack() {
                @Override
                public void agreeClick() {
                    init(context);
                }
            });
        } else {
            init(context);
        }

        //激活上报
        activateReport(context);
        //从服务获取是否需要上传日志
        XinxinManage.getInstance().updataLog(context);
        //初始化游戏日志
        LogReportUtils.getDefault().initLogReport(context, savedInstanceState);
        //初始化数据上报
        DataReportUtils.getDefault().initLogReport(context);
        //检查版本更新
        VersionUpdateManager.getDefault().checkVersion(context);
    }

    /**
     * The built-in path has nothing to initialize, so it posts code 1 through XXSDK, which reaches
     * the game as onInitResult(1); other channels initialize their own SDK, which reports back
     * through the listener.
     */
    private void init(Activity context) {
        if (isXinxin()) {
            XXSDK.getInstance().onResult(1, "init success");
        } else {
            XXSDK.getInstance().init(context);
        }
    }

    /**
     * Asks the current DOMAIN for its config and loops until a domain answers with domain_status 1
     * or every known domain has failed; each path ends in sdkInit exactly once per successful
     * round. The progress dialog covers each attempt.
     */
    private void getDomain(final Activity context, final Bundle savedInstanceState) {
        // 获取域名
        XxHttpUtils.getInstance().postBASE_URL().addDo("update")
                .isShowprogressDia(true, context, "初始化中....")
                .build()
                .execute(new CallBackAdapter<DomainConfigBean>(DomainConfigBean.class) {
                    @Override
                    protected void onNext(DomainConfigBean data) {
                        // Kept so that sdkInit can read gamenotice and gamedict after this
                        // callback.
                        domainConfigBean = data;
                        // 预加载红包图标
                        preloadRedPacketIcon(context, data);

                        // Any domain_status other than 1 moves DOMAIN and GAMEDOMAIN to the first
                        // listed entry and asks again. With list [A, B] and status 0, the next
                        // update goes to A. The code assumes a non-null list has at least one
                        // entry.
                        if (data.getDomain_list() != null) {
                            if (data.getDomain_status() == 1) {
                                sdkInit(context, savedInstanceState);
                            } else {
                                BaseService.getInstance().DOMAIN = data.getDomain_list().get(0);
                                BaseService.getInstance().GAMEDOMAIN = data.getDomain_list().get(0);
                                getDomain(context, savedInstanceState);
                            }
                            // Persisted in two stores so that onError can fall back on them when
                            // the update call fails on a later launch.
                            DomainUtils.setDomainUrls(context, data.getDomain_list());
                            SPUtils.putList(context, "DOMAIN_LIST", data.getDomain_list());
                        } else {
                            sdkInit(context, savedInstanceState);
                        }
                        //混服sdk
                        XxBaseInfo.MIXED_SDK_URL = data.getMixed_sdk_url();
                        //验证游戏用户协议和隐私政策
                        XxBaseInfo.gAgreementChecked = data.getAgreement_checked();
                        //游戏用户协议
                        if (!TextUtils.isEmpty(data.getAgreement_url()))
                            BaseService.USER_AGREEMENTURL = data.getAgreement_url();

                        //心跳
                        try {
                            // use_heart of 1 gives SDK_SESSION_SWITCH false, and any other value
                            // true; heart_time is in seconds and becomes milliseconds, so 30
                            // becomes 30000.
                            boolean isCloseHeart = data.getUse_heart() != 1;
                            JSONObject obj = new JSONObject();
                            obj.put("SDK_SESSION_SWITCH", isCloseHeart);
                            obj.put("SDK_SESSION_TIME", data.getHeart_time() * 1000L);
                            DataReportUtils.getDefault().onReport("SDK_SESSION_SWITCH", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(int code, String s) {
                        // Stored domains from either store are appended to DOMAINS, which
                        // therefore grows with each failure; the LinkedHashSet below removes the
                        // repeats while keeping first-seen order, so the index still points at the
                        // same entries.
                        if (SPUtils.getList(context, "DOMAIN_LIST") != null && SPUtils.getList(context, "DOMAIN_LIST").size() > 0) {
                            BaseService.getInstance().getDOMAINS().addAll(SPUtils.getList(context, "DOMAIN_LIST"));
                        } else if (DomainUtils.getDomainUrls(context) != null && DomainUtils.getDomainUrls(context).size() > 0) {
                            BaseService.getInstance().getDOMAINS().addAll(DomainUtils.getDomainUrls(context));
                        }

                        ArrayList<String> dataList = BaseService.getInstance().getDOMAINS();
                        //list 去重复
                        LinkedHashSet<String> set = new LinkedHashSet<>(dataList);
                        //转list
                        ArrayList<String> doMainUrls = new ArrayList<>(set);

                        // Walks the deduplicated list once. With DOMAINS [A] and stored [A, B, C],
                        // the list is [A, B, C]: failures on A, B and C move the index from 0 to 1
                        // and 2, and then sdkInit runs on C. The index is never reset, so a second
                        // initSDK in the same process starts where this one stopped.
                        if (doMainUrls.size() > 0 && DOMAINS_CURRENT_INDEX < doMainUrls.size() - 1) {
                            DOMAINS_CURRENT_INDEX++;
                            BaseService.getInstance().DOMAIN = doMainUrls.get(DOMAINS_CURRENT_INDEX);
                            BaseService.getInstance().GAMEDOMAIN = doMainUrls.get(DOMAINS_CURRENT_INDEX);
                            getDomain(context, savedInstanceState);
                            Log.e("xinxin", "doMainUrls:" + doMainUrls.get(DOMAINS_CURRENT_INDEX));
                        } else {
                            sdkInit(context, savedInstanceState);
                        }
                    }
                });
    }


    /**
     * The icon is fetched only when event info exists and its status is true; the whole config is
     * saved as INITDATA whether or not that is so.
     */
    private void preloadRedPacketIcon(Activity context, DomainConfigBean data) {
        //预加载
        if (data.getEventInfo() != null && data.getEventInfo().isStatus()) {//status为true时，才请求网络
            //缓存图片
            Glide.with(context).load(data.getEventInfo().getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter().preload();
        }
        //保存活动和公告所有数据
        SPUtils.put(context, "INITDATA", JsonUtils.toJson(data));
    }

    private int DOMAINS_CURRENT_INDEX = 0;

    /**
     * Encrypts the device environment report with XXRSAUtils' default key, URL-encodes it and
     * stores it in gDes for later requests. Any failure is only logged, and gDes then keeps its
     * previous value.
     */
    private void initSafeManager(Context context) {
        try {
            SafeManager.env(context, new SafeManager.CallBack() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    LogUtil.i(jsonObject.toString());
                    String gData = XXRSAUtils.encryptWithDefault(jsonObject.toString());
                    try {
                        XxBaseInfo.gDes = URLEncoder.encode(gData, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Confirming the dialog finishes the activity and then ends the whole process with
     * System.exit(0).
     */
    private void showErrorDialog(final Activity context, String title, String content) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
                System.exit(0);
            }
        }).show();
    }


    /**
     * Sends activation at most once per gAppId: the xinxinflag preference becomes "yes" after both
     * success and error, so a failed call is not retried. When there is no network nothing is
     * stored, and the next launch tries again. des_data stays empty if encryption throws.
     */
    public void activateReport(Context context) {
        JSONObject obj = new JSONObject();
        String des_data = "";
        try {
            obj.put("root", SafeManager.isRoot());
            des_data = URLEncoder.encode(XXRSAUtils.encryptWithDefault(obj.toString()), "utf-8");
            LogUtil.i("isr:" + SafeManager.isRoot());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Concatenation with "" turns any stored type, including a non-String, into text before
        // the comparison with "yes".
        Object flag = SPUtils.get(context, "xinxinflag" + XxBaseInfo.gAppId, "no");
        if (!"yes".equals("" + flag)) {
            if (Util.isNetworkConnected(context)) {
                XxHttpUtils.getInstance()
                        .post()
                        .url(BaseService.getInstance().BASE_ACTIVATE_URL())
                        .addParams("gid", XxBaseInfo.gAppId)
                        .addParams("aid", "")
                        .addParams("sid", "")
                        .addParams("type", "1")
                        .addParams("step", "3")
                        .addParams("rand", "")
                        .addParams("cplaceid", "")
                        .addParams("referer", "")
                        .addParams("ref", "")
                        .addParams("imei", Util.getDeviceParams(XxBaseInfo.gContext))
                        .addParams("model", SystemUtil.getSystemModel())
                        .addParams("os", "android")
                        .addParams("uid", "")
                        .addParams("des_data", des_data)
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onError(int code, String s) {
                                LogUtil.e("activateReport onError： " + s);
                                SPUtils.put(context, "xinxinflag" + XxBaseInfo.gAppId, "yes");
                                PointUtils.getBurialPonit("activate", "");
                            }

                            @Override
                            protected void onNext(BaseData data) {
                                SPUtils.put(context, "xinxinflag" + XxBaseInfo.gAppId, "yes");
                                PointUtils.getBurialPonit("activate", "");
                            }
                        });
            }
        }
    }

    /**
     * Sends the current user's id and token; with no user, both go out as empty strings. The
     * returned state is kept in XxBaseInfo.isHaveAccountUpgrade, and errors are only logged.
     */
    protected void chackAccountUpgrade() {

        String uid = "";
        String phpsessid = "";
        if (XXSDK.getInstance().getUser() != null) {
            uid = XXSDK.getInstance().getUser().getUserID() + "";
            if (!TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
                phpsessid = XXSDK.getInstance().getUser().getToken();
            }
        }
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("accountUp")
                .addParams("type", "1")
                .addParams("phpsessid", phpsessid)
                .addParams("uid", uid)
                .build()
                .execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
                    @Override
                    protected void onError(int code, String s) {
                        Log.e("xinxin", "chackAccountUpgrade onError： " + s);
                    }

                    @Override
                    protected void onNext(ChackAccountUpgradeBean bean) {
                        XxBaseInfo.isHaveAccountUpgrade = bean.getState();
                    }
                });
    }

    /**
     * A show value of 1 opens the announcement: as a web page at MIXED_SDK_URL (set in getDomain)
     * when MethodConstant.SLG_SDK_URL() is true, otherwise as a dialog on the gContext activity.
     * It is requested by the login entry points and again after a successful auth.
     */
    private void startAnnouncementDia() {
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("news")
                .addParams("device_id", Util.getDeviceParams(XXSDK.getInstance().getContext()))
                .addParams("userName", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUsername())
                .build()
                .execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
                    @Override
                    protected void onNext(ShowPopImgData data) {
                        //0是不弹  1是弹    判断公告是否弹出
                        if (data.getShow() == 1) {
                            if (MethodConstant.SLG_SDK_URL()) {
                                XxWebActivity_redpacket.startAct(XxBaseInfo.gContext, XxBaseInfo.MIXED_SDK_URL, MethodConstant.NOTIC);
                            } else {
                                new XxNoticeBeforeLoginDialog().show(((Activity) XxBaseInfo.gContext).getFragmentManager(), data.getUrl());
                            }
                        }
                    }
                });
    }

    /**
     * Reads the game id, key and channel from manifest meta-data into XxBaseInfo; a channel of 0
     * is replaced by 67. gSessionObj is cleared so that no earlier session carries over.
     */
    private void setAppInfo(Activity context) {
        //游戏 id
        XxBaseInfo.gAppId = XXHttpUtils.getIntFromMateData(context, "XINXIN_GAME_ID") + "";
        //游戏 key
        XxBaseInfo.gAppKey = XXHttpUtils.getStringFromMateData(context, "XINXIN_APP_KEY");
        XxBaseInfo.gContext = context;
        // 渠道标识
        XxBaseInfo.gChannelId = (XXHttpUtils.getIntFromMateData(context, "XINXIN_CHANNELID") == 0 ? 67 : XXHttpUtils.getIntFromMateData(context, "XINXIN_CHANNELID")) + "";
        XxBaseInfo.gSessionObj = null;

        // SDK_ENTER_BY_URL is set only when addRInfo returns a positive id for the string resource
        // XX_SDK_ENTER_BY_URL; it is never cleared here.
        if (XxUtils.addRInfo(context, "string", "XX_SDK_ENTER_BY_URL") > 0) {
            XxBaseInfo.SDK_ENTER_BY_URL = true;
        }

        LogUtil.i("gAppId " + XxBaseInfo.gAppId);
        // Only whether the key is set is logged, never its value.
        LogUtil.i("gAppKey " + (TextUtils.isEmpty(XxBaseInfo.gAppKey) ? "empty" : "set"));
        LogUtil.i("gChannelId " + XxBaseInfo.gChannelId);
    }


    /**
     * The signature is the MD5 of appId, the current second and channelId, and the time is sent on
     * its own. The reply's platform becomes mLoginPlatformFlag before isXinxin is read, so with
     * channel 5 a platform of "1" leads to xinxinLogin, while "0" leads to XinxinUser.login.
     */
    private void getLoginType(final Activity context) {
        XxHttpUtils.getInstance().post()
                .url(BaseService.getInstance().Login_Pay_Type())
                .addDo("login")
                .overWriteSign(MD5.getMD5String(XxBaseInfo.gAppId + System.currentTimeMillis() / 1000 + XxBaseInfo.gChannelId))
                .overWriteTime((System.currentTimeMillis() / 1000) + "")
                .isShowprogressDia(true, context, "初始化中...")
                .addParams("json", "1")
                .addParams("platform", XxBaseInfo.gChannelId)
                .build()
                .execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {
                    @Override
                    protected void onNext(WxPlatform data) {
                        startAnnouncementDia();

                        mLoginPlatformFlag = data.getPlatform();
                        if (isXinxin()) {
                            xinxinLogin(context);
                        } else {
                            XinxinUser.getInstance().login();
                        }
                    }

                    @Override
                    protected void onError(int code, String s) {
                        Log.e("xinxin", "getLoginType" + s + "ret" + code);
                        SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail" + code + s);
                        // A failure only shows the tip dialog; the user has to call sdkLogin again
                        // to retry.
                        showTipDialog(context);
                    }
                });
    }

    private void getConfig(final Activity context){
        // Calls without an activity do nothing, since the float window needs one to attach to.
        if(context == null)return;
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", (XxBaseInfo.gSessionObj != null && XxBaseInfo.gSessionObj.getUname() != null) ? XxBaseInfo.gSessionObj.getUname() : "")
                .build()
                .execute(new CallBackAdapter<LoginConfigBean>(LoginConfigBean.class) {
                    @Override
                    protected void onNext(LoginConfigBean data) {
                        // data.getData() is dereferenced directly; the float window starts only
                        // when float_window equals 1.
                        if (data.getData().getFloat_window() == 1) {
                            //显示悬浮框
                            XxFloatView.getInstance().setConfig(data.getData());
                            XxFloatView.getInstance().startFloatView(context);
                        }
                    }

                    @Override
                    protected void onError(int code, String s) {

                    }
                });
    }
    private void showTipDialog(Activity context) {
        // isDestroyed exists only from API 17, so older devices skip the lifecycle check and show
        // the dialog whatever state the activity is in.
        if (Build.VERSION.SDK_INT >= 17) {
            if (context == null || context.isFinishing() || context.isDestroyed()) return;
        }
        // Both buttons have empty handlers, so the dialog only informs the user.
        DialogManager.getDefault().showCommonDialog(context, "登录提示", "登录异常，请稍后再试", true, false, true, new ClickCallback() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    public AuthenticationCallBack getAuthenticationCallBack() {
        return authenticationCallBack;
    }

    /**
     * Relays the real-name result to the callback registered by sdkForceVerify; with no callback
     * registered it does nothing.
     */
    public void setAuthenticationSucc(int requestCode, String val) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatSucc(requestCode, val);
        }

    }

    public void setAuthenticationFail(int requestCode, String val) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatError(requestCode, val);
        }
    }

    public void setBindPhoneCallBack(BindPhoneCallBack phoneCallBack) {
        this.bindPhoneCallBack = phoneCallBack;
    }

    public BindPhoneCallBack getBindPhoneCallBack() {
        return bindPhoneCallBack;
    }

    /**
     * Relays the phone-binding result to the callback registered by sdkBindPhone; with no callback
     * registered it does nothing.
     */
    public void setBindPhoneSucc(int requestCode, String val) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneSucc(requestCode, val);
        }

    }

    public void setBindPhoneFail(int requestCode, String val) {
        if (bindPhoneCallBack != null) {
            bindPhoneCallBack.bindPhoneError(requestCode, val);
        }
    }

    public void sdkLogin(final Activity context) {
        // Calls within 300 ms of each other are ignored, so double taps do not start two login
        // flows.
        if (IsFastClickUtils.isFastClick(300L)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }
        // The built-in path logs in directly; other channels first ask the server which platform
        // to use.
        if (isXinxin()) {
            xxLogin(context);
        } else {
            getLoginType(context);
        }
    }

    public void sdkBindPhone(final Activity context, BindPhoneCallBack callBack) {
        //绑定手机
        if (isXinxin()) {
            // The binding dialog is added through commitAllowingStateLoss, so it can still be
            // shown after the activity has saved its state.
            FragmentManager fragmentManager = context.getFragmentManager();
            XxBindingPhoneDialog mBindingPhoneDialog = new XxBindingPhoneDialog();
            if (!mBindingPhoneDialog.isAdded() && !mBindingPhoneDialog.isVisible() && !mBindingPhoneDialog.isRemoving() && mBindingPhoneDialog.getTag() == null) {
                fragmentManager.beginTransaction().add(mBindingPhoneDialog, "XxBindingPhoneDialog").commitAllowingStateLoss();
            }
        } else {
            XinxinUser.getInstance().bindPhone();
        }
        // The callback is stored after the dialog or channel call is started; setBindPhoneSucc and
        // setBindPhoneFail read the field when they run.
        setBindPhoneCallBack(callBack);
    }

    public void sdkForceVerify(final Activity context, AuthenticationCallBack callBack) {
        //实名认证
        if (isXinxin()) {
            // Same pattern as phone binding, but it shows the real-name dialog, and its result
            // comes back through setAuthenticationSucc and setAuthenticationFail.
            FragmentManager fragmentManager = context.getFragmentManager();
            XxAuthenticationDialog mAuthenticationDia = new XxAuthenticationDialog();
            if (!mAuthenticationDia.isAdded() && !mAuthenticationDia.isVisible() && !mAuthenticationDia.isRemoving() && mAuthenticationDia.getTag() == null) {
                fragmentManager.beginTransaction().add(mAuthenticationDia, "XxAuthenticationDialog").commitAllowingStateLoss();
            }
        } else {
            XinxinUser.getInstance().forceVerify();
        }
        setAuthenticationCallBack(callBack);
    }

    private void xxLogin(final Activity context) {
        startAnnouncementDia();
        // Resets any "1" left by an earlier getLoginType reply; isXinxin stays true here through
        // the channel check.
        mLoginPlatformFlag = THIRDPLATFORM;
        xinxinLogin(context);
    }

    private void xinxinLogin(final Activity context) {
        XxLoginControl.getInstance().login(context, false, "");
    }


    /**
     * Calls within 1000 ms are ignored, and payParams must be non-null because its toString is
     * logged. The order server may answer with an anti-indulgence popup (is_sm_pop 1) instead of
     * an order; otherwise the order id, extension, notify URL and discount are copied into
     * payParams before doPay.
     */
    public void sdkPay(final Activity activity, final XXPayParams payParams) {

        if (IsFastClickUtils.isFastClick(1000L)) {
            Log.e("xinxin", "多次点击，返回...................");
            return;
        }

        Log.d("xinxin", "XXPayParams=sdkPay=" + payParams.toString());

        if (!isGetOreder) {
            this.mPayParams = payParams;
            isGetOreder = true;
            XXOrderUtils.getdefault().getOrder(activity, payParams, new XXOrderUtils.OrderCallback() {
                @Override
                public void getOrderSuccess(Order order) {
                    isGetOreder = false;
                    if (order.getData().getIs_sm_pop() == 1) {
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(activity, order.getData().getSm_buttons(), order.getData().getSm_message());
                    } else {
                        payParams.setOrderID(order.getData().getOi());
                        payParams.setExtension(order.getData().getExtension());
                        payParams.setNtfUrl(order.getData().getNtfUrl());
                        payParams.setDiscount(order.getData().getDiscount());
                        doPay(activity, payParams);
                        PointUtils.getBurialPonit("get_oi_success", "");
                    }
                }

                @Override
                public void getOrderFail(int code, String msg) {
                    isGetOreder = false;
                    // The toast is posted to the UI thread because this callback may not run on
                    // it; any exception while posting is only logged.
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                ToastUtils.toastShow(activity, "下单失败，请重试");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onErrorBySm(Order order) {
                    // An order rejected for real-name reasons releases the guard and shows the
                    // server's message only when is_sm_pop is 1.
                    isGetOreder = false;
                    if (order.getData().getIs_sm_pop() == 1) {
                        DialogManager.getDefault().showPreventIndulgenceTipsDialog(activity, order.getData().getSm_buttons(), order.getData().getSm_message());
                    }

                }
            });
        } else {
            // Shown while isGetOreder is still true from an earlier order request.
            ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
        }
    }

    private void doPay(Activity activity, XXPayParams params) {
        this.mPayParams = params;
        // The same seconds value feeds both the time parameter and the sign, which is the MD5 of
        // gAppKey followed by that time.
        long mCurrentTimeMillis = System.currentTimeMillis() / 1000;
        String sing_pay_type = MD5.getMD5String(XxBaseInfo.gAppKey + mCurrentTimeMillis);
        // getUser() is dereferenced for uname, so a user must be logged in before doPay runs.
        XxHttpUtils.getInstance()
                .post()
                .url(BaseService.getInstance().Login_Pay_Type())
                .isShowprogressDia(true, activity)
                .addDo("pay")
                .addParams("json", "1")
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("platform", XxBaseInfo.gChannelId)
                .addParams("time", mCurrentTimeMillis + "")
                .addParams("sign", sing_pay_type)
                .addParams("version", XxBaseInfo.gVersion)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(activity))
                .addParams("site_id", CommonFunctionUtils.getSiteId(activity))
                .addParams("uname", XXSDK.getInstance().getUser().getUsername())
                .build()
                .execute(new CallBackAdapter<PaySwtichBean>(PaySwtichBean.class) {

                    @Override
                    protected void onNext(PaySwtichBean data) {
                        // The price limit is checked only after the server replies, so an
                        // oversized order still makes the pay-type request before it is refused.
                        if (params.getPrice() > mMaxPrice) {
                            ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
                            return;
                        }

                        // Only non-built-in channels whose server platform is "0" use the
                        // channel's own payment; everything else goes to XxControlCenter with the
                        // platform string passed through unchanged.
                        if (!isXinxin() && THIRDPLATFORM.equals(data.getPlatform())) {
                            XinxinPay.getInstance().pay(params);
                        } else {
                            tanwanPay(activity, params, data.getPlatform());
                        }
                        PointUtils.getBurialPonit("get_pay_success", "");
                    }

                    @Override
                    protected void onError(int code, String s) {
                        ToastUtils.toastShow(activity, s);
                        PointUtils.getBurialPonit("get_pay_failed", "");
                    }
                });
    }

    /*
     * @pltType 0 第三方支付    1 TW支付
     * */
    private void tanwanPay(final Activity activity, XXPayParams payParams, String pltType) {

        // Payment results come back later through onActivityResult and payActivityResult, or
        // through the listener.
        XxControlCenter.getInstance().pay(activity, payParams, pltType);

    }

    public void sdkExit(Activity context) {
        Log.i("xinxin", "exit");
        // isSupportExit is false whenever isXinxin is true, so on the built-in path code 34 goes
        // through the listener and reaches the game as onExitResult(true); other channels run
        // their own exit.
        if (isXinxin() && !isSupportExit()) {
            Log.i("xinxin", "onResultExit");
            XXSDK.getInstance().onResult(34, "exit success");
        } else {
            Log.i("xinxin", "isSupportExit");
            XinxinUser.getInstance().exit();
        }
    }

    public void sdkLogout(final Activity context) {
        Log.i("xinxin", "logout");
        //登出
        if (!isXinxin()) {
            XinxinUser.getInstance().logout();
        } else {
            // A successful unLogin posts code 8, so the listener clears auto-login, the float
            // window and the user; the stored game_usr_info is then removed as well. A failure
            // only shows the server message.
            ServicesUtil.unLogin(context, new UnLoginServiceCallback() {


                @Override
                public void onNext() {
                    XXSDK.getInstance().onResult(8, "logout success");
                    SPUtils.remove(context, "game_usr_info");
                    setUserInfoNull();
                }

                @Override
                public void onError(int code, String s) {
                    ToastUtils.toastShow(context, s);
                }
            });
        }
    }

    /**
     * Asks the channel SDK whether it handles exit; the built-in path always answers false.
     */
    private boolean isSupportExit() {
        if (!isXinxin()) {
            return XinxinUser.getInstance().isSupport("exit");
        }
        return false;
    }

    /**
     * Every field is blanked before XXSDK drops the user, so code that still holds the same user
     * object sees it as logged out.
     */
    public void setUserInfoNull() {
        if (XXSDK.getInstance().getUser() != null) {
            XXSDK.getInstance().getUser().setExtension(null);
            XXSDK.getInstance().getUser().setSdkUserID(null);
            XXSDK.getInstance().getUser().setSdkUsername(null);
            XXSDK.getInstance().getUser().setSuc(false);
            XXSDK.getInstance().getUser().setToken(null);
            XXSDK.getInstance().getUser().setUserID(0);
            XXSDK.getInstance().getUser().setUsername(null);
            XXSDK.getInstance().setUserNull();
        }
    }


    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only while the built-in pay dialog is marked as showing and the built-in path is
        // active; otherwise XXSDK alone handles the result.
        if (!Constants.TWPAYDIALOGSHOWING) {
            return;
        } else if (!isXinxin()) {
            return;
        }

        if (data == null) {
            Log.i("xinxin", "data == null");
            return;
        }
        String message = "";
        // The result is read from resultCode and, when that is empty, from pay_result.
        String respCode = data.getStringExtra("resultCode");
        Log.i("xinxin", "requestCode : " + requestCode);
        Log.i("xinxin", "resultCode : " + resultCode);
        Log.i("xinxin", "respCode : " + respCode);
        // The success, cancel and fail checks below ignore case, but NOTPAY must match exactly.
        // The empty check comes before equals, so a missing value is treated as a cancel rather
        // than throwing.
        if (TextUtils.isEmpty(respCode)) {
            respCode = data.getStringExtra("pay_result");
        }
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            message = "支付成功";
            XXSDK.getInstance().onResult(10, "pay success");
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
            // Reached for "cancel", for an empty or missing value, or for NOTPAY, for example a
            // data intent with neither extra set.
            XXSDK.getInstance().onResult(33, "pay cancel");
            message = "支付取消";
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
            XXSDK.getInstance().onResult(11, "pay fail");
            message = "支付失败";
        }
        // Posted for every result that gets this far; an unrecognised value sends no code to XXSDK
        // but still posts the event with an empty message.
        EventBus.getDefault().post(new PayResultEvent(10032, message));


    }

    public String getWxAppId(Context context) {

        // The resource is looked up through the application, and the id found there is read
        // through the given context; an empty string means no such resource is defined.
        if (XxUtils.addRInfo(XXSDK.getInstance().getApplication(), "string", "XX_WX_APPID") > 0) {
            return context.getString(XxUtils.addRInfo("string", "XX_WX_APPID"));
        }

        return "";
    }

    /**
     * 是否走自有渠道（含登录平台标识）
     */
    public boolean isXinxin() {

        // Fills gChannelId if setAppInfo has not yet run, using the same default of 67 for 0. It
        // is true for channel "1" or "67", when the resource CHANNEL_SDK_USE_XINXIN exists, or
        // when the login platform flag is "1", and it rereads the resource on every call.
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(
                    XXSDK.getInstance().getApplication(), "XINXIN_CHANNELID");
            XxBaseInfo.gChannelId = Integer
                    .toString(channelId == 0 ? 67 : channelId);
        }
        int mCheck = XxUtils.addRInfo(XXSDK.getInstance().getApplication(),
                "string", "CHANNEL_SDK_USE_XINXIN");
        return XxBaseInfo.gChannelId.equals("1")
                || XxBaseInfo.gChannelId.equals("67")
                || mCheck > 0 || mLoginPlatformFlag.equals("1");
    }

    public boolean isXinXin() {

        // Same test as isXinxin without the login platform flag, so the answer depends only on the
        // channel and resources and not on a server reply.
        if (TextUtils.isEmpty(XxBaseInfo.gChannelId)) {
            int channelId = XXHttpUtils.getIntFromMateData(
                    XXSDK.getInstance().getApplication(), "XINXIN_CHANNELID");
            XxBaseInfo.gChannelId = Integer
                    .toString(channelId == 0 ? 67 : channelId);
        }
        int mCheck = XxUtils.addRInfo(XXSDK.getInstance().getApplication(),
                "string", "CHANNEL_SDK_USE_XINXIN");
        // Channel "1" or "67", or a positive id from addRInfo, selects the built-in path.
        return  XxBaseInfo.gChannelId.equals("1")
                || XxBaseInfo.gChannelId.equals("67")
                || mCheck > 0;
    }


    //下面的是生命 周期

    private void onCreate(Bundle savedInstanceState) {
        // Called from initsdk with the Bundle given to initSDK; the public onCreate(Activity)
        // below only logs.
        XXSDK.getInstance().onCreate(savedInstanceState);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The pay result is checked before XXSDK sees the intent, so built-in pay codes reach the
        // listener before XXSDK's own handling runs.
        payActivityResult(requestCode, resultCode, data);

        XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {

        XXSDK.getInstance().onStart();
    }

    public void onCreate(Activity gContext) {
        Log.i("xinxin", "LogReportSDK: onCreate");
    }

    /**
     * The log reporter follows the activity lifecycle alongside XXSDK, using the pause, resume and
     * destroy reports below.
     */
    public void onPause() {
        XXSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    public void onResume() {
        XXSDK.getInstance().onResume();
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onNewIntent(Intent intent) {
        XXSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        XXSDK.getInstance().onStop();
    }

    public void onDestroy() {
        XXSDK.getInstance().onDestroy();
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onRestart() {
        XXSDK.getInstance().onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        XXSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        XXSDK.getInstance().onSaveInstanceState(savedInstanceState);
    }
    public void onWindowFocusChanged(boolean isFocus) {
        XXSDK.getInstance().onWindowFocusChanged(isFocus);
    }
}
