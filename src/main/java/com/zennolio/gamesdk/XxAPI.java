/*
 * Public entry point that a game calls for init, login, logout, exit, verification, phone binding,
 * payment, role data and activity lifecycle events. It holds one lazily created instance. Most
 * calls forward unchanged to XxConnectSDK, and account, session and orientation queries go to
 * XxControlCenter. Role data is the exception: it is built and sent here, to the channel user
 * plugin, to a server endpoint over HTTP, to the log report, or to SubmitData, depending on the
 * method. onLauncherCreate records a channel flag that the later launcher hooks branch on, so it
 * must run first.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.ChannelPluginFactory;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.callback.AuthenticationCallBack;
import com.zennolio.gamesdk.callback.BindPhoneCallBack;
import com.zennolio.gamesdk.callback.XxExitListener;
import com.zennolio.gamesdk.dialog.XxExitDialog;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.submitdata.SubmitData;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.logreport.LogReportUtils;

public class XxAPI {
    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * this is the only instance.
     */
    private static XxAPI mInstance = null;
    private final String mVersion = "v38.2.2";
    /**
     * Set only by onLauncherCreate and read by onLauncherNewIntent and onLauncherResume, so it
     * stays false until onLauncherCreate has run.
     */
    private boolean mIsMoreAct = false;
    private XxAPI() {
    }

    public static XxAPI getInstance() {
        if (mInstance == null) {
            mInstance = new XxAPI();
        }
        return mInstance;
    }

    /**
     * SDK初始化
     * @param activity
     * @param config  SDK所需的配置参数
     * @param callBack
     */
    public void initSDK(Activity activity, Bundle config, XxSDKCallBack callBack) {
        // A null activity stops init here with an error log, and the callback is never invoked.
        if (activity == null) {
            Log.e("xinxin", "initSDK:activity is null!");
            return;
        }

        XxConnectSDK.getInstance().initSDK(activity, config, callBack);
    }

    /**
     * 调用SDK登录的接口
     * @param activity
     */
    public void login(Activity activity) {
        XxConnectSDK.getInstance().sdkLogin(activity);
    }

    /**
     * 登出接口
     */
    public void logout(Activity activity) {
        XxConnectSDK.getInstance().sdkLogout(activity);
    }

    /**
     * 显示SDK的退出确认界面
     * @param listener 退出结果的回调
     */
    public void exit(Activity activity, XxExitListener listener) {
        // This overload shows the SDK's own confirmation dialog and reports through the listener.
        // The one-argument overload below hands exit to XxConnectSDK instead.
        XxExitDialog dialog = new XxExitDialog(listener);
        dialog.show(activity.getFragmentManager(), "退出确认");
    }

    public void exit(Activity activity) {
        XxConnectSDK.getInstance().sdkExit(activity);
    }

    /**
     * 强制检测接口
     * @param activity
     * @param callback
     */
    public void forceVerify(Activity activity, AuthenticationCallBack callback) {
        XxConnectSDK.getInstance().sdkForceVerify(activity, callback);
    }

    public void bindPhone(Activity activity, BindPhoneCallBack callback) {
        XxConnectSDK.getInstance().sdkBindPhone(activity, callback);
    }

    /**
     * 发送角色数据
     * @param data
     */
    public void submitExtendData(Activity activity, XXUserExtraData data){
        // The data goes to the channel user plugin only when XxConnectSDK reports a non-Xinxin
        // channel. The HTTP post and the log report below run on every call.
        if (!XxConnectSDK.getInstance().isXinxin()) {
            XinxinUser.getInstance().submitExtraData(data);
        }
        // Seconds, not milliseconds. The same value is sent as "time" and folded into "sign", so
        // both must come from this one reading.
        long time = System.currentTimeMillis() / 1000;
        String imei = "";

        try {
            // If reading the device parameters throws, the error is printed and an empty "imei" is
            // posted rather than aborting the submit.
            imei = Util.getDeviceParams(XxBaseInfo.gContext);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The call builds a form post to the SUBMIT_DATA endpoint and executes it without a
        // response callback. "userid" and "uname" fall back to "nologin" when XXSDK has no user.
        // "sign" is the MD5 of the app id and the time concatenated as strings, so app id "100"
        // and time 1000 sign the string "1001000".
        XxHttpUtils.getInstance().post().url(BaseService.getInstance().SUBMIT_DATA())
                .addParams("appid", XxBaseInfo.gAppId)
                .addParams("mtype", XxBaseInfo.gChannelId)
                .addParams("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("userid", XXSDK.getInstance().getUser() == null ? "nologin" : ""+XXSDK.getInstance().getUser().getUserID())
                .addParams("uname", XXSDK.getInstance().getUser() == null ? "nologin" : ""+XXSDK.getInstance().getUser().getUsername())
                .addParams("dataType", "" + data.getDataType())
                .addParams("serverID", data.getServerID())
                .addParams("serverName", data.getServerName())
                .addParams("roleID", data.getRoleID())
                .addParams("roleName", data.getRoleName())
                .addParams("roleLevel", data.getRoleLevel())
                .addParams("moneyNum", data.getMoneyNum())
                .addParams("time", time + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppId + time))
                .addParams("imei", imei)
                .addParams("model", SystemUtil.getSystemModel())
                .build().execute();

        LogReportUtils.getDefault().onSubmitExtendDataReport(data);
    }

    /**
     * 调用SDK充值
     * @param payParams  payParams包含游戏参数和充值所需的必要信息
     */
    public void pay(Activity activity, final XXPayParams payParams) {
        XxConnectSDK.getInstance().sdkPay(activity, payParams);
    }

    /**
     * 获取当前已登陆的账户
     * @param context
     */
    public String getAccountName(Context context) {
        return XxControlCenter.getInstance().getAccount(context);
    }

    /**
     * 设置sdk旋屏的方向
     * @param screenOrientation
     */
    public void setScreenOrientation(int screenOrientation) {
        XxControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    /**
     * These values are passed to setScreenOrientation. XxControlCenter maps 0 to sensor portrait,
     * 1 to sensor landscape, and any other value, including 2, to free sensor rotation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * 获取登录凭证sessionid
     * @param context
     * @return
     */
    public String getSessionId(Context context) {
        return XxControlCenter.getInstance().getSessionId(context);
    }

    /**
     *  获取用户ID
     */
    public String getUid(){
        return XxControlCenter.getInstance().getUserID();
    }

    /**
     * 打印接入sdk的版本号
     */
    public void printVersion(){
        Log.i("version", mVersion);
    }

    /**
     * 启动游戏的Activity的onCreate方法中调用
     * @param activity      Launcher的Activity(一般为游戏对应的MainActivity)
     */
    public void onLauncherCreate(Activity activity) {
        // The channel id comes from the manifest metadata key "XINXIN_CHANNELID". Ids 56 and 122
        // set the flag, and every other id, including a missing key, clears it.
        if (XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 56 || XXHttpUtils.getIntFromMateData(activity, "XINXIN_CHANNELID") == 122) {
            mIsMoreAct = true;
        } else {
            mIsMoreAct = false;
        }
        // The plugin's launcher hook runs on every call, whatever the flag value.
        ChannelPluginFactory.getDefault().onLauncherCreate(activity);
        if (mIsMoreAct) {
            /** 此处用于true时处理具体包的SDK初始化*/

        } else {
            /** 此处用于false时处理具体包的SDK初始化*/

        }
    }

    /**
     * 启动游戏的Activity的onNewIntent方法中调用
     * @param intent        onNewIntent方法默认的intent
     */
    public void onLauncherNewIntent(Intent intent) {
        ChannelPluginFactory.getDefault().onLauncherNewIntent(intent);
        if (mIsMoreAct) {
            /** 此处用于true时处理具体包的SDK初始化*/

        } else {
            /** 此处用于false时处理具体包的SDK初始化*/

        }
    }


    /**
     * 调用者请在启动游戏的Activity的onResume方法中调用
     * @param activity      Launcher的Activity(一般为游戏对应的MainActivity)
     */
    public void onLauncherResume(Activity activity) {

        if (mIsMoreAct) {
            /** 此处用于true时处理具体包的生命周期调用*/

        } else {
            /** 此处用于false时处理具体包的生命周期调用*/

        }
    }

    /**
     * 生命周期同步
     */
    public void onStart() {

        XxConnectSDK.getInstance().onStart();
    }

    /**
     * This and the hooks around it forward the host activity's callbacks one to one to
     * XxConnectSDK. Each must be called from the matching callback of the game's activity, or the
     * channel SDK misses that event.
     */
    public void onCreate(Activity activity) {

        XxConnectSDK.getInstance().onCreate(activity);
    }

    public void onPause() {

        XxConnectSDK.getInstance().onPause();
    }

    public void onResume() {

        XxConnectSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {

        XxConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {

        XxConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {

        XxConnectSDK.getInstance().onDestroy();
    }

    public void onRestart(){
        XxConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig){
        XxConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState){
        XxConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        XxConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XxConnectSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus){
        XxConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }


    /**
     * 发送角色数据
     */

    public void submitData(String datatype, String serverId,
                                           String ServerName, String userId,
                                           String RoleID, String RoleName,
                                           String roleLevel, String moneyNum,
                                           String event_type, String additional_parameters,
                                           String Profession, String Gender,
                                           String roleCreateTime, String power, String vip ) {
        // A datatype string that does not parse leaves the type as 0. The raw string is still
        // passed to SubmitData at the end.
        int dataType = 0 ;
        try {
            dataType = Integer.valueOf(datatype);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            Log.i("xinxin", "datatype:" + dataType + " serverId:" +
                    serverId + " ServerName:" + ServerName + " RoleID:" + RoleID + " RoleName:"
                    + RoleName + " roleCreateTime:" + roleCreateTime + " event_type:" + event_type
                    + " additional_parameters:" + additional_parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XXUserExtraData data = new XXUserExtraData();
        data.setDataType(dataType);
        data.setServerID(serverId);
        data.setServerName(ServerName);
        // One try covers all four numeric conversions, so the first bad value skips the rest. For
        // example, vip "abc" leaves vip and power unset but keeps the create time and user id. An
        // empty roleCreateTime is skipped without error, while a null or empty vip or power throws
        // and is swallowed.
        try {
            if (!TextUtils.isEmpty(roleCreateTime)) {
                data.setRoleCreateTime(Long.valueOf(roleCreateTime));
            }
            // The logged-in XXSDK user's id takes priority over the userId argument, which is used
            // only when no user is logged in.
            data.setUserId(Integer.valueOf(XXSDK.getInstance().getUser() == null ? userId : ""+XXSDK.getInstance().getUser().getUserID()));
            data.setVip(Integer.valueOf(vip));
            data.setPower(Long.valueOf(power));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        data.setRoleID(RoleID);
        data.setRoleName(RoleName);
        data.setRoleLevel(roleLevel);
        data.setMoneyNum(moneyNum);
        data.setEventType(event_type);
        data.setAdditionalParameters(additional_parameters);
        data.setProfession(Profession);
        data.setGender(Gender);
        // Unlike submitExtendData, which always reports, the log report here runs only for the
        // Xinxin channel, and other channels go to the user plugin instead. No HTTP post is made
        // here.
        if (!XxConnectSDK.getInstance().isXinxin()) {
            XinxinUser.getInstance().submitExtraData(data);
        } else {
            LogReportUtils.getDefault().onSubmitExtendDataReport(data);
        }
        // SubmitData receives the original strings, including the caller's userId rather than the
        // logged-in user's id, and receives them even when some numeric conversions above failed.
        SubmitData.submit(datatype, serverId, ServerName, userId, RoleID, RoleName, roleLevel, moneyNum, event_type,
                additional_parameters,Profession,Gender,roleCreateTime, power, vip);
    }

}
