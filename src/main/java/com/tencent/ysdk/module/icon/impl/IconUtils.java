/*
 * Helpers for the icon that hold its log tag and decide whether a menu entry has news the player
 * has not seen.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.msgbox.impl.MessageBoxCache;

public final class IconUtils {
    public static final String TAG = "YSDK_ICON";

    private IconUtils() {
    }

    /** A menu entry is new while its last change (lastTs) is not the one the player has seen. */
    public static boolean checkNewRed(String id, String lastTs) {
        // A missing id or timestamp never counts as new.
        if (StringUtil.isEmpty(id) || StringUtil.isEmpty(lastTs)) {
            return false;
        }
        // Compares with the value that IconManager.onIconClick saved; when nothing has been saved
        // yet, the entry counts as new.
        return !lastTs.equals(MessageBoxCache.get("YSDK_ICON_RED_SEEN" + id));
    }
}
