/*
 * Reports one YSDK_SHARE_RESULT stat, with url, channel and retCode as params and retMsg as the
 * message. shouldReport accepts only the two URL channels, so callers test it first.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

/** Reports the outcome of web page shares (the other shares are reported as panel events). */
final class ShareResultReporter {
    private ShareResultReporter() {
    }

    static boolean shouldReport(ShareRet ret) {
        return ret.shareType == ShareRet.ShareChannel.WXFriendURL || ret.shareType == ShareRet.ShareChannel.WXTimeLineURL;
    }

    static void report(int code, String url, ShareRet.ShareChannel channel, String retCode, String retMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // String.valueOf turns a null channel into the text null.
        params.put("shareChannel", String.valueOf(channel));
        params.put("retCode", retCode);
        StatReporter.report("YSDK_SHARE_RESULT", code, retMsg, params, System.currentTimeMillis(), true);
    }
}
