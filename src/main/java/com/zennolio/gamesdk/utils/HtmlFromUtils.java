/*
 * Renders HTML into a TextView for the SDK's text pages.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class HtmlFromUtils {

    /**
     * 把 html 文本显示到 TextView，链接可点
     */
    public static void setTextFromHtml(Activity activity, TextView textView, String html) {
        // Any null argument leaves the view unchanged.
        if (activity == null || textView == null || html == null) {
            return;
        }
        // From API 24 the flags overload is used; FROM_HTML_MODE_LEGACY keeps the behaviour of the
        // older single-argument call, which is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(html));
        }
        // LinkMovementMethod makes the link spans react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
