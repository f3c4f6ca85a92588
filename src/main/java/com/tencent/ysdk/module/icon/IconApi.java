/*
 * Singleton facade for the floating icon: hiding forwards to IconManager, and the version is the
 * constant "1.0".
 */
package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.icon.impl.IconManager;

/** The floating icon, as the SDK's other parts ask for it. */
public final class IconApi {
    public static final String ICON_VERSION = "1.0";
    private static final IconApi INSTANCE = new IconApi();

    public static IconApi getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing when the icon is not shown, because IconManager.hide returns early on a null
     * view.
     */
    public void hideIcon() {
        IconManager.getInstance().hide();
    }

    public String getIconVersion() {
        return ICON_VERSION;
    }
}
