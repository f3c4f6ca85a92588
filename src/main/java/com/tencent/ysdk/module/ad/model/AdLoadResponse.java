/*
 * Fills code and adInfo from the backend's JSON on top of the base fields; code stays -1 when the
 * key is absent.
 */
package com.tencent.ysdk.module.ad.model;

import com.tencent.ysdk.framework.net.BaseResponse;
import com.tencent.ysdk.libware.util.JsonObjectWrapper;

import org.json.JSONObject;

/** The ad backend's answer: code 0 with adInfo, or another code and no ad. */
public class AdLoadResponse extends BaseResponse {
    public int code = -1;
    public AdInfo adInfo;

    @Override
    public void parseResponse(JsonObjectWrapper json) {
        parseBaseInfo(json);
        // has is checked first because optInt gives 0 for a missing key, which would read as code
        // 0.
        code = json.has("code") ? json.optInt("code") : -1;
        if (json.has("adInfo")) {
            try {
                // adInfo may come as JSON text or as a nested object; text that fails to parse
                // leaves no ad instead of failing the whole response.
                adInfo = new AdInfo(new JSONObject(json.optString("adInfo")));
            } catch (Exception e) {
                adInfo = null;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "&code=" + code + "&hasAd=" + (adInfo != null);
    }
}
