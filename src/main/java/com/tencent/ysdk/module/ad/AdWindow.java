/*
 * Builds a translucent dialog that holds the ad picture in the centre and a close button at the
 * top end, then loads the picture in the background. The dialog appears only when the load reports
 * success through onSuccess. Tapping the picture dismisses the dialog and opens the ad link as
 * page type 10.
 */
package com.tencent.ysdk.module.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;

/**
 * The ad over the game: its picture, once loaded, opens the ad's link when tapped; the close
 * button or a failed picture ends it.
 */
class AdWindow implements ImageLoader.ImageCallback {
    static final int PAGE_TYPE = 10;
    private final String imageUrl;
    private final String actionUrl;
    private Dialog dialog;

    AdWindow(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    void show() {
        // show builds views and a dialog, so it must run on a thread with a looper, normally the
        // UI thread.
        final Activity activity = SdkFramework.getInstance().getActivity();
        // The dialog is created before loading starts, so both callbacks always find it set.
        dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout frame = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first keeps the ad from staying over the web page that opens.
                dialog.dismiss();
                UrlLauncher.openWebPageDefault(activity, actionUrl, PAGE_TYPE);
            }
        });
        // -2 is WRAP_CONTENT, so the picture keeps its own size and sits in the centre.
        frame.addView(image, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("X");
        close.setBackgroundColor(Color.DKGRAY);
        close.setTextColor(Color.WHITE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Added after the image, so the button is drawn on top of it.
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        // This window is the load task's callback, and show returns before the picture arrives.
        new ImageLoadTask(image, this, imageUrl).execute();
    }

    @Override
    public void onSuccess() {
        dialog.show();
    }

    @Override
    public void onFailure() {
        dialog.dismiss();
    }
}
