/*
 * Gray text view marked "X" that IconManager shows at the bottom while the icon is dragged;
 * setTouchInside turns it red, or back to gray.
 */
package com.tencent.ysdk.module.icon.impl.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

/** The exit area: dropping the icon on it asks whether to close the icon. It darkens when touched. */
public class IconHitArea extends TextView {
    public IconHitArea(Context context) {
        super(context);
        setText("X");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // A minimum of 200 by 120 pixels keeps the drop target larger than its one-letter text.
        setMinimumWidth(200);
        setMinimumHeight(120);
        setTouchInside(false);
    }

    /** Where the area is on the screen. */
    public Rect getRect() {
        int[] at = new int[2];
        getLocationOnScreen(at);
        // Uses screen coordinates from getLocationOnScreen; before layout the width and height are
        // 0, which gives an empty rect.
        return new Rect(at[0], at[1], at[0] + getWidth(), at[1] + getHeight());
    }

    public void setTouchInside(boolean inside) {
        setBackgroundColor(inside ? Color.RED : Color.GRAY);
    }
}
