/*
 * Checks that OpenIdClient gets an open id from a bound service: binds to the provider's
 * IdentifyService reach an in-process Binder that echoes the three strings it is sent. Until the
 * main looper is idled, no connection is delivered, so getOpenId first answers an empty string.
 */
package device.cloudcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenIdClientTest {

    /** The device's id service: answers each app and key with its own id. */
    static final class DeviceOpenIdService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws unless the client wrote this descriptor first; the three
            // reads then take the strings in the order the client wrote them.
            data.enforceInterface("com.heytap.openid.IOpenID");
            String id = "id:" + data.readString() + ":" + data.readString() + ":" + data.readString();
            reply.writeNoException();
            reply.writeString(id);
            return true;
        }
    }

    @Test
    public void readsOpenIdThroughBoundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.heytap.openid";
        provider.setLongVersionCode(1);
        shadowOf(app.getPackageManager()).installPackage(provider);
        PackageInfo self = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Reinstalling the package info with this signature makes the package manager report it
        // for the app.
        self.signatures = new Signature[]{new Signature(new byte[]{(byte) 0xab, (byte) 0xcd})};
        shadowOf(app.getPackageManager()).installPackage(self);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.heytap.openid", "IdentifyService"), new DeviceOpenIdService());

        OpenIdClient client = new OpenIdClient(app, null);
        assertEquals("", client.getOpenId("OUID"));
        shadowOf(Looper.getMainLooper()).idle();

        // The middle value is whatever the client sent second; the test pins it to this exact
        // 40-hex-digit string.
        assertEquals("id:" + app.getPackageName() + ":32825eb98de842ee3e4df005a07b7d65522a46a0:OUID", client.getOpenId("OUID"));
    }
}
