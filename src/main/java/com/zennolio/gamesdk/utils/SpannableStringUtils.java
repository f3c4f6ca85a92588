/*
 * Builds styled text in one SpannableStringBuilder. The start field marks where the latest append
 * began, which is how a colour span covers only that segment.
 */
package com.zennolio.gamesdk.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字：getBuilder(前缀).append(文字).setForegroundColor(颜色).create()，
 * 样式作用于最后加入的那段文字
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Index where the most recent append began. For example, after "Pay " then "10", start is
         * 4 and setForegroundColor spans 4 to 6.
         */
        private int start;

        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text == null ? "" : text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public CharSequence create() {
            return builder;
        }
    }
}
