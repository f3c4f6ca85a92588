/*
 * Parses an instruction group from backend JSON with defaults: a null object leaves type -1,
 * guideUrl null and the list empty.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The backend's instructions for one login: {type, guideUrl, instructions: [...]}; type -1 is none. */
public class InstructionGroup {
    public int type = -1;
    public String guideUrl;
    public List<Instruction> instructions = new ArrayList<>();

    public InstructionGroup(JSONObject json) {
        if (json == null) {
            return;
        }
        type = json.optInt("type", -1);
        guideUrl = json.optString("guideUrl", null);
        JSONArray array = json.optJSONArray("instructions");
        // The null check sits in the loop condition, so a missing array adds nothing, and an entry
        // that is not an object reaches Instruction as null.
        for (int i = 0; array != null && i < array.length(); i++) {
            instructions.add(new Instruction(array.optJSONObject(i)));
        }
    }
}
