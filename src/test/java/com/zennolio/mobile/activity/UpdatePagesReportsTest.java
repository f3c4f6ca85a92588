/*
 * Robolectric tests that launch the game activity against a Backend and check three areas: the
 * SDK's version update and APK download, the JavaScript bridges of the game page and the
 * red-packet page, and the reports sent to the backend. Each test sets its scene through Backend
 * setters before start(). It then drives the app by clicking dialog views, feeding the shadow
 * DownloadManager, calling bridge objects directly and idling the main looper. logIn skips the
 * login form and hands a parsed login answer straight to the SDK's result handler. Outcomes are
 * read from the top dialog, the WebView's last URL, started intents and the request lines sent()
 * parses.
 */
package com.zennolio.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.tencent.mm.auth.WxAuth;
import com.zennolio.game.sdk.XXConfig;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.download.DownLoadDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.redpacket.XxWebActivity_redpacket;
import com.zennolio.gamesdk.utils.JsonUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxCrashHandlerInfoUtils;
import com.zennolio.gamesdk.versionupdate.service.XxDownLoadService;
import com.zennolio.gamesdk.versionupdate.versionupdates.VersionUpdateDialog;
import com.zennolio.gamesdk.webview.js.WebJs;
import com.zennolio.gamesdk.widget.view.XxMobileSecurePayer;
import com.zennolio.xinxinh5demo.R;

import java.io.File;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

/** Version update and download, the game page's and the red-packet page's bridges, the reports. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePagesReportsTest {
    /**
     * The file name game-2.0.apk is also what the silent-update test writes into the downloads
     * directory beforehand.
     */
    private static final String APK = "https://image.sdk-main.example/apk/game-2.0.apk";
    private Backend backend;
    private ActivityController<XinxinH5GameActivity> started;
    private XinxinH5GameActivity app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // SDK_ENTER_BY_URL is static and is set by one test, so it is reset here to keep it from
        // carrying into the next test in the same process.
        XxBaseInfo.SDK_ENTER_BY_URL = false;
        started.pause().stop().destroy();
    }

    private void start() throws Exception {
        // Unlike StartedApp.start, this sets no flavor and awaits no dialog; callers wait for the
        // screen they expect.
        app = (started = AppHost.launch()).get();
        AppHost.grantAsked(app);
    }

    private void startToLogin() throws Exception {
        start();
        assertTrue(AppHost.runUntil(() -> showing(XxLoginDialog.class), 10));
    }

    private boolean showing(Class<? extends DialogFragment> dialog) {
        return dialog.isInstance(AppHost.top(app));
    }

    private View view(String id) {
        return AppHost.top(app).getDialog().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    /** The player logs in at the login screen: the backend's answer goes down the SDK's login success path. */
    private void logIn() {
        // uid 1001 and sessionid s-1001 are what later assertions expect. They show up as the
        // token handed to the page, as the uid in order and logout requests, and as the red-packet
        // user_id.
        LoginReturn answer = JsonUtils.fromJson("{\"ret\":1,\"uid\":\"1001\",\"uname\":\"alice\",\"sessionid\":\"s-1001\","
                + "\"bindPhone\":\"1\",\"adult\":1}", LoginReturn.class);
        // The session object is set before the result callback, so code reached from that callback
        // reads this user.
        XxBaseInfo.gSessionObj = answer;
        XXSDK.getInstance().onTanwanLoginResult(answer);
    }

    /** Whether the backend got a request at path with each of the params. */
    private boolean sent(String path, String... params) {
        // Each logged request is read as host, space, path, space, query. The query is everything
        // after the second space, wrapped in '&' so that each param must match a whole pair. For
        // example, with query "do=logout&uid=1001", "uid=1001" matches but "uid=100" does not.
        return backend.requests().stream().anyMatch(r -> r.contains(" " + path + " ")
                && Arrays.stream(params).allMatch(p -> ("&" + r.substring(r.indexOf(' ', r.indexOf(' ') + 1) + 1) + "&").contains("&" + p + "&")));
    }

    private static String url(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aForcedUpdateHidesCloseAndCancelDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        backend.putVersion(3, APK, "2.0 is out");
        start();
        assertTrue(AppHost.runUntil(() -> showing(VersionUpdateDialog.class), 10));
        assertEquals("2.0 is out", ((TextView) view("xinxin_tv_version_upgrade")).getText().toString());
        // Both ways out of the update dialog must be hidden in this scene.
        assertEquals(View.GONE, view("xinxin_iv_close_dia").getVisibility());
        assertEquals(View.GONE, view("xinxin_tv_cancel").getVisibility());

        view("xinxin_tv_confirm").performClick();
        assertTrue(AppHost.runUntil(() -> showing(DownLoadDialog.class), 5));
        PackageInfo downloads = new PackageInfo(); // the system's download provider, which the host lacks
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        // Robolectric only records a started service, so the intent the confirm click started is
        // taken here and run by hand. The downloads provider is installed first.
        Robolectric.buildService(XxDownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The id the service saved under downloadTaskId is the key to its request in the shadow
        // DownloadManager.
        long id = (Long) SPUtils.get(app, "downloadTaskId", 0L);
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(id));
        assertEquals(Uri.parse(APK), download.getUri());
        File apk = new File(download.getDestination().getPath());

        // 4 << 20 is 4 MiB and 1 << 20 is 1 MiB, so the dialog must show 25% and "1.0M/4M".
        download.setTotalSize(4 << 20);
        download.setBytesSoFar(1 << 20);
        download.setStatus(DownloadManager.STATUS_RUNNING);
        // The dialog learns of progress through this change notification on the downloads URI, so
        // the test sends it after each status change.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        assertTrue(AppHost.runUntil(() -> "25%".contentEquals(((TextView) view("xinxin_tv_percent")).getText()), 5));
        assertEquals("1.0M/4M", ((TextView) view("xinxin_zise")).getText().toString());

        // A few bytes starting with the zip header are written where the download points, so an
        // APK file exists once the download is complete.
        Files.write(apk.toPath(), new byte[] {'P', 'K', 3, 4});
        download.setBytesSoFar(4 << 20);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        // Completion is signalled twice: by the content change and by the system broadcast
        // carrying this id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(AppHost.runUntil(() -> view("xinxin_tv_confirm").getVisibility() == View.VISIBLE, 5));
        view("xinxin_tv_confirm").performClick();
        Intent install;
        // Skips the earlier started activities until the ACTION_VIEW intent. If none is found,
        // install ends null and the asserts below fail.
        while ((install = shadowOf(app).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK goes out through the app's FileProvider authority, and the URI path must equal
        // the downloaded file's absolute path.
        assertEquals("com.zennolio.xinxinh5demo.xinxin.fileProvider", install.getData().getAuthority());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
    }

    @Test
    public void aSilentUpdateAlreadyDownloadedIsOfferedAtOnce() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The APK is in the app's external downloads dir before start, so the update finds it
        // already there.
        Files.write(new File(dir, "game-2.0.apk").toPath(), new byte[] {'P', 'K'});
        backend.putVersion(1, APK, "2.0 is out");
        start();
        assertTrue(AppHost.runUntil(() -> showing(VersionUpdateDialog.class), 10));
        // Cancel stays visible here, unlike in the forced update.
        assertEquals(View.VISIBLE, view("xinxin_tv_cancel").getVisibility());
        assertEquals("1", shadowOf(app).getNextStartedService().getStringExtra("downloadTaskType"));
    }

    @Test
    public void theGamePageBridgeAnswersThePageAndReachesTheSdk() throws Exception {
        startToLogin();
        logIn();
        WebView web = app.findViewById(R.id.tw_game_webview);
        assertTrue(AppHost.runUntil(() -> String.valueOf(url(web)).contains("/h5InGame/"), 5));
        // The game URL must carry agent_id=301 and site_id=302 as whole params, with '&' on both
        // sides.
        assertTrue(url(web), url(web).contains("&agent_id=301&site_id=302&"));

        // The object registered as xinAnd is called directly, as the page's script would call it.
        // Its answers come back as javascript: URLs loaded into the same WebView, and idle() runs
        // the posted load.
        WebJs page = (WebJs) shadowOf(web).getJavascriptInterface("xinAnd");
        page.getLoginToken("onToken");
        shadowOf(Looper.getMainLooper()).idle();
        // The token is the sessionid given in logIn.
        assertEquals("javascript:onToken('s-1001')", url(web));
        // With gOAId emptied, the device-info JSON must carry an empty oaid.
        XxBaseInfo.gOAId = "";
        page.getDeviceInfo("onDevice");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(url(web), url(web).startsWith("javascript:onDevice('{"));
        // The JSON runs from the first '{' to two characters before the end. This drops the
        // closing quote and parenthesis of onDevice('...').
        assertEquals("", new JSONObject(url(web).substring(url(web).indexOf('{'), url(web).length() - 2)).getString("oaid"));

        page.reportUserInfo("{\"dataType\":\"3\",\"serverID\":\"7\",\"roleID\":\"r9\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}");
        // A condition that never holds just lets runUntil run for its full bound of 1 before the
        // pay.
        AppHost.runUntil(() -> false, 1);
        page.pay("{\"srvri\":\"7\",\"srvrN\":\"S7\",\"ext\":\"x\",\"prdti\":\"gem60\",\"prdtN\":\"60 gems\",\"prdtD\":\"gems\","
                + "\"rli\":\"r9\",\"rlN\":\"Hero\",\"oiM\":\"6\"}");
        page.switchUser();
        // Polls for all three requests at once: the role report with its ids, the order with its
        // fields, and the logout of uid 1001.
        assertTrue(AppHost.runUntil(() -> sent("/face/andUserInfo.php", "roleID=r9", "serverID=7")
                && sent("/mpsw/pm.php", "do=get_oi", "prdti=gem60", "oiM=6.0", "uri=1001") && sent("/mpsw/index.php", "do=logout", "uid=1001"), 5));
        // The reported role is also kept in preferences under game_usr_info.
        assertTrue(String.valueOf(SPUtils.get(app, "game_usr_info", "")).contains("r9"));
    }

    @Test
    public void theRedPacketPageOpensWithTheNoticeAfterLoginAndBindsWeChat() throws Exception {
        // This URL is what the red-packet page loads. getDomain later gives it back without path
        // or trailing slash.
        backend.putSdkSetting("mixed_sdk_url", "https://face.sdk-main.example/mixed/");
        startToLogin();
        // The flavor and SDK_ENTER_BY_URL are set after the login dialog shows but before logIn,
        // so the login result already sees them.
        XXConfig.setAppInfo(app, "ui_sanguo");
        XxBaseInfo.SDK_ENTER_BY_URL = true;
        backend.putNotice("https://image.sdk-main.example/notice.html");
        logIn();
        assertTrue(AppHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(XxWebActivity_redpacket.class.getName(), opened.getComponent().getClassName());
        // A started activity is only recorded, so the red-packet page is built by hand from the
        // captured intent.
        Activity redPacket = Robolectric.buildActivity(XxWebActivity_redpacket.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) redPacket.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://face.sdk-main.example/mixed/", url(web));
        // Firing onPageFinished makes the page's client load goNotice, since a notice was put
        // before login.
        shadowOf(web).getWebViewClient().onPageFinished(web, url(web));
        assertEquals("javascript:xxWapMixedSDK.goNotice()", url(web));

        com.zennolio.gamesdk.redpacket.js.WebJs page = (com.zennolio.gamesdk.redpacket.js.WebJs) shadowOf(web).getJavascriptInterface("xinAnd");
        JSONObject user = new JSONObject(page.getUserData());
        assertEquals("1001", user.getString("user_id"));
        assertEquals(0, user.getInt("bind_wx"));
        assertEquals("https://face.sdk-main.example", page.getDomain());
        assertEquals("301", new JSONObject(page.getAllParam()).getString("agent_id"));

        // The backend maps code wx-code-1 to open id wx-open-1, and grantNext hands that code to
        // the next WeChat auth. The binding must then pair uid 1001 with wx-open-1 and call back
        // onBound.
        backend.putWxCode("wx-code-1", "wx-open-1");
        WxAuth.grantNext("wx-code-1");
        page.bindWeChat("onBound");
        assertTrue(AppHost.runUntil(() -> "javascript:xxWapMixedSDK.onBound()".equals(url(web)), 5));
        assertEquals(Map.of("1001", "wx-open-1"), backend.wxBindings());
        // The in-memory session's bind flag must be updated too.
        assertEquals(1, XxBaseInfo.gSessionObj.getBind_wechat());
        page.closeWebView();
        assertTrue(redPacket.isFinishing());
    }

    /** The app's Application hands the SDK its start (XXSDK.onAppCreate), which keeps crashes. */
    @Test
    public void aCrashIsUploadedOnceAtTheNextStartAndTheActivationOncePerApp() throws Exception {
        // The crash is thrown before any launch, so it is kept and then uploaded at the first
        // start.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crash.start();
        crash.join();
        backend.putLogUpload("1001");

        startToLogin();
        logIn();
        // At least two error-log reports are awaited: the crash upload, and a log entry that
        // mentions onAuthResult.
        assertTrue(AppHost.runUntil(() -> backend.reports("sdkErrorLog.php").size() >= 2, 5));
        Map<String, String> upload = backend.reports("sdkErrorLog.php").get(0);
        assertEquals("3", upload.get("type"));
        assertTrue(upload.get("msg").startsWith("java.lang.IllegalStateException: boom"));
        // Once uploaded, the stored crash info is empty.
        assertEquals("", XxCrashHandlerInfoUtils.getCrashHandlerInfo(app));
        assertTrue(backend.reports("sdkErrorLog.php").stream().anyMatch(log -> String.valueOf(log.get("log")).contains("onAuthResult")));
        assertEquals("1001", backend.reports("tj.php").get(0).get("gid"));

        // A pay with order id oi-7 must bring an activation report carrying that order id.
        new XxMobileSecurePayer().pay("order", app, "oi-7");
        assertTrue(AppHost.runUntil(() -> !backend.reports("tou_tiao_activation.php").isEmpty(), 5));
        assertEquals("oi-7", backend.reports("tou_tiao_activation.php").get(0).get("orderid"));

        // A second launch in the same process must send neither a second tj.php report nor a
        // second crash upload. Only entries with msg count as crash uploads.
        started.pause().stop().destroy();
        startToLogin();
        assertEquals(1, backend.reports("tj.php").size());
        assertEquals(1, backend.reports("sdkErrorLog.php").stream().filter(log -> log.containsKey("msg")).count());
    }
}
