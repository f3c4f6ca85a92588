/*
 * Checks that attaching the SDK to the application reads the channel, version code and app key
 * from the plugin config, and builds the proxies named in the application's meta-data. Proxy is
 * created by the SDK from its class name, so it reports through the static events list rather than
 * through an instance the test holds.
 */
package com.zennolio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XXPluginFactoryTest {
    static final List<String> events = new ArrayList<>();

    public static class Proxy implements XXApplicationListener {
        @Override
        public void onTwProxyAttachBaseContext(Context base) {
            events.add("attach " + base.getPackageName());
        }

        @Override
        public void onTwProxyCreate() {
        }

        @Override
        public void onTwProxyConfigurationChanged(Configuration newConfig) {
        }
    }

    @Test
    public void attachReadsTheSdkParamsOfThePluginConfigAndTheProxiesOfTheMetaData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // The trailing commas add empty names; the single expected event shows they build no
        // proxy.
        meta.putString("XINXIN_APPLICATION_PROXY_NAME", Proxy.class.getName() + ",,");
        // The meta-data must be in the package info before the attach call reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // events is static and outlives a test, so it is cleared before the call.
        events.clear();

        XXSDK.getInstance().onAppAttachBaseContext(app, app);

        assertEquals(67, XXSDK.getInstance().getCurrChannel());
        assertEquals("343", XXSDK.getInstance().getSDKVersionCode());
        assertEquals("", XXSDK.getInstance().getAppKey());
        assertEquals("[attach com.zennolio.xinxinh5demo]", events.toString());
    }
}
