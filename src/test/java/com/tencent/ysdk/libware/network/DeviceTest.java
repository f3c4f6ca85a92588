/*
 * Tests device and network reporting against Robolectric shadows, and the shake detector against a
 * shadow accelerometer. The first test sets the permission, an operator code and an active mobile
 * LTE connection before querying NetworkUtil, DeviceInfo and YybVersionHelper. It then swaps to a
 * Wi-Fi connection to see the category change. The second test feeds three accelerometer readings
 * and counts listener calls.
 */
package com.tencent.ysdk.libware.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.Sdk;
import com.tencent.ysdk.framework.web.ShakeDetector;
import com.tencent.ysdk.framework.web.YybVersionHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceAndNetworkAreToldAsTheReportsSendThem() {
        Sdk.start();
        // Granted before any network query, since reading the active network needs this permission
        // on Android.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperator("46000");
        shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This mobile connection has the LTE subtype, which NetworkUtil reports as NET4G and
        // category 5.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        assertEquals(NetType.NET4G, NetworkUtil.getNetType(app));
        assertEquals(5, NetworkUtil.getNetworkCategory(app));
        assertEquals("46000", NetworkUtil.queryNetInfo(app).operator);
        String device = DeviceInfo.getDeviceInfoString(app);
        // The device string is a list of key=value pairs joined by '&'; the test checks the model
        // and that apilevel matches the SDK level the test runs at.
        assertTrue(device, device.contains("&model=" + Build.MODEL + "&") && device.contains("&apilevel=35&"));
        // The resolution comes back as width*height of the emulated default display.
        assertEquals("320*470", DeviceInfo.getResolution(app));
        assertEquals("0", YybVersionHelper.getYybVersion());

        // Switching the active network to Wi-Fi with subtype 0 changes the category to 3.
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, NetworkUtil.getNetworkCategory(app));
        // A string that is not an operator code yields -1.
        assertEquals(-1, NetworkUtil.getOperatorType("not a code"));
    }

    @Test
    public void onlyAShakePastTheThresholdCallsTheListener() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered with the shadow before the detector is built, so the
        // detector can find it and listen to it.
        shadow.addSensor(accelerometer);
        AtomicInteger shakes = new AtomicInteger();
        new ShakeDetector(app).setListener(shakes::incrementAndGet);
        // The first two readings differ only slightly; the third jumps by 400 on x and y, and only
        // that one should count as a shake.
        float[][] moves = {{0, 0, 9.8f}, {0.1f, 0, 9.8f}, {400, 400, 9.8f}};
        for (float[] move : moves) {
            // Readings are spaced 60 ms apart in real time, so consecutive events are not treated
            // as simultaneous.
            Thread.sleep(60);
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, move).build());
        }
        assertEquals(1, shakes.get());
    }
}
