/*
 * Singleton that shows a MsgBoxTip as a simple alert whose only button is OK, which just dismisses
 * it.
 */
package com.tencent.ysdk.module.msgbox;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxTip;

/** Shows messages to the player over the game's activity. */
public final class MsgBoxManager {
    private static final MsgBoxManager INSTANCE = new MsgBoxManager();

    public static MsgBoxManager getInstance() {
        return INSTANCE;
    }

    public void show(final MsgBoxTip tip) {
        final Activity activity = SdkFramework.getInstance().getActivity();
        // With no current activity the message is dropped without notice.
        if (activity == null) {
            return;
        }
        // Dialogs must be built on the UI thread, so the build is posted there and callers may run
        // on any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(tip.title).setMessage(tip.content)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
