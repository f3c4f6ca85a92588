/*
 * Owns the two overlay windows of the floating icon: an IconView placed from the top-left corner
 * at the view's own x and y, and an IconHitArea at the bottom centre that stays hidden until a
 * drag. apply is the entry point for the config reply. It replaces the menu, recomputes the red
 * point, then shows the icon over the current activity and loads its picture. show and hide each
 * do nothing when iconView is already set or already null. The WindowManager that show keeps is
 * the one hide removes from.
 */
package com.tencent.ysdk.module.icon.impl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.web.launcher.UrlLauncher;
import com.tencent.ysdk.module.icon.impl.widget.IconHitArea;
import com.tencent.ysdk.module.icon.impl.widget.IconInfo;
import com.tencent.ysdk.module.icon.impl.widget.IconStatus;
import com.tencent.ysdk.module.icon.impl.widget.IconView;
import com.tencent.ysdk.module.msgbox.impl.MessageBoxCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating icon's windows over the game: the icon at its kept place, and the exit area at the
 * bottom that shows while the icon is dragged, after a login (IconModule) with the config the backend
 * keeps. A click opens the first menu entry's page.
 */
public final class IconManager {
    /**
     * Page type passed to UrlLauncher when a menu entry is opened.
     */
    public static final int PAGE_TYPE = 12;
    private static final IconManager INSTANCE = new IconManager();
    /**
     * Public and mutable; apply replaces its contents wholesale and onIconClick reads it.
     */
    public final List<IconInfo> menu = new ArrayList<>();
    private IconView iconView;
    private IconHitArea hitArea;
    private WindowManager windowManager;

    public static IconManager getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics metrics() {
        return SdkFramework.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    public IconView getIconView() {
        return iconView;
    }

    /** Shows the icon over the activity, at the place kept for the signed-in player. */
    public void show(Activity activity) {
        // A second show while the icon is up keeps the existing windows, so apply can call it for
        // every config reply.
        if (iconView != null) {
            return;
        }
        windowManager = activity.getWindowManager();
        iconView = new IconView(activity);
        hitArea = new IconHitArea(activity);
        WindowManager.LayoutParams area = params(WindowManager.LayoutParams.WRAP_CONTENT);
        area.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The hit area is added before the icon and starts hidden; only updateHitArea makes it
        // visible, while dragging.
        hitArea.setVisibility(View.GONE);
        windowManager.addView(hitArea, area);
        WindowManager.LayoutParams icon = params(WindowManager.LayoutParams.WRAP_CONTENT);
        icon.gravity = Gravity.TOP | Gravity.START;
        icon.x = iconView.getIconX();
        icon.y = iconView.getIconY();
        iconView.setLayoutParams(icon);
        iconView.setHitArea(hitArea);
        windowManager.addView(iconView, icon);
        refreshState();
        iconView.scheduleHide(1000);
    }

    /**
     * The icon's config has come: the menu takes its entries, the red point shows while one has news
     * the player has not seen, and the icon shows over the game's activity with its picture.
     */
    public void apply(String iconUrl, List<IconInfo> entries) {
        menu.clear();
        menu.addAll(entries);
        boolean news = false;
        for (IconInfo info : entries) {
            // The |= operator does not short-circuit, so every entry's refreshNewState runs even
            // after one is found new; for example, entries new, old, new give news true.
            news |= info.refreshNewState();
        }
        // setClicked stores news as the red-point flag: true shows the point and false hides it.
        IconStatus.getInstance().setClicked(news);
        Activity activity = SdkFramework.getInstance().getActivity();
        // Without a current activity the menu and the red-point flag are still updated, but no
        // window is shown until a later apply.
        if (activity != null) {
            show(activity);
            iconView.loadIcon(iconUrl);
            refreshState();
        }
    }

    private static WindowManager.LayoutParams params(int size) {
        // A panel window with FLAG_NOT_FOCUSABLE, so it never takes key focus from the game; the
        // translucent format lets the game show through transparent pixels.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        p.width = size;
        p.height = size;
        p.format = PixelFormat.TRANSLUCENT;
        p.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return p;
    }

    public void hide() {
        if (iconView == null) {
            return;
        }
        // Removes from the WindowManager saved by show; setting both views to null lets a later
        // show rebuild them.
        windowManager.removeView(iconView);
        windowManager.removeView(hitArea);
        iconView = null;
        hitArea = null;
    }

    /** Shows or hides the red point as the icon status says. */
    public void refreshState() {
        if (iconView != null) {
            iconView.refreshRedPoint();
        }
    }

    public void updateHitArea(IconHitArea area, boolean dragging) {
        // Ending a drag hides the area and resets its colour to gray, so it does not stay red
        // after a drop.
        area.setVisibility(dragging ? View.VISIBLE : View.GONE);
        if (!dragging) {
            area.setTouchInside(false);
        }
    }

    /** Opens the first menu entry's page; the news of every entry count as seen. */
    public void onIconClick() {
        // Entries that are still new get their lastTs saved under "YSDK_ICON_RED_SEEN" plus their
        // id, which is the key IconUtils.checkNewRed reads.
        for (IconInfo info : menu) {
            if (info.refreshNewState()) {
                MessageBoxCache.put("YSDK_ICON_RED_SEEN" + info.getId(), info.getLastTs());
            }
        }
        // Only the first entry's jump URL is opened; an empty menu opens nothing.
        if (!menu.isEmpty()) {
            UrlLauncher.openWebPageDefault(SdkFramework.getInstance().getActivity(), menu.get(0).getJmpUrl(), PAGE_TYPE);
        }
    }
}
