package com.tencent.mm.opensdk.modelmsg;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Stand-in for the WeChat open SDK's sign-in request (see openapi.WXAPIFactory, which keeps it).
 * WeChat answers the game with an intent of wx_ extras; a test's own call to answer plays the
 * player in WeChat.
 */
public final class SendAuth {
    private SendAuth() {
    }

    /**
     * Keeps only scope and state; the SDK's Req also gives getType and checkArgs.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** A test's own call: the player confirms the last sign-in request (with the code WeChat gives) or refuses (null). */
    public static Intent answer(String code) {
        String transaction = "";
        for (BaseReq req : WXAPIFactory.sent) {
            transaction = req instanceof Req ? req.transaction : transaction;
        }
        return new Intent().putExtra("wx_callback", "onResp").putExtra("wx_errCode", code == null ? -4 : 0)
                .putExtra("wx_errStr", code == null ? "user refused" : "").putExtra("wx_transaction", transaction)
                .putExtra("wx_code", code == null ? "" : code);
    }
}
