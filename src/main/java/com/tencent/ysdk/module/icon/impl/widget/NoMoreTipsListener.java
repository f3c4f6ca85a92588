/*
 * Checkbox listener that copies the box's state into the icon view's closeNoMoreTips as 1 or 0,
 * and into the extras map as "true" or "false" under chooseNoTips.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.widget.CompoundButton;

import java.util.HashMap;

/** The "don't ask again" box: a later close then hides the icon without asking. */
class NoMoreTipsListener implements CompoundButton.OnCheckedChangeListener {
    private final IconView iconView;
    private final HashMap<String, String> extMap;

    NoMoreTipsListener(IconView iconView, HashMap<String, String> extMap) {
        this.iconView = iconView;
        this.extMap = extMap;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // StillCloseListener later saves this value per open id.
        iconView.closeNoMoreTips = checked ? 1 : 0;
        extMap.put("chooseNoTips", String.valueOf(checked));
    }
}
