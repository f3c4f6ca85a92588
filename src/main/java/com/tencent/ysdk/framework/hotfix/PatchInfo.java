/*
 * Holds one entry of the patch list, read from a JSON object. Its public fields are written once,
 * by the constructor.
 */
package com.tencent.ysdk.framework.hotfix;

import org.json.JSONObject;

/**
 * One entry of the kept patch list: the file (.jar or .so), its encoded MD5, the signature that
 * binds it to the SDK version, where to fetch it, and what to do (1 or 3 use, 2 delete).
 */
public class PatchInfo {
    public String fileName;
    public String md5;
    public String versionSig;
    public String url;
    public int updateType;

    /**
     * Missing keys do not throw: optString gives an empty string and optInt gives 0, so an entry
     * without updateType matches none of the actions.
     */
    public PatchInfo(JSONObject json) {
        fileName = json.optString("fileName");
        md5 = json.optString("md5");
        versionSig = json.optString("versionSig");
        url = json.optString("url");
        updateType = json.optInt("updateType");
    }
}
