/*
 * Tests the YSDKApi facade on a Robolectric activity. The first test calls every public static
 * method with default arguments. From what is printed to System.err, it checks that each forwarded
 * call found its target class and method. The second checks that the modules started from the
 * configuration are registered, and that pay and crash-report calls reach the caller's listeners
 * through them.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YSDKApiTest {
    private Activity activity;

    @Before
    public void start() {
        // Only create() runs here, not the full setup that Sdk.start does; onCreate is called
        // again before each test.
        activity = Robolectric.buildActivity(Activity.class).create().get();
        YSDKApi.onCreate(activity);
    }

    /**
     * Gives a default per parameter type: false, 0, 0L, the test's activity, an empty Intent,
     * ePlatform.QQ, an empty String or HashMap. Listeners and any other type get null.
     */
    private Object argFor(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        }
        return type == Activity.class ? activity : type == Intent.class ? new Intent() : type == ePlatform.class
                ? ePlatform.QQ : type == String.class ? "" : type == HashMap.class ? new HashMap<>() : null;
    }

    @Test
    public void everyFacadeMethodFindsItsInnerMethod() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is swapped so that what the facade prints can be searched afterwards;
        // autoflush keeps the buffer current as output is written.
        System.setErr(new PrintStream(printed, true));
        try {
            for (Method m : YSDKApi.class.getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
                    Object[] args = new Object[m.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = argFor(m.getParameterTypes()[i]);
                    }
                    // Exceptions thrown out of a call are not caught, so any facade method that
                    // throws with these arguments fails the test too.
                    m.invoke(null, args);
                }
            }
        } finally {
            // Restored in finally, so a throwing call does not leave System.err redirected for
            // later tests.
            System.setErr(err);
        }
        String out = printed.toString();
        // Only these two exception names fail the test; any other printed output is tolerated and
        // becomes the assertion message.
        assertFalse(out, out.contains("NoSuchMethodException") || out.contains("ClassNotFoundException"));
    }

    @Test
    public void facadeCallsReachTheModulesThatTheConfigStarts() {
        for (String name : new String[] {"report", "pay", "bugly", "antiAddiction", "share"}) {
            assertNotNull(name, ModuleManager.getInstance().getModule(name));
        }
        // Logged out, a recharge answers through the listener with flag 3100 and echoes the ext
        // info order-1.
        YSDKApi.logout();
        final List<PayRet> paid = new ArrayList<>();
        YSDKApi.recharge("1", "60", false, null, "order-1", paid::add);
        // The pay result is posted to the main looper, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paid.size());
        assertEquals(3100, paid.get(0).flag);
        assertEquals("order-1", paid.get(0).ysdkExtInfo);

        YSDKApi.setBuglyListener(new BuglyListener() {
            @Override
            public String OnCrashExtMessageNotify() {
                return "level 3";
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[] {7};
            }
        });
        // report asks the listener. lastExtras keeps its message under ysdk_ext and lastData its
        // bytes.
        CrashReport.report(new IllegalStateException("crash"));
        assertEquals("level 3", CrashReport.lastExtras.get("ysdk_ext"));
        assertEquals(7, CrashReport.lastData[0]);
    }
}
