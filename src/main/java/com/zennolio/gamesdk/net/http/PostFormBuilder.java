/*
 * Builds a form POST request with the same common signed, app, user and device fields as the GET
 * builder, created lazily by the first addDo, addParams or addMapParams call. build flattens the
 * map into a key=value string, packs it with the URL, tag, headers, activity and dialog settings
 * into a ParamsBean, and hands that bean and the file list to PostFormRequest. addThirdParams,
 * overWriteSign and overWriteTime write straight into the map, so one of the add calls must come
 * first.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends XxHttpRequestBuilder {

    private ParamsBean paramsBean;

    /**
     * Starts empty and is always passed to PostFormRequest; no method in this class adds to it.
     */
    private List<FileInput> files = new ArrayList<>();
    /**
     * One file part for the form: key is the field name taken from the name argument, filename is
     * the name sent with it, and file is the content on disk.
     */
    public static class FileInput {
        public File file;
        public String key;
        public String filename;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private String mParameters;
    /**
     * The default loading-dialog text, replaced by the three-argument isShowprogressDia and sent
     * as diaMsg by build.
     */
    private String msg = "加载中...";

    public PostFormBuilder() {
    }

    public PostFormBuilder(String url) {
        this.url = url;
    }

    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }


    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String value) {
        if (params == null) {
            initParams();
        }
        // A null or empty value leaves "do" unset, but the common fields are still created.
        if (!TextUtils.isEmpty(value)) {
            params.put("do", value);
        }
        return this;
    }

    private void initParams() {
        String appid = XxBaseInfo.gAppId;
        // Whole seconds since the epoch. The sign is an MD5 of gAppKey followed by this value, for
        // example gAppKey followed by "1234". Unlike the GET builder, no URL gets a different sign
        // here.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + time);
        Context context = XxBaseInfo.gContext;
        if (context == null) {
            context = XXSDK.getInstance().getApplication();
        }
        // When no app id is stored, it is read from the XINXIN_GAME_ID manifest meta-data as an
        // int and converted to text.
        if (TextUtils.isEmpty(appid)) {
            appid = XXHttpUtils.getIntFromMateData(context, "XINXIN_GAME_ID") + "";
        }
        params = new IdentityHashMap<String, String>();
       //场地标识
        params.put("placeid", CommonFunctionUtils.getSiteId(context));
        //代理标识
        params.put("agent_id",CommonFunctionUtils.getAgentId(context));
        params.put("sign", sign);
        params.put("time", "" + time);
        params.put("appid", appid);
        params.put("os", "android");
        params.put("version", CommonFunctionUtils.getVersion(context));
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("sdkversion", XxBaseInfo.gVersion);
        params.put("sdk_version", XxBaseInfo.gVersion);
        params.put("game_version_code", "" + CommonFunctionUtils.getVersionCode(context));
        params.put("sdk_version_code", "343");
        //网络类型
        params.put("mnos", SystemUtil.getNetwordType(context) + "");
        params.put("mtype", XxBaseInfo.gChannelId);

        // phpsessid is the user's token, or an empty string when there is no user or the token is
        // empty.
        String session = null;
        if (XXSDK.getInstance().getUser() != null && !TextUtils.isEmpty(XXSDK.getInstance().getUser().getToken())) {
            session = XXSDK.getInstance().getUser().getToken();
        } else {
            session = "";
        }
        params.put("phpsessid", session);

        params.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
        params.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
        params.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));
        params.put("oaid", XxBaseInfo.gOAId);
        params.put("pkg", context.getPackageName());
        //DeviceId
        params.put("uuid", Util.getDeviceParams(context));
        //内存大小
        params.put("memory", MobileInfoUtil.getRamTotalMemory(context));
        //剩余内存
        params.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
        //CPU型号
        params.put("cpu_name", MobileInfoUtil.getCpuHardWare());
        //CPU频率
        params.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
        //CPU核数
        params.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
        //硬盘大小
        params.put("disk_size", MobileInfoUtil.getRomTotalMemory());
        //剩余硬盘
        params.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
        //分辨率
        params.put("resolution", MobileInfoUtil.getScreenResolution(context));


        // The user fields are present only when a user is set.
        if (XXSDK.getInstance().getUser() != null) {
            params.put("user_id", XXSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", XXSDK.getInstance().getUser().getUsername());
        }

        params.put("des_data", XxBaseInfo.gDes);

    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            initParams();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public XxHttpRequestBuilder addMapParams(Map<String, String> map) {
        if (this.params == null) {
            initParams();
        }
        params.putAll(map);
        return this;
    }

    /**
     * Requires the map to exist already, so addDo, addParams or addMapParams must be called first.
     * The key and value are also written to the log.
     */
    @Override
    public PostFormBuilder addThirdParams(String key, String val) {
        Log.i("xinxin", "addThirdParams " + key + "=" + val);
        params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // Without a map, mParameters stays null, and that null is what reaches the ParamsBean and
        // the network call.
        if (params != null) {
            mParameters = appendParams(url, params);//重组参数
        }
        paramsBean= new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);
        return new PostFormRequest(paramsBean,files).setMethod(OkHttpManger.PostMethod).build();
    }

    /**
     * Joins entries as key=value separated by "&", in iteration order and without URL encoding,
     * then removes the trailing "&"; for example sign=ab and time=12 give "sign=ab&time=12" in
     * whichever order the identity map yields.
     */
    private String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null || params.isEmpty()) {
            return sb.toString();
        }

        for (String key : params.keySet()) {
            sb.append(key)
                    .append("=")
                    .append(params.get(key))
                    .append("&");
        }
        //去除最后的&
        sb = sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }


    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity pActivity) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = pActivity;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity pActivity, String msg) {
        this.isShowprogressDia = isShowprogressDia;
        this.mActivity = pActivity;
        this.msg = msg;
        return this;
    }

    /**
     * Replaces the sign computed in initParams. Both "sign" keys are the same interned literal, so
     * this overwrites the entry instead of adding one. The map must already exist.
     */
    @Override
    public XxHttpRequestBuilder overWriteSign(String sign) {
        Log.i("xinxin", "over sign is " + sign);

        params.put("sign", sign);
        Log.i("xinxin", "final sign is " + params.get("sign"));

        return this;
    }

    /**
     * Replaces "time" only; the sign is not recomputed from the new value.
     */
    @Override
    public XxHttpRequestBuilder overWriteTime(String time) {

        params.put("time", time);
        return this;
    }
}
