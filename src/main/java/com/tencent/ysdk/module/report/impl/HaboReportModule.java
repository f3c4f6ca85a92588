/*
 * Collects CGI timing reports, batches them on a background handler thread and posts them as one
 * URL-encoded form, while game role and custom events go straight to StatReporter. init must run
 * first, since it creates the random source, the synchronized pending list, the thread and its
 * handler, and reads the sampling rate and batch size from Config. A report call is sampled and
 * wrapped in a message; on the handler thread it becomes a bundle appended to the list, and
 * reaching the batch size or an always-report item triggers a flush. Failed or non-200 sends flush
 * again, and after three tries the list moves to ReportCache, which the next batch merges back in.
 */
package com.tencent.ysdk.module.report.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.net.HttpCallback;
import com.tencent.ysdk.framework.net.HttpManager;
import com.tencent.ysdk.framework.net.HttpRequest;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.text.StringUtil;
import com.tencent.ysdk.libware.network.DeviceInfo;
import com.tencent.ysdk.libware.network.NetworkUtil;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.report.ReportApi;
import com.tencent.ysdk.module.report.impl.cache.ReportCache;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.stat.event.StatEventType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HaboReportModule extends BaseModule2 implements ReportApi {
    public static final String APP_ID_FOR_YSDK = "YOUR_APP_ID";
    public static final String URL_REPORT_CGI = "https://reporting.example/w.cgi";
    /**
     * Default batch size, used when Config has no YSDK_REPORT_CACHE_MAX value.
     */
    public static final int REPORT_MAX = 5;
    /**
     * Default percentage of success reports kept; 100 keeps all of them.
     */
    public static final int REPORT_FREQUENCY_SUCCESS = 100;
    public static final int REPORT_FREQUENCY_FAILED = 100;
    public static final String REPORT_CGI = "report_cgi";
    protected Random random;
    /**
     * Pending CgiReportItem objects, made synchronized in init and touched by addReportItem,
     * prepareCgiData and ReportCallback.
     */
    protected List cgiList;
    protected HandlerThread cgiThread = null;
    private Handler handler = null;
    private int successFrequency = 0;
    private int maxCacheCount = 0;
    /**
     * Send-attempt counter for the current batch: it starts at 1, is raised by each sendReports
     * call and is reset to 1 on a 200 reply or when the batch is cached.
     */
    private int reportTimes = 1;
    private boolean reportBusy = false;


    public HaboReportModule() {
        name = "report";
    }

    /**
     * Builds a form body from String and String[] values only, skipping other types, and a null
     * bundle gives an empty string. Example: a="x y" gives "a=x+y", and b={"1","2"} gives
     * "b=1%2C2" because each comma is encoded together with the element after it.
     */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (obj instanceof String || obj instanceof String[]) {
                if (obj instanceof String[]) {
                    if (first)
                        first = false;
                    else
                        sb.append("&");
                    sb.append(URLEncoder.encode(key) + "=");

                    String[] arr = bundle.getStringArray(key);
                    if (arr != null) {
                        for (int i = 0; i < arr.length; i++) {
                            sb.append(URLEncoder.encode(i == 0 ? arr[i] : "," + arr[i]));
                        }
                    }
                    continue;
                }
                if (first)
                    first = false;
                else
                    sb.append("&");
                sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(bundle.getString(key)));
            }
        }
        return sb.toString();
    }

    private void addReportItem(ReportItem item) {
        // Elapsed time up to now; if startTime came from currentTimeMillis this is in
        // milliseconds, so a start 250 ms ago gives tmcost "250".
        long time = System.currentTimeMillis() - item.startTime;
        Bundle bundle = new Bundle();
        String apn = NetworkUtil.getNetTypeName(SdkFramework.getInstance().getContext());
        bundle.putString("apn", apn);
        bundle.putString("appid", "YOUR_APP_ID");
        bundle.putString("commandid", item.commandId);
        bundle.putString("detail", item.detail);
        StringBuilder sb = new StringBuilder();
        sb.append("network=");
        sb.append(apn);
        sb.append("&sdcard=");
        boolean isMounted = Environment.getExternalStorageState().equals("mounted");
        sb.append((isMounted ? 1 : 0));
        sb.append("&wifi=");
        sb.append(SdkFramework.getInstance().getContext());
        bundle.putString("device", sb.toString());
        bundle.putString("frequency", 1 + "");
        bundle.putString("reqsize", item.reqSize + "");
        bundle.putString("resultcode", item.resultCode + "");
        bundle.putString("rspsize", item.rspSize + "");
        bundle.putString("tmcost", time + "");
        bundle.putString("touin", "1000");

        // The item is wrapped and queued; with the default batch size 5, the fifth pending item
        // triggers a flush even when alwaysReport is false.
        CgiReportItem cgiItem = new CgiReportItem(bundle);
        this.cgiList.add(cgiItem);
        int size = this.cgiList.size();
        Logger.debug("YSDK_Report", "dataSize:" + size);
        if ((this.isCountReached(size)) || (item.alwaysReport)) {
            this.flushCgiList();
        }
    }

    /**
     * Runs on the caller's thread. It applies sampling unless alwaysReport is set, then hands the
     * item to the handler thread as message 1, so list work happens in addReportItem there.
     * Requires init to have created the handler.
     */
    private void reportCgiDetail(String commandid, long startTime, long reqSize, long rspSize, int resultCode, String detail, boolean alwaysReport) {

        if (SdkFramework.getInstance().isDebugEnabled()) {
            Logger.debug("YSDK_Report", "-->reportCgi, command: " + commandid + " | startTime: " + startTime + " | reqSize:" + reqSize + " | rspSize: " + rspSize + " | responseCode: " + resultCode + " | detail: " + detail);
        }
        // A success code is kept with chance successFrequency/100; other codes use 100 and always
        // pass.
        if (!this.isFrequencyAvailable(resultCode) && !alwaysReport) {
            return;
        }
        ReportItem item = new ReportItem();
        item.commandId = commandid;
        item.startTime = startTime;
        item.reqSize = reqSize;
        item.rspSize = rspSize;
        item.resultCode = resultCode;
        item.detail = detail;
        item.alwaysReport = alwaysReport;

        Message msg = new Message();
        msg.what = 1;
        msg.obj = item;
        this.handler.sendMessage(msg);
    }

    /**
     * Trace with reportTimes starting at 1: three failing sends raise it to 2, 3 and 4. The fourth
     * flush then sees 4 > 3, caches the list, empties it and resets the counter to 1.
     */
    private void flushCgiList() {
        // after too many attempts the pending items are cached and the counter restarts
        if (this.reportTimes > 3) {
            Logger.debug("YSDK_Report", "reportTimes more, save");
            ReportCache.saveCache(REPORT_CGI, this.cgiList);
            this.cgiList.clear();
            this.reportTimes = 1;
            return;
        }

        this.sendReports();
    }

    /**
     * The counter is raised before the body is built, so it also counts attempts that stop because
     * prepareCgiData returned null or an exception was logged.
     */
    protected void sendReports() {
        Logger.debug("YSDK_Report", "reportTimes:" + this.reportTimes);

        try {
            ++this.reportTimes;
            Bundle params = this.prepareCgiData();
            if (params == null) {
                return;
            }

            byte[] reportPostData = StringUtil.toBytes(encodeUrl(params));
            // The reply goes to ReportCallback, which either clears everything or calls
            // flushCgiList again.
            HttpRequest request = new CgiReportRequest(this, null);
            request.postData = reportPostData;
            request.callback = new ReportCallback();
            HttpManager.getInstance().send(request);
        } catch (Exception e1) {
            Logger.exception("YSDK_Report", e1);
            return;
        }

    }

    @Override
    public void reportCgi(String commandid, long startTime, long reqSize, long rspSize, int resultCode) {
        // Always passes alwaysReport as true, so the sampling check never drops these reports and
        // each one flushes the batch at once.
        this.reportCgiDetail(commandid, startTime, reqSize, rspSize, resultCode, "", true);
    }

    /** The role goes to the stats as the event YSDK_GAME_ROLE_INFO, at the time given (in seconds). */
    @Override
    public void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName, long roleCreateTime,
            long roleLevel, long reportTime, HashMap extra) {
        // Extra entries are copied first, so the fixed role keys below overwrite any extra key of
        // the same name. All values become strings via String.valueOf, so a null value becomes
        // "null".
        HashMap<String, String> params = new HashMap<>();
        if (extra != null) {
            for (Object key : extra.keySet()) {
                params.put(String.valueOf(key), String.valueOf(extra.get(key)));
            }
        }
        params.put("zoneId", zoneId);
        params.put("zoneName", zoneName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleCreateTime", String.valueOf(roleCreateTime));
        params.put("roleLevel", String.valueOf(roleLevel));
        StatReporter.report("YSDK_GAME_ROLE_INFO", 0, "", params, reportTime * 1000, true, StatEventType.Event, "role");
    }

    @Override
    public void reportEvent(String eventName, HashMap params, boolean isRealTime) {
        // Uses the current time in milliseconds and the "game" category, unlike the role report.
        StatReporter.report(eventName, 0, "", params, System.currentTimeMillis(), isRealTime, StatEventType.Event, "game");
    }

    protected boolean isFrequencyAvailable(int responseCode) {
        Log.d("YSDK_Report", "-->availableFrequency, result: " + responseCode);
        int frequency = this.frequencyFor(responseCode);

        // nextInt(100) yields 0 to 99, so a frequency of 30 passes about 30 of every 100 calls and
        // 100 passes every call.
        boolean available = this.random.nextInt(100) < frequency ? true : false;
        Log.d("YSDK_Report", "-->availableFrequency, result: " + available + " | frequency: " + frequency);

        return available;
    }

    protected int frequencyFor(int responseCode) {
        int frequency;
        if (responseCode == 0) {
            frequency = this.successFrequency;
        } else {
            frequency = 100;
        }

        return frequency;
    }

    /**
     * Returns null, so nothing is sent, when the list is empty or its first slot is null.
     * Otherwise it merges the cache in and lays out each item as indexed keys.
     */
    protected Bundle prepareCgiData() {
        if (this.cgiList.size() == 0) {
            return null;
        }

        CgiReportItem firstItem = (CgiReportItem) this.cgiList.get(0);
        if (firstItem == null) {
            Logger.debug("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");

            return null;
        }

        // The appid is taken from the first in-memory item before cached reports are merged in.
        String useappid = (String) firstItem.mBundle.get("appid");

        List cachedReports = ReportCache.readCache(REPORT_CGI);
        // When a cache exists its items are placed ahead of the in-memory list and the cache is
        // emptied, so the list holds every pending item once.
        if (cachedReports != null) {
            this.cgiList.addAll(0, cachedReports);
            ReportCache.clearCache(REPORT_CGI);
        }

        Logger.debug("YSDK_Report", "-->prepareCgiData, mCgiList size: " + this.cgiList.size());

        if (this.cgiList.size() == 0) {
            return null;
        }

        Bundle params = new Bundle();
        try {
            params.putString("appid", useappid);
            params.putString("releaseversion", "YSDK_AND_" + SdkFramework.getInstance().getVersion());

            params.putString("device", Build.DEVICE);
            params.putString("qua", "YSDK_AND_" + SdkFramework.getInstance().getVersion());
            params.putString("key", "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

            // Item i becomes keys i_1 to i_10 in the column order named by "key"; two items give
            // 0_1..0_10 and 1_1..1_10.
            int i;
            for (i = 0; i < this.cgiList.size(); ++i) {
                CgiReportItem item = (CgiReportItem) this.cgiList.get(i);
                params.putString(i + "_1", (String) item.mBundle.get("apn"));
                params.putString(i + "_2", (String) item.mBundle.get("frequency"));
                params.putString(i + "_3", (String) item.mBundle.get("commandid"));
                params.putString(i + "_4", (String) item.mBundle.get("resultcode"));
                params.putString(i + "_5", (String) item.mBundle.get("tmcost"));
                params.putString(i + "_6", (String) item.mBundle.get("reqsize"));
                params.putString(i + "_7", (String) item.mBundle.get("rspsize"));
                params.putString(i + "_8", (String) item.mBundle.get("detail"));
                params.putString(i + "_9", (String) item.mBundle.get("touin"));
                // Column 10 joins the current device info string and the item's stored deviceinfo
                // value with "&".
                params.putString(i + "_10", DeviceInfo.getDeviceInfoString(SdkFramework.getInstance().getContext()) + "&" + (String) item.mBundle.get("deviceinfo"));
            }

        } catch (Exception e) {
            Logger.exception("YSDK_Report", e);
            return null;
        }

        Logger.debug("YSDK_Report", "-->prepareCgiData, end. params: " + params.toString());

        return params;
    }

    /**
     * True once the pending count reaches maxCacheCount; with a value of 5, sizes 5 and up flush.
     */
    protected boolean isCountReached(int cgiCounts) {
        int maxcount = this.maxCacheCount;
        Logger.debug("YSDK_Report", "-->availableCount, | dataSize: " + cgiCounts + " | maxcount: " + maxcount);

        if (cgiCounts >= maxcount) {
            return true;
        }

        return false;
    }

    @Override
    public void init() {
        Logger.debug("YSDK_Report", "HaboReportModule init start");

        this.random = new Random();
        this.cgiList = Collections.synchronizedList(new ArrayList());

        // All report items are handled on this thread's looper one message at a time, so
        // addReportItem calls run one after another.
        this.cgiThread = new HandlerThread("YSDK_TEMP");
        this.cgiThread.start();

        this.handler = new ReportHandler(this.cgiThread.getLooper());

        // Both values can be overridden in Config. The success rate is a percentage used by
        // isFrequencyAvailable, and the cache max is the batch size.
        this.successFrequency = Config.readConfig("YSDK_REPORT_FREQUENCY_SUCCESS", REPORT_FREQUENCY_SUCCESS);
        this.maxCacheCount = Config.readConfig("YSDK_REPORT_CACHE_MAX", REPORT_MAX);

        Logger.debug("YSDK_Report", "HaboReportModule init end");
    }

    /**
     * Plain holder carried from reportCgiDetail to the handler thread; alwaysReport defaults to
     * true.
     */
    private class ReportItem {
        public ReportItem() {
            this.commandId = "";
            this.startTime = 0;
            this.reqSize = 0;
            this.rspSize = 0;
            this.resultCode = 0;
            this.detail = "";
            this.alwaysReport = true;
            
        }

        public String commandId;
        public long startTime;
        public long reqSize;
        public long rspSize;
        public int resultCode;
        public String detail;
        public boolean alwaysReport;
    }

    private class ReportCallback extends HttpCallback {
        @Override
        public void onSuccess(int code, String succTaskDes) {
            // Only HTTP 200 counts as delivered: the cache and the list are cleared and the
            // counter is reset. Any other code is treated like a failure and goes through the
            // retry limit in flushCgiList.
            if (200 == code) {
                Logger.debug("YSDK_Report", "succ:" + code);
                ReportCache.clearCache(REPORT_CGI);

                cgiList.clear();
                reportTimes = 1;
            } else {
                Logger.debug("YSDK_Report", "succ:" + code);
                flushCgiList();
            }
        }

        @Override
        public void onFailure(int failCode, String errmsg) {
            Logger.debug("YSDK_Report", "fail:" + failCode + ";error:" + errmsg);

            flushCgiList();
        }
    }

    private class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 queues a report item; message 2 sends the pending list directly, skipping
            // the attempt limit in flushCgiList.
            switch (msg.what) {
                case 1: {
                    if ((msg.obj != null) && (msg.obj instanceof ReportItem)) {
                        Logger.debug("YSDK_Report", "doReportCgi");
                        ReportItem item = (ReportItem) msg.obj;
                        addReportItem(item);
                        break;
                    }

                    Logger.warn("YSDK_Report", "doReportCgi para is bad");
                    break;
                }
                case 2: {
                    sendReports();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

}
