/*
 * Sends an intent limited to the app's own package. getInstance builds a new instance on each
 * call.
 */
package com.tencent.ysdk.compat.content.local;

import android.content.Context;
import android.content.Intent;

/** Broadcasts that stay inside the app: each intent goes only to the app's own receivers. */
public final class LocalBroadcaster {
    private final Context context;

    private LocalBroadcaster(Context context) {
        // Only the application context is kept, so holding a broadcaster does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(context);
    }

    public void sendBroadcast(Intent intent) {
        // A copy gets the package set, so the caller's intent is left unchanged.
        context.sendBroadcast(new Intent(intent).setPackage(context.getPackageName()));
    }
}
