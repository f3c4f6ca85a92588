/*
 * Returning false from getFreezesText keeps the typed text out of the view's saved instance state,
 * so the text is not restored when the view is recreated.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不保存文本状态的输入框
 */

public class CustomEdittext extends EditText {

    public CustomEdittext(Context context) {
        super(context);
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean getFreezesText() {
        return false;
    }
}
