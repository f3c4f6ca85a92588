/*
 * Builds a GET request. The first call to addDo, addParams or addMapParams creates the parameter
 * map and fills it with common signed, app, user and device fields, and later calls add to that
 * same map. build flattens the map into a key=value query string and passes it with the URL, tag
 * and headers to GetRequest. The URL must be set before the first add call, because initParams
 * reads it. params(Map) replaces the map outright, and the common fields are not added to a map
 * supplied that way.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.okhttp3.OkHttpManger;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.GetSingInfoUtils;
import com.zennolio.gamesdk.utils.MobileInfoUtil;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends XxHttpRequestBuilder {

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String value) {
        // The common fields are created only once, on the first add call; after that the same map
        // is reused.
        if (params == null) {
            initParams();
        }
        // The map is an IdentityHashMap, which compares keys by reference. Equal string literals
        // are interned, so this literal "do" replaces an earlier literal "do", but a key with the
        // same text built at runtime would sit beside it as a second entry.
        params.put("do", value);
        return this;
    }


    @Override
    public GetBuilder addParams(String key, String val) {

        if (this.params == null) {
            initParams();
        }
        this.params.put(key, val);
        return this;
    }


    @Override
    public XxHttpRequestBuilder addMapParams(Map<String, String> params) {
        if (this.params == null) {
            initParams();
        }
        // putAll copies entries one by one by reference, so a key whose text matches an existing
        // key but is a different String object becomes an extra entry instead of overwriting it.
        this.params.putAll(params);
        return this;
    }

    /**
     * Fills the common fields. The sign is an MD5 of the app key followed by the time in seconds:
     * with time 1234, the hashed text is gAppKey followed by "1234".
     */
    private void initParams() {
        String appid = XxBaseInfo.gAppId;
        // Whole seconds since the epoch. The same value is sent as "time", so it matches the one
        // used in the sign.
        long time = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + time);
        // Only the Login_Pay_Type URL uses a different sign: an MD5 of appid, time and channel id
        // joined in that order. A null url throws here.
        if (url.equals(BaseService.getInstance().Login_Pay_Type())) {
            sign = MD5.getMD5String(appid + time + XxBaseInfo.gChannelId);
        }
        Context context = XxBaseInfo.gContext;
        // Falls back to the SDK's application object when no context is stored in XxBaseInfo.
        if (context == null) {
            context = XXSDK.getInstance().getApplication();
        }
        params = new IdentityHashMap<String, String>();
        params.put("sign", sign);
        params.put("time", "" + time);
        params.put("appid", appid);
        params.put("version", CommonFunctionUtils.getVersion(context));
        params.put("os", "android");
        params.put("placeid", CommonFunctionUtils.getSiteId(context));
        params.put("agent_id", CommonFunctionUtils.getAgentId(context));
        params.put("sdkversion", XxBaseInfo.gVersion);
        params.put("sdk_version", XxBaseInfo.gVersion);
        params.put("mtype", XxBaseInfo.gChannelId);
        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("game_version_code", CommonFunctionUtils.getVersionCode(context) + "");
        params.put("sdk_version_code", "343");
        //网络类型
        params.put("mnos", SystemUtil.getNetwordType(context) + "");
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


        // user_id and user_name are added only when a user is set; otherwise both keys are absent,
        // not empty.
        if (XXSDK.getInstance().getUser() != null) {
            params.put("user_id", XXSDK.getInstance().getUser().getUserID() + "");
            params.put("user_name", XXSDK.getInstance().getUser().getUsername());
        }

        params.put("des_data", XxBaseInfo.gDes);

    }

    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    /**
     * The header map is created lazily and also compares keys by reference, so adding the same
     * header name twice with non-identical strings keeps both.
     */
    @Override
    public GetBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<String, String>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        // With no map, the query string stays empty and GetRequest receives a null params map.
        String urlContent = "";
        if (params != null) {
            urlContent = appendParams(params);
        }
        return new GetRequest(url, tag, params, urlContent, headers).setMethod(OkHttpManger.GetMethod).build();
    }

    /**
     * Joins entries as key=value pairs separated by "&", in the map's iteration order and without
     * URL encoding; for example sign=ab and time=12 give "sign=ab&time=12" or the reverse order.
     * Null values appear as the text "null", and the trailing "&" is removed.
     */
    private String appendParams(Map<String, String> params) {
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
        this.mActivity = pActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity pActivity, String msg) {
        this.mActivity = pActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg = msg;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addThirdParams(String key, String val) {
        return null;
    }

    @Override
    public XxHttpRequestBuilder overWriteSign(String sign) {
        return null;
    }

    @Override
    public XxHttpRequestBuilder overWriteTime(String time) {
        return null;
    }
}
