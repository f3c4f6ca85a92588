/*
 * Cancel button of the close prompt: it removes the prompt window through
 * StillCloseListener.closePop, passes 1000 to the view's scheduleHide, and reports a cancel stat
 * with the given extras map.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.view.View;

import com.tencent.ysdk.module.stat.StatReporter;

import java.util.HashMap;

/** "Keep it": the question goes away and the icon goes back to its edge. */
class NotCloseListener implements View.OnClickListener {
    private final IconView iconView;
    private final HashMap<String, String> extMap;

    NotCloseListener(IconView iconView, HashMap<String, String> extMap) {
        this.iconView = iconView;
        this.extMap = extMap;
    }

    @Override
    public void onClick(View v) {
        // closePop does nothing when the prompt is already detached.
        StillCloseListener.closePop(iconView);
        iconView.scheduleHide(1000);
        StatReporter.report("YSDK_Icon_Close_Window_Cancel", 0, "not close", extMap, System.currentTimeMillis(), true);
    }
}
