/*
 * Opens communityUrl through UrlLauncher with page type 11, passing the title, description and the
 * image's absolute file path as named values.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;

import java.io.File;
import java.util.HashMap;

/** Shares a picture to the game's community: its posting page opens with the picture and texts. */
class BbsShareSender {
    static final int PAGE_TYPE = 11;

    void shareImage(File image, String title, String description, String communityUrl) {
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("share_title", title);
        cookies.put("share_desc", description);
        // The image is passed by path, so the file must still exist when the page reads it.
        cookies.put("share_image", image.getAbsolutePath());
        UrlLauncher.openWebPageWithParams(SdkFramework.getInstance().getActivity(), communityUrl, cookies, PAGE_TYPE);
    }
}
