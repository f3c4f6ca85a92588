/*
 * Connects the YSDK platform SDK to the XXSDK host. init forwards activity lifecycle events to
 * YSDK, registers listeners and a second-verification callback, then marks the adapter inited.
 * login first tries YSDK's stored login record and opens ChooseLoginTypeActivity only when that
 * record is unusable. A usable record goes through letUserLogin, which stores its tokens in fields
 * and hands a JSON ticket to XXSDK. pay builds a YsdkPayBean from those tokens and the metadata
 * read in getParams, then starts a balance query; payByYsdk and payByBalance reuse that bean, so
 * they depend on pay having run first.
 */
package com.a.b.c.b;

import android.content.Intent;
import android.util.Log;

import com.a.b.c.b.bean.YsdkPayBean;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zennolio.game.sdk.XXActivityCallbackAdapter;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.callback.XxTwiceLoginCallback;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.statistics.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class Tsdk extends TwSDKAdapter {

    private static Tsdk mInstance ;
    private UserLoginRet mRet;
    public static final int REQ_TYPE_QUERY = 1;
    public static final int REQ_TYPE_CHARGE = 2;
    public final static int LOGIN_TYPE_QQ = 1;
    public final static int LOGIN_TYPE_WX = 2;


    private Tsdk() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. YSDKApiManager
     * and the listeners set up in init all reach the same cached tokens and state through it.
     */
    public static Tsdk getInstance(){
        if (mInstance==null){
            mInstance=new Tsdk();
        }
        return mInstance;
    }

    public UserLoginRet getmRet() {
        return mRet;
    }

    public void setmRet(UserLoginRet mRet) {
        this.mRet = mRet;
    }

    /**
     * letUserLogin fills these and initPay reads them. They stay null until a login record has
     * been accepted, so a pay before any login puts nulls into the bean.
     */
    private String accessToken;
    private String openId;
    private String openKey;
    private String payToken;
    /**
     * Only a WeChat login overwrites this. A QQ login leaves whatever value it already held, which
     * starts out empty.
     */
    private String refreshToken = "";
    private String pf;
    private String pfKey;
    /**
     * getParams reads these from the app's manifest metadata, and initPay copies them into each
     * payment bean.
     */
    private int ratio;
    private Boolean fixedPay;
    private String coinIconName;
    private String zoneID;
    private boolean multiServers;
    private String queryUrl,payUrl;

    private XXPayParams payData ;

    @Override
    public void getParams(XXSDKParams values) {
        Log.i("xinxin", "s get params");
        // Each value is read from a manifest metadata key through XXHttpUtils.
        fixedPay = XXHttpUtils.getBooleanFromMateData(XXSDK.getInstance().getContext(),"WG_FIXEDPAY");
        coinIconName = XXHttpUtils.getStringFromMateData(XXSDK.getInstance().getContext(), "WG_COIN_ICON_NAME");
        multiServers = XXHttpUtils.getBooleanFromMateData(XXSDK.getInstance().getContext(), "WG_MULTI_SERVERS");
        // init reads both URLs again at its end, so after init runs the values in use are the ones
        // init read.
        queryUrl = BaseService.getInstance().YSDK_QUERY_URL();
        payUrl = BaseService.getInstance().YSDK_PAY_URL();
        ratio = XXHttpUtils.getIntFromMateData(XXSDK.getInstance().getContext(), "WG_RATIO");

        Log.i("xinxin", "fixedPay : " + fixedPay);
        Log.i("xinxin", "coinIconName : " + coinIconName);
        Log.i("xinxin", "multiServers : " + multiServers);
        Log.i("xinxin", "ratio : " + ratio);
    }


    /**
     * Nothing in this class changes it, so init always passes the launching intent to YSDK.
     */
    private boolean isNeedNewIntent = true;

    @Override
    public void init() {
        super.init();
        // Forwards each host activity callback to the matching YSDKApi call. onDestroy also ends
        // the anti-addiction game session before destroying YSDK.
        XXSDK.getInstance().setActivityCallback(new XXActivityCallbackAdapter(){

            @Override
            public void onStop() {
                Log.i("xinxin","YSDKApi.onStop");
                YSDKApi.onStop(XXSDK.getInstance().getContext());
            }

            @Override
            public void onResume() {
                Log.i("xinxin","YSDKApi.onResume");
                YSDKApi.onResume(XXSDK.getInstance().getContext());
            }

            @Override
            public void onRestart() {
                Log.i("xinxin","YSDKApi.onRestart");
                YSDKApi.onRestart(XXSDK.getInstance().getContext());
            }

            @Override
            public void onPause() {
                Log.i("xinxin","YSDKApi.onPause");
                YSDKApi.onPause(XXSDK.getInstance().getContext());
            }

            @Override
            public void onNewIntent(Intent intent) {
                Log.i("xinxin","YSDKApi.onNewIntent");
                YSDKApi.handleIntent(intent);
            }

            @Override
            public void onDestroy() {
                Log.i("xinxin","YSDKApi.onDestroy");
                YSDKApi.setAntiAddictGameEnd();
                YSDKApi.onDestroy(XXSDK.getInstance().getContext());
            }



            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.i("xinxin","YSDKApi.onActivityResult");
                YSDKApi.onActivityResult(requestCode, resultCode, data);
            }
        });
        // When XXSDK reports a failed second authentication, the adapter logs out.
        XXSDK.getInstance().setTwTwiceLoginCallback(new XxTwiceLoginCallback() {
            @Override
            public void onAuthFail() {
                Log.i("xinxin","onAuthFail");
                logout();
            }
        });
        Log.i("xinxin", "s init sdk");

        // YSDK receives onCreate before it gets the launch intent and before any listener is
        // registered.
        YSDKApi.onCreate(XXSDK.getInstance().getContext());
        if (isNeedNewIntent) {
            Log.i("xinxin","YSDKApi.handleIntent");
            YSDKApi.handleIntent(XXSDK.getInstance().getContext().getIntent());
        }

        // One YSDKCallback instance acts as the user, crash-report, anti-addiction and
        // registration-window listener.
        YSDKCallback yBack  = new YSDKCallback() ;
        YSDKApi.setUserListener(yBack);
        YSDKApi.setBuglyListener(yBack);
        YSDKApi.setAntiAddictListener(yBack);
        YSDKApi.setAntiRegisterWindowCloseListener(yBack);
        // Handles the result of the second verification. logout() returns early unless the state
        // is logined, so YSDKApi.logout is also called directly. Clearing mRet makes the next
        // login() read a fresh record. On success the state becomes logined.
        XXSDK.getInstance().setLoginForResultListern(new LoginForResultListern() {
            @Override
            public void onError(int errorCode, String msg) {
                Log.e("xinxin","二次验证失败回到到ysdk");
                logout();
                YSDKApi.logout();
                mRet = null;
            }

            @Override
            public void onSucceed(XxUser user) {
                Log.e("xinxin","二次验证成功回到到ysdk");
                state = SDKState.StateLogined;
            }
        });
        // Reports result code 1 to XXSDK and then resumes YSDK.
        state = SDKState.StateInited;
        XXSDK.getInstance().onResult(1, "init success");
        Log.i("xinxin", "init success");
        YSDKApi.onResume(XXSDK.getInstance().getContext());
        queryUrl = BaseService.getInstance().YSDK_QUERY_URL();
        payUrl = BaseService.getInstance().YSDK_PAY_URL();
        Log.i("xinxin", "queryUrl : " + queryUrl);
        Log.i("xinxin", "payUrl : " + payUrl);
    }


    @Override
    protected String getThirdLoginParam(String openId,String accessToken) {
        JSONObject json = new JSONObject() ;
        try {
            json.put("openid",openId);
            json.put("access_token",accessToken);
            json.put("uuid",Util.getDeviceParams(XXSDK.getInstance().getContext()));
            json.put("agent_id", CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()));
            json.put("site_id",CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()));
        }catch (Exception e){
            e.printStackTrace();;
        }
        return json.toString() ;
    }

    @Override
    public void login() {
        super.login();
        Log.i("xinxin", "s login sdk");
        // 没有可用的登录记录时，打开登录方式选择界面
        if (!checkIsAutoLogin(mRet)) {
            startLoginActivity();
        }
    }



    /**
     * Calls YSDKApi.login only when no platform is recorded. If the requested platform is already
     * the recorded one, nothing happens. If the other platform is recorded, result code 5 is sent
     * with a prompt to tap again. For example, loginType 1 with a stored WX record sends code 5.
     * Unknown loginType values do nothing.
     */
    public void login(int loginType) {
        ePlatform platform = getPlatform();
        Log.i("xinxin", "loginType : 1:QQ，2:wx ： " +loginType);
        Log.i("xinxin", "platform :  " +platform);

        switch (loginType) {
            case LOGIN_TYPE_QQ:
                switch (platform){
                    case QQ:
                        break;
                    case None:
                        Log.i("xinxin", "user qq");
                        YSDKApi.login(ePlatform.QQ);
                        break;
                    default:
                        XXSDK.getInstance().onResult(5, "请重新点击QQ登录");
                        break;
                }
                break;
            case LOGIN_TYPE_WX:
                switch (platform){
                    case None:
                        Log.i("xinxin", "user wx");
                        YSDKApi.login(ePlatform.WX);
                        break;
                    case WX:
                        break;
                    default:
                        XXSDK.getInstance().onResult(5, "请重新点击微信登录");
                        break;
                }
                break;
        }
    }


    /**
     * 尝试自动登录
     */
    private boolean checkIsAutoLogin(UserLoginRet ret) {
        if (ret == null) {
            ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
        }
        Log.e("xinxin", "checkIsAutoLogin , ret flag is " + ret.flag);
        return LoginRet(ret);
    }

    /**
     * 此处拦截部分错误码 ，接受登录逻辑
     */
    private boolean LoginRet(UserLoginRet ret) {
        Log.i("xinxin", "auto ret.flag : " + ret.flag);
        switch (ret.flag) {
            // 这两个返回码继续登录流程
            case 0:
            case 3103:
                Log.i("xinxin", "auto : " + ret.flag);
                letUserLogin(ret);
                return true;
            // 自动登录失败
            default:
                Log.i("xinxin", "auto : " + ret.flag);
                YSDKApi.logout();
                return false;
        }
    }

    /**
     * 保存登录票据，并把登录结果交给 XXSDK
     */
    public void letUserLogin(UserLoginRet ret) {
        mRet = ret;
        Log.d("xinxin", "flag: " + ret.flag);
        Log.d("xinxin", "platform: " + ret.platform);
        int loginType = -1 ;
        openId = ret.open_id;
        Log.i("xinxin", "openId : " + openId);
        // platform 1 为 QQ，2 为微信
        if (ret.platform == 1) {
            openKey = ret.getPayToken();
            loginType = 0 ;
        } else if (ret.platform == 2) {
            openKey = ret.getAccessToken();
            refreshToken = ret.getRefreshToken();
            loginType = 1;
        }

        // These fields must be set first, because encodeLoginResult reads pf and pfKey from the
        // fields and not from its parameters.
        pf = ret.pf;
        Log.i("xinxin", "pf : " + pf);
        pfKey = ret.pf_key;
        Log.i("xinxin", "pfKey received");
        Log.i("xinxin", "getRefreshToken received");
        payToken = ret.getPayToken();
        accessToken = ret.getAccessToken();
        String temp = encodeLoginResult(loginType,ret.open_id,
                refreshToken, CommonFunctionUtils.getAgentId(XXSDK.getInstance().getContext()), CommonFunctionUtils.getSiteId(XXSDK.getInstance().getContext()), openKey, accessToken, payToken);

        Log.i("xinxin", "now to gettoken");

        // The ticket goes to XXSDK first, and only then does anti-addiction timing start for the
        // session.
        XXSDK.getInstance().onLoginResult(temp);
        YSDKApi.setAntiAddictGameStart();
    }

    /**
     * 把登录票据组装成 JSON 字符串，accountType 为 0 表示 QQ，1 表示微信
     */
    private String encodeLoginResult(int accountType, String openId,
                                     String refreshToken, String agentId, String siteid, String openkey, String mAccessToken,
                                     String paytoken) {
        // Any JSONException is printed, and the keys added before the failure are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("accountType", accountType);
            json.put("openid", openId);
            json.put("openkey", openkey);
            json.put("pf", pf);
            json.put("pfkey", pfKey);
            json.put("refreshToken", refreshToken);
            json.put("paytoken", paytoken);
            json.put("uuid", Util.getDeviceParams(XXSDK.getInstance().getContext()));
            json.put("agent_id", agentId);
            json.put("site_id", siteid);
            json.put("accesstoken",mAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 支付前先查询余额
     */
    @Override
    public void pay(XXPayParams data) {
        Log.i("xinxin", "s pay");
        payData=data;
        initPay();
    }


    @Override
    public void logout() {
        super.logout();
        Log.i("xinxin", "s logout sdk");
        if (!isLogined()) {
            Log.i("xinxin", "s logout sdk , but  hasn't logined ,just inited ,  so return");
            return;
        }
        YSDKApi.logout();
        YSDKApi.getLoginRecord(mRet);
        state = SDKState.StateInited;
        XXSDK.getInstance().onResult(8, "logout success");
    }


    @Override
    public void exit() {
        super.exit();
        Log.i("xinxin", "exit sdk");
        XXSDK.getInstance().onResult(34,"exit success");
    }

    /**
     * Reads a fresh login record on every call. It returns that record's platform only when the
     * flag is 0, and None in every other case.
     */
    public static ePlatform getPlatform(){
        UserLoginRet temp = new UserLoginRet();
        YSDKApi.getLoginRecord(temp);
        if (temp.flag == 0) {
            return ePlatform.getEnum(temp.platform);
        } else {
            return ePlatform.None;
        }
    }



    private YsdkPayBean ysdkPayBean ;

    /**
     * Account type "1" is used when the current record is WeChat, and "0" otherwise. The zone is
     * the order's server id when multiServers is on, and "1" otherwise. For example, with
     * multiServers false and server id "7", the zone is "1". The bean is stored in a field so that
     * payByYsdk and payByBalance can reuse it.
     */
    private void initPay(){
        ysdkPayBean = new YsdkPayBean() ;
        ysdkPayBean.setAccesstoken(accessToken);
        ysdkPayBean.setPaytoken(payToken);
        ysdkPayBean.setPf(pf);
        ysdkPayBean.setPfkey(pfKey);
        ysdkPayBean.setOpenID(openId);
        ysdkPayBean.setOpenKey(openKey);
        ysdkPayBean.setRatio(ratio);
        ysdkPayBean.setAccountType(getPlatform()==ePlatform.WX? "1":"0");
        ysdkPayBean.setZoneid(multiServers?payData.getServerId():"1");
        ysdkPayBean.setQueryUrl(queryUrl);
        ysdkPayBean.setPayUrl(payUrl);
        ysdkPayBean.setFixedPay(fixedPay);
        ysdkPayBean.setCoinIconName(coinIconName);
        ysdkPayBean.setXxPayParams(payData);
        QueryTask queryTask=new QueryTask();
        queryTask.queryBalance(ysdkPayBean);

    }

    /**
     * Starts payment with the bean from the last initPay and the balance given by the caller.
     */
    public void payByYsdk(int balance){
        PayTask payTask=new PayTask();
        payTask.pay(ysdkPayBean,balance);
    }

    /**
     * Sends the pay result for the last bean without starting a YSDK charge.
     */
    public void payByBalance(){
        PayTask payTask=new PayTask();
        payTask.sendPayResult(ysdkPayBean);
    }

    /**
     * Only data types 2, 3 and 4 are reported. The role level must parse as a long; otherwise the
     * exception is caught and logged and nothing is reported. The report time is in seconds.
     */
    public void submitExtraData(XXUserExtraData data){
        switch (data.getDataType()){
            case 2:
            case 3:
            case 4:
                try {
                    YSDKApi.reportGameRoleInfo(data.getServerID(), data.getServerName(),data.getRoleID(), data.getRoleName(), data.getRoleCreateTime(),
                            Long.parseLong(data.getRoleLevel()),System.currentTimeMillis()/1000,null);
                    Log.i("xinxin","submitExtraData success:"+data.getDataType());
                }catch (Exception e){
                    Log.e("xinxin",e.getMessage());
                }
                break;
        }
    }

    /**
     * Opens the login-type chooser from the host activity.
     */
    public void startLoginActivity(){
        Intent intent = new Intent(XXSDK.getInstance().getContext(),ChooseLoginTypeActivity.class);
        XXSDK.getInstance().getContext().startActivity(intent);
    }
}
