/*
 * Holds one player's profile with every field defaulting to empty, and derives three picture sizes
 * from a single URL.
 */
package com.tencent.ysdk.module.user.impl;

import com.tencent.ysdk.framework.common.ePlatform;

/** A player's profile. */
public class UserPersonInfo {
    public String openId = "";
    public String userId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureUrl = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String country = "";
    public String province = "";
    public String city = "";

    /**
     * The picture URL ends in its size: small and middle are the same picture at the platform's
     * sizes (QQ 40 and 100, WX 46 and 96), large is the one given.
     */
    public void setPictureUrl(ePlatform platform, String url) {
        // A null URL becomes empty, so all four picture fields end up empty.
        pictureUrl = url == null ? "" : url;
        pictureLarge = pictureUrl;
        int slash = pictureUrl.lastIndexOf('/');
        // Keeps everything up to and including the last slash. Example: QQ with a/b/100 gives base
        // a/b/, small a/b/40 and middle a/b/100.
        String base = slash < 0 ? pictureUrl : pictureUrl.substring(0, slash + 1);
        boolean qq = platform == ePlatform.QQ;
        // With no slash there is no size to replace, so small and middle keep the whole URL; every
        // platform other than QQ gets the WX sizes.
        pictureSmall = slash < 0 ? pictureUrl : base + (qq ? "40" : "46");
        pictureMiddle = slash < 0 ? pictureUrl : base + (qq ? "100" : "96");
    }

    @Override
    public String toString() {
        return "openId=" + openId + "&nickName=" + nickName + "&gender=" + gender + "&pictureUrl=" + pictureUrl
                + "&country=" + country + "&province=" + province + "&city=" + city;
    }
}
