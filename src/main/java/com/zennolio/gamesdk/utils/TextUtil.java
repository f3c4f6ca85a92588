/*
 * Puts a drawable at the start of a string by laying an ImageSpan over its first character.
 * Callers reach it through one shared instance.
 */
package com.zennolio.gamesdk.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Text that begins with an icon.
 */
public class TextUtil {
    private static final TextUtil instance = new TextUtil();

    public static TextUtil getInstance() {
        return instance;
    }

    /**
     * The text with the drawable, at its own size, in place of its first character.
     */
    public CharSequence setTextAndDrawable(String text, Drawable drawable) {
        SpannableString span = new SpannableString(text);
        // Empty text or a null drawable returns the plain text with no span.
        if (drawable != null && text.length() > 0) {
            // An ImageSpan draws within the drawable's bounds, so they are set to its intrinsic
            // size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
