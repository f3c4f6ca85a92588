/*
 * Listener for the icon's hide animation that asks the icon view to redraw its red point once the
 * animation ends; the start and repeat callbacks do nothing.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.view.animation.Animation;

/** When the icon has slid to its edge, its red point follows it. */
class HideAnimationListener implements Animation.AnimationListener {
    private final IconView iconView;

    HideAnimationListener(IconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        iconView.refreshRedPoint();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
