/*
 * Listener for the icon's click animation that acts only when the animation ends. It refreshes the
 * red point and then hands the click to IconManager, which opens the first menu entry's page.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.view.animation.Animation;

import com.tencent.ysdk.module.icon.impl.IconManager;

/** When the click spin ends, the icon's menu opens. */
class ClickAnimationListener implements Animation.AnimationListener {
    private final IconView iconView;

    ClickAnimationListener(IconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        iconView.refreshRedPoint();
        IconManager.getInstance().onIconClick();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
