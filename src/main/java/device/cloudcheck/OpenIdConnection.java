/*
 * ServiceConnection that publishes the bound OpenID service into its OpenIdClient. Android calls
 * onServiceConnected after a successful bind, and onServiceDisconnected when the service's process
 * goes away. The client reads openIdService and bound, and these two methods keep the two fields
 * in step.
 */
package device.cloudcheck;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * OpenID服务连接: hands the bound service to its client.
 */
final class OpenIdConnection implements ServiceConnection {
    private final OpenIdClient client;

    OpenIdConnection(OpenIdClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.openIdService = IOpenId.Stub.asInterface(service);
        // bound follows whether asInterface produced an interface, so a null binder leaves it
        // false.
        client.bound = client.openIdService != null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing both fields keeps the client off a dead binder until Android calls
        // onServiceConnected again.
        client.openIdService = null;
        client.bound = false;
    }
}
