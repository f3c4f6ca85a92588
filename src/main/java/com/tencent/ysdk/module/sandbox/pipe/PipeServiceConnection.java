/*
 * Records in one static flag whether the pipe service is connected. The flag is shared by every
 * instance and is volatile, so other threads, such as SandboxManager's log line, read the latest
 * value.
 */
package com.tencent.ysdk.module.sandbox.pipe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The connection to the app store's pipe service in sandbox mode. */
public class PipeServiceConnection implements ServiceConnection {
    public static volatile boolean bound;

    public static PipeServiceConnection create() {
        return new PipeServiceConnection();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        bound = false;
    }
}
