/*
 * Mutable result handed to ShareCallBack. shareType stays null until a channel is chosen, the
 * texts start empty, and toString joins all fields as key=value pairs separated by &.
 */
package com.tencent.ysdk.module.share.impl;

/** How a share ended: retCode 0 success, the channel it went to, and whether it was a screenshot. */
public class ShareRet {
    public enum ShareChannel {
        BBS, WXFriend, WXTimeLine, WXFriendURL, WXTimeLineURL, QQ, QZone
    }

    public ShareChannel shareType;
    public int retCode;
    public String retMsg = "";
    public String url = "";
    public String extInfo = "";
    public boolean isFromCap;

    @Override
    public String toString() {
        return "shareType=" + shareType + "&retCode=" + retCode + "&retMsg=" + retMsg + "&url=" + url + "&extInfo="
                + extInfo + "&isFromCap=" + isFromCap;
    }
}
