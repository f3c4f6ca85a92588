/*
 * Confirm button of the close prompt. It increments the view's close count and saves that count
 * and the no-more-tips choice in MessageBoxCache, keyed by the current open id. Then it removes
 * the prompt, hides the icon and reports a close stat. closePop is shared with NotCloseListener.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.msgbox.impl.MessageBoxCache;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;

import java.util.HashMap;

/** "Close anyway": the icon closes; the closes, and a chosen no-more-tips, are kept per open id. */
class StillCloseListener implements View.OnClickListener {
    private final IconView iconView;
    private final HashMap<String, String> extMap;

    StillCloseListener(IconView iconView, HashMap<String, String> extMap) {
        this.iconView = iconView;
        this.extMap = extMap;
    }

    @Override
    public void onClick(View v) {
        String openId = UserApi.getInstance().getLoginRecord().open_id;
        iconView.closeCount++;
        // Each key joins a fixed prefix with the open id, so every player keeps a separate count;
        // the values are Integers, so MessageBoxCache.get returns them as Integer.
        MessageBoxCache.put("YSDK_ICON_CLOSE_COUNT" + openId, iconView.closeCount);
        // Any value of closeNoMoreTips other than 1 is saved as 0.
        MessageBoxCache.put("YSDK_ICON_CLOSE_NO_MORE_TIPS" + openId, iconView.closeNoMoreTips == 1 ? 1 : 0);
        closePop(iconView);
        IconApi.getInstance().hideIcon();
        StatReporter.report("YSDK_Icon_Close_Window_Close", 0, "still close", extMap, System.currentTimeMillis(), true);
    }

    static void closePop(IconView iconView) {
        // Removes only a prompt that exists and is still attached, so a second call does nothing.
        if (iconView.closePopView != null && iconView.closePopView.getParent() != null) {
            ((WindowManager) iconView.closePopView.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(iconView.closePopView);
        }
    }
}
