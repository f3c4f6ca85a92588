/*
 * The common fields of every backend answer, plus the parsing that subclasses build on.
 */
package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.libware.util.JsonObjectWrapper;

/** A ysdk backend answer: ret 0 is success, errorCode and msg tell a failure. */
public abstract class BaseResponse {
    /**
     * The default is -1, so a response that was never parsed reads as a failure.
     */
    public int ret = -1;
    public int errorCode;
    public String msg = "";

    protected void parseBaseInfo(JsonObjectWrapper json) {
        // A missing ret key counts as failure; optInt alone would give 0, which reads as success.
        ret = json.has("ret") ? json.optInt("ret") : -1;
        errorCode = json.optInt("errorCode");
        msg = json.optString("msg");
    }

    public abstract void parseResponse(JsonObjectWrapper json);

    /** Reads an answer body as the backend sends it; one that is not JSON leaves ret -1. */
    public void parse(String body) {
        try {
            // Invalid JSON or a subclass error throws here and is caught below.
            parseResponse(new JsonObjectWrapper(body));
        } catch (Exception e) {
            // ret is reset because parseResponse may already have set it before it threw.
            ret = -1;
            msg = "bad answer: " + e.getMessage();
        }
    }

    @Override
    public String toString() {
        return "ret=" + ret + "&errorCode=" + errorCode + "&msg=" + msg;
    }
}
