/*
 * Checks sharing started from a web page through YYBJsBridgeProxy. A shareScreen call shows
 * SharePanelView in the activity's window, and its WeChat button sends the game's captured
 * screenshot as an image to a chat. A shareWebpage call sends a link directly with a downloaded
 * thumbnail. told() installs a callback on ShareModule so results are recorded as text.
 * WXAPIFactory.sent keeps every outgoing request, and each test reads only the entries added after
 * its starting size.
 */
package com.tencent.ysdk.module.share.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import backend.Backend;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.web.jsbridge.YYBJsBridgeProxy;
import com.tencent.ysdk.libware.resource.helper.MResource;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.ShareCallBack;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Scans the views attached to the activity's window manager; null means no panel is shown,
     * which is how closing is checked.
     */
    private SharePanelView panel(Activity activity) {
        for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (shown instanceof SharePanelView) {
                return (SharePanelView) shown;
            }
        }
        return null;
    }

    /** What the game hears of its shares, through the callback it registers. */
    private static List<String> told() {
        final List<String> told = new ArrayList<>();
        ((ShareModule) ModuleManager.getInstance().getModule("share")).shareCallBack = new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                told.add("success " + ret.shareType + " " + ret.isFromCap);
            }

            @Override
            public void onError(ShareRet ret) {
                told.add("error " + ret.shareType);
            }

            @Override
            public void onCancel(ShareRet ret) {
                told.add("cancel " + ret.shareType);
            }
        };
        return told;
    }

    @Test
    public void aScreenshotOfferedOnThePanelWithTheAppsLogoGoesToAWxChatAndTheGameHearsIt() throws Exception {
        Activity activity = Sdk.start();
        Backend backend = Backend.start();
        backend.putLogo("1000000001", Sdk.png());
        // The capturer returns a 600×300 bitmap as the screenshot.
        YSDKApi.setScreenCapturer(() -> Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        List<String> told = told();
        int sent = WXAPIFactory.sent.size();
        new YYBJsBridgeProxy(null, activity, 12).invoke("jsb://shareScreen/1");
        Sdk.await(() -> panel(activity) != null);
        SharePanelView shown = panel(activity);
        try {
            // Waits until the bbs button's top drawable is a bitmap, meaning the logo put above
            // has been downloaded.
            Sdk.await(() -> shown.bbsButton.getCompoundDrawables()[1] instanceof BitmapDrawable);
        } finally {
            backend.stop();
        }
        // The width of 4 differs from the screenshot's 600, so the drawable is the logo and not
        // the capture.
        assertEquals(4, ((BitmapDrawable) shown.bbsButton.getCompoundDrawables()[1]).getBitmap().getWidth());
        shown.findViewById(MResource.getId("com_tencent_ysdk_wx")).performClick();
        // Choosing WeChat closes the panel before the request is checked.
        assertNull(panel(activity));
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(sent);
        // Scene 0 for this chat share, against scene 1 for the timeline share in the next test.
        assertEquals(0, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals("xinxinh5demo", req.message.title);
        assertEquals("游戏截图", req.message.description);
        // The result names WXFriend and has isFromCap true, since the image came from the screen
        // capturer.
        assertEquals("[success WXFriend true]", told.toString());
    }

    @Test
    public void aWebPageGoesToTheWxTimelineWithItsThumbnailAndWithoutOneTheGameHearsItFailed() throws Exception {
        Activity activity = Sdk.start();
        Backend backend = Backend.start();
        try {
            backend.putFile("thumb.png", Sdk.png());
            int sent = WXAPIFactory.sent.size();
            // The thumbnail URL is encoded to fit as one query parameter; the other parameters are
            // already percent-encoded in the string.
            String thumb = URLEncoder.encode("https://ysdk.sdk-main.example/files/thumb.png", StandardCharsets.UTF_8);
            new YYBJsBridgeProxy(null, activity, 12).invoke("jsb://shareWebpage/2?channel=WXTimeLineURL"
                    + "&url=https%3A%2F%2Fgame.qq.com%2Fevent&title=Event&desc=Join&thumb=" + thumb);
            Sdk.await(() -> WXAPIFactory.sent.size() > sent);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(sent);
            assertEquals(1, req.scene);
            assertEquals("https://game.qq.com/event", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("Event", req.message.title);
            assertTrue(req.message.thumbData.length > 0);

            // The callback is installed only after the first share, so the list holds just the
            // second share's result.
            List<String> told = told();
            String missing = URLEncoder.encode("https://ysdk.sdk-main.example/files/missing.png", StandardCharsets.UTF_8);
            new YYBJsBridgeProxy(null, activity, 12).invoke("jsb://shareWebpage/2?channel=WXFriendURL"
                    + "&url=https%3A%2F%2Fgame.qq.com%2Fevent&title=Event&desc=Join&thumb=" + missing);
            Sdk.await(() -> !told.isEmpty());
            assertEquals("[error WXFriendURL]", told.toString());
            // The failed thumbnail download means no request is sent: the count stays one above
            // the starting size, from the first share.
            assertEquals(sent + 1, WXAPIFactory.sent.size());
        } finally {
            backend.stop();
        }
    }
}
