/*
 * Starts the SDK and checks the crash reporter's setup: app id, package name and a 5000 ms report
 * delay, empty extras on a crash while the bugly module has no listener, and a later login copying
 * the open id into the reporter's user id.
 */
package com.tencent.ysdk.module.bugly.impl;

import static org.junit.Assert.assertEquals;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.module.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuglyTest {
    @Test
    public void crashReportIsSetUpAndWithoutAListenerACrashGetsEmptyExtras() {
        Sdk.start();
        ((BuglyModule) ModuleManager.getInstance().getModule("bugly")).setBuglyListener(null);
        assertEquals("bugly0000000001", CrashReport.appId);
        assertEquals("com.tencent.ysdk", CrashReport.strategy.packageName);
        assertEquals(5000L, CrashReport.strategy.reportDelay);
        CrashReport.report(new IllegalStateException("crash"));
        assertEquals("", CrashReport.lastExtras.get("ysdk_ext"));
        assertEquals(0, CrashReport.lastData.length);
        Sdk.login("open-crash", true);
        assertEquals("open-crash", CrashReport.userId);
    }
}
