/*
 * Built from a LogoLoadTask and reads that task's panel; it changes views, so it must be run where
 * view changes are allowed.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.drawable.BitmapDrawable;

import com.tencent.ysdk.libware.ui.DisplayUtils;

/** Puts the fetched logo on the panel's BBS button, on the UI thread. */
class LogoApplyTask implements Runnable {
    private final LogoLoadTask task;

    LogoApplyTask(LogoLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SharePanelView panel = task.panel;
        BitmapDrawable drawable = new BitmapDrawable(panel.getResources(), panel.screenshot);
        // The drawable gets a square bound of 54 dp in pixels. setCompoundDrawables, unlike its
        // intrinsic-bounds variant, draws nothing unless bounds are set.
        int size = DisplayUtils.dip2px(panel.getContext(), 54.0F);
        drawable.setBounds(0, 0, size, size);
        panel.bbsButton.setCompoundDrawables(null, drawable, null, null);
    }
}
