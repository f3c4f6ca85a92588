/*
 * Holds one anti-addiction instruction parsed from a JSON object. Each known key that is present
 * is copied into a public field, and the defaults stay otherwise: type -1, modal 0 and null
 * strings. A null object leaves every default. AntiAddictHandler copies these fields into
 * AntiAddictRet values.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.model;

import androidx.annotation.NonNull;

import com.tencent.ysdk.libware.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Instruction {

    public int type = -1;
    public String title;
    public String message;
    public String url;
    public int modal = 0;
    public String ruleName;
    public String ruleFamily;

    public Instruction(JSONObject data) {
        if (data == null) {
            return;
        }

        // Keys are read in order, and a JSONException stops the rest. For example,
        // {"title":"a","modal":"x"} sets title, fails on modal and never reads ruleName or
        // ruleFamily.
        try {
            if (data.has("type")) {
                type = data.getInt("type");
            }
            if (data.has("title")) {
                title = data.getString("title");
            }
            // The JSON key is "msg", not "message".
            if (data.has("msg")) {
                message = data.getString("msg");
            }
            if (data.has("url")) {
                url = data.getString("url");
            }
            if (data.has("modal")) {
                modal = data.getInt("modal");
            }
            if (data.has("ruleName")) {
                this.ruleName = data.getString("ruleName");
            }
            if (data.has("ruleFamily")) {
                this.ruleFamily = data.getString("ruleFamily");
            }
        } catch (JSONException e) {
            Logger.error("SingleInstructionModel parse json error");
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the same short key names as the JSON, for log output.
        return "type="
                + type
                + " title="
                + title
                + " msg="
                + message
                + " url="
                + url
                + " modal="
                + modal
                + " ruleName="
                + ruleName
                + " ruleFamily="
                + ruleFamily;
    }
}
