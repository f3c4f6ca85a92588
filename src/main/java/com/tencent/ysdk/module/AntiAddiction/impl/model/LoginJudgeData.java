/*
 * Parses a verdict in which every field is optional. A null object leaves type -1 and
 * instructionGroup null; otherwise instructionGroup is always built, and it is empty when its key
 * is missing.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.model;

import org.json.JSONObject;

/**
 * The backend's anti-addiction verdict on a login (the judgeLoginData or visitorLoginData of the
 * login check): {type, guideUrl, windowUrl, instructionGroup: {...}}.
 */
public class LoginJudgeData {
    public int type = -1;
    public String guideUrl;
    public String windowUrl;
    public InstructionGroup instructionGroup;

    public LoginJudgeData(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type", -1);
        // The null fallback keeps a missing URL as null rather than an empty string.
        guideUrl = json.optString("guideUrl", null);
        windowUrl = json.optString("windowUrl", null);
        instructionGroup = new InstructionGroup(json.optJSONObject("instructionGroup"));
    }
}
