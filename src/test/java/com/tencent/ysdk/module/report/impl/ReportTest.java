/*
 * Tests the report path. SDK startup sends CGI report batches to the report server with the
 * expected key columns and qua. Game role info and custom events reach StatReporter. CGI reports
 * that fail to send are cached and then flushed with the next report.
 */
package com.tencent.ysdk.module.report.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import backend.Backend;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.report.impl.cache.ReportCache;
import com.tencent.ysdk.module.stat.StatReporter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Matches any field value, not only commandid, so a batch counts as soon as any one of its
     * values equals the command string.
     */
    private static boolean hasCommand(Backend backend, String command) {
        for (Map<String, String> batch : backend.reportBatches()) {
            if (batch.containsValue(command)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void backendCallsReachTheReportServerAndTheGamesReportsTheStats() throws Exception {
        Backend backend = Backend.start();
        try {
            Sdk.start();
            // Waits for a batch that carries /ad/load, then inspects the newest batch; its key
            // field lists the column names in the order the values are sent.
            Sdk.await(() -> hasCommand(backend, "/ad/load"));
            Map<String, String> batch = backend.reportBatches().get(backend.reportBatches().size() - 1);
            assertEquals("apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo",
                    batch.get("key"));
            assertEquals("YSDK_AND_1.6.8", batch.get("qua"));
            assertTrue(backend.requests().toString().contains("reporting.example /w.cgi"));
        } finally {
            backend.stop();
        }
        // Runs after the backend has stopped. The role event is the second-last one recorded, and
        // its time of 1700000100 seconds is reported in milliseconds as 1700000100000.
        YSDKApi.reportGameRoleInfo("z1", "Zone 1", "r1", "Neo", 1700000000L, 7L, 1700000100L, null);
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        YSDKApi.reportEvent("GAME_LEVEL_UP", params, true);
        List<Map<String, String>> events = StatReporter.events();
        Map<String, String> role = events.get(events.size() - 2);
        assertEquals("YSDK_GAME_ROLE_INFO", role.get("name"));
        assertEquals("Neo", role.get("roleName"));
        assertEquals("7", role.get("roleLevel"));
        assertEquals("1700000100000", role.get("time"));
        assertEquals("GAME_LEVEL_UP", events.get(events.size() - 1).get("name"));
        assertEquals("3", events.get(events.size() - 1).get("level"));
    }

    @Test
    public void reportsAreKeptAfterThreeFailedSendsAndSentWithTheNextReport() throws Exception {
        // The module is built by hand rather than through Sdk.start, so an activity is set on the
        // framework before init.
        SdkFramework.getInstance().setActivity(Robolectric.buildActivity(Activity.class).create().get());
        HaboReportModule module = new HaboReportModule();
        module.init();
        AtomicInteger sends = new AtomicInteger();
        try (ServerSocket refusing = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                while (true) {
                    try (Socket s = refusing.accept()) {
                        sends.incrementAndGet();
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            module.reportCgi("/user/qq/info", System.currentTimeMillis(), 10, 20, 0);
            // Waits until the failed report has been written to the cache under REPORT_CGI.
            Sdk.await(() -> ReportCache.readCache(HaboReportModule.REPORT_CGI) != null);
        }
        // Exactly three connections were made: the send was tried three times before the report
        // left cgiList and went into the cache.
        assertEquals(3, sends.get());
        assertTrue(module.cgiList.isEmpty());
        CgiReportItem kept = (CgiReportItem) ReportCache.readCache(HaboReportModule.REPORT_CGI).get(0);
        assertEquals("/user/qq/info", kept.mBundle.getString("commandid"));

        // With a working backend, the next report also sends the cached /user/qq/info entry
        // alongside /ad/load, and the cache entry is then removed.
        Backend backend = Backend.start();
        try {
            module.reportCgi("/ad/load", System.currentTimeMillis(), 10, 20, 0);
            Sdk.await(() -> hasCommand(backend, "/user/qq/info"));
            assertTrue(hasCommand(backend, "/ad/load"));
            Sdk.await(() -> ReportCache.readCache(HaboReportModule.REPORT_CGI) == null);
        } finally {
            backend.stop();
        }
    }
}
