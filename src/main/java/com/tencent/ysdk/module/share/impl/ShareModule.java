/*
 * Drives sharing. shareScreen starts a ScreenCaptureTask and shareWebpage starts a
 * UrlImageDownloadTask, each given this module. shareBitmap saves the picture as a PNG in the
 * cache directory, records it in current, and shows a SharePanelView whose button clicks come back
 * here as listener calls. Each click goes to send, which stamps the channel on currentShareRet and
 * reports the outcome through a ShareCallbackProxy. current and currentShareRet are shared by
 * every step, so a click must follow a shareBitmap, and each new share replaces the state of the
 * one before.
 */
package com.tencent.ysdk.module.share.impl;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.stat.StatReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Share: a picture (the game's screenshot through its capturer) is offered on the share panel and
 * sent to the channel the player picks; the game's ShareCallBack hears the outcome.
 */
public class ShareModule extends BaseModule2 implements SharePanelView.SharePanelListener {
    static final String BBS_URL = "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1";
    public ShareCallBack shareCallBack;
    public IScreenImageCapturer screenCapturer;
    ShareRet currentShareRet;
    WxShareSender wxShareSender;
    BbsShareSender bbsShareSender;
    boolean fromCapture;
    /**
     * Set only by shareBitmap; send reads its file, title and description, so a click before any
     * shareBitmap finds it null.
     */
    private ShareTaskInfo current;

    public ShareModule() {
        name = "share";
    }

    @Override
    public void init() {
        super.init();
        // init must run before any send, because both senders are created here; the WX API uses
        // the framework's context and WX app id.
        wxShareSender = new WxShareSender(WXAPIFactory.createWXAPI(SdkFramework.getInstance().getContext(),
                SdkFramework.getInstance().getWxAppId()));
        bbsShareSender = new BbsShareSender();
    }

    /** Shares a picture of the game's screen, taken by its capturer. */
    public void shareScreen() {
        new ScreenCaptureTask(this).execute();
    }

    /**
     * Shares a web page to a WX chat (WXFriendURL) or the timeline (WXTimeLineURL), with the picture
     * at thumbUrl as its thumbnail.
     */
    public void shareWebpage(String channel, String url, String title, String description, String thumbUrl) {
        currentShareRet = new ShareRet();
        // valueOf throws IllegalArgumentException for a name that is not in ShareChannel, and
        // NullPointerException for null, before any download starts.
        currentShareRet.shareType = ShareRet.ShareChannel.valueOf(channel);
        currentShareRet.url = url;
        new UrlImageDownloadTask(this, thumbUrl, currentShareRet.shareType, url, title, description).execute();
    }

    static File downloadImageFile(ShareModule module, String url) throws IOException {
        // The file name comes from the URL's hashCode, so the same URL always reuses and
        // overwrites one file, and the name may contain a minus sign.
        File file = new File(SdkFramework.getInstance().getContext().getCacheDir(), "ysdk_share_" + url.hashCode());
        try (OutputStream out = new FileOutputStream(file)) {
            // The output file is opened before the download; if the download throws, the exception
            // propagates and the file is left empty.
            out.write(module.downloadImageBytes(url));
        }
        return file;
    }

    byte[] downloadImageBytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    void reportEvent(int code, String retCode, String msg, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("retCode", retCode);
        // The event is stamped with the current time and realTime true; retCode goes in as a
        // param, while code and msg fill the report's own fields.
        StatReporter.report(event, code, msg, params, System.currentTimeMillis(), true);
    }

    /** Offers the picture on the share panel; it is kept as a file for the channel picked. */
    void shareBitmap(Bitmap bitmap, String title, String description, boolean fromCap, String extInfo) {
        Activity activity = SdkFramework.getInstance().getActivity();
        current = new ShareTaskInfo();
        current.module = this;
        current.title = title;
        current.description = description;
        // The file name is fixed, so each shareBitmap overwrites the previous picture, including
        // one that an earlier panel still points to.
        current.imageFile = new File(SdkFramework.getInstance().getContext().getCacheDir(), "ysdk_share.png");
        try (OutputStream out = new FileOutputStream(current.imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            StatReporter.reportException("YSDK_SHARE", e);
            // On a write failure no panel is shown, currentShareRet keeps its old value, and the
            // game's callback hears nothing.
            return;
        }
        currentShareRet = new ShareRet();
        currentShareRet.isFromCap = fromCap;
        currentShareRet.extInfo = extInfo;
        // The panel is shown over the framework's current activity. This module is its listener,
        // so the panel's buttons arrive at the on…Click methods below.
        SharePanelView panel = new SharePanelView(activity);
        panel.setListener(this);
        panel.setScreenshot(bitmap);
        panel.setBbsVisible(true);
        panel.show2();
    }

    private void send(ShareRet.ShareChannel channel) {
        currentShareRet.shareType = channel;
        ShareCallbackProxy proxy = new ShareCallbackProxy(this);
        // QQ and QZone always fail with retCode -1 and never open a sender.
        if (channel == ShareRet.ShareChannel.QQ || channel == ShareRet.ShareChannel.QZone) {
            currentShareRet.retCode = -1;
            currentShareRet.retMsg = "QQ share is not in this app";
            proxy.onError(currentShareRet);
            return;
        }
        // Any channel other than BBS and WXFriend goes to the timeline; from the panel's buttons
        // that is only WXTimeLine.
        if (channel == ShareRet.ShareChannel.BBS) {
            bbsShareSender.shareImage(current.imageFile, current.title, current.description, BBS_URL);
        } else if (channel == ShareRet.ShareChannel.WXFriend) {
            wxShareSender.shareImage(current.imageFile, current.title, current.description);
        } else {
            wxShareSender.shareImageToTimeline(current.imageFile, current.title, current.description);
        }
        // retCode 0 is set as soon as the sender call returns; no answer from the target app is
        // awaited here.
        currentShareRet.retCode = 0;
        proxy.onSuccess(currentShareRet);
    }

    @Override
    public void onBbsClick() {
        send(ShareRet.ShareChannel.BBS);
    }

    @Override
    public void onWxClick() {
        send(ShareRet.ShareChannel.WXFriend);
    }

    @Override
    public void onWxTimeLineClick() {
        send(ShareRet.ShareChannel.WXTimeLine);
    }

    @Override
    public void onQqClick() {
        send(ShareRet.ShareChannel.QQ);
    }

    @Override
    public void onQzoneClick() {
        send(ShareRet.ShareChannel.QZone);
    }
}
