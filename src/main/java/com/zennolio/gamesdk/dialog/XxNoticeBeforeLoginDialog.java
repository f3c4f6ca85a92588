/*
 * Shows a notice page in a WebView inside a dialog before login, taking the page URL from the tag
 * passed to show. show stores that tag in mPath, initView configures the WebView and loads mPath,
 * and the WebViewClient compares each navigated URL with mPath to decide whether to load it in
 * place or in XxCommonWebActivity. For two UI flavors the view and the page body are made
 * transparent with white text.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

public class XxNoticeBeforeLoginDialog extends BaseDialogFragment {

    private ImageView xinxin_iv_close_dia;
    private WebView xinxin_wv_notice;
    private String mPath;

    @Override
    public String getLayoutId() {
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                return "mx_xinxin_dialog_notice_beforelogin";
            case "ui_mori":
                return "mr_xinxin_dialog_notice_beforelogin";
            case "ui_sanguo":
                return "slg_xinxin_dialog_notice_before_login";
            default:
                return "xinxin_dialog_notice_beforelogin";
        }

    }

    @Override
    public void initView(View view) {
        xinxin_wv_notice = (WebView) view.findViewById(XxUtils.addRInfo("id", "xinxin_webview_notice"));
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XxNoticeBeforeLoginDialog.this.dismiss();
            }
        });
        // Only these two flavors get a transparent WebView background; every other flavor keeps
        // the default.
        switch (XxBaseInfo.gFlavorName) {
            case "ui_maoxian":
                xinxin_wv_notice.setBackgroundColor(0); // 设置背景色
                break;
            case "ui_mori":
                xinxin_wv_notice.setBackgroundColor(0); // 设置背景色
                break;
        }

        xinxin_wv_notice.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link other than the notice URL opens in XxCommonWebActivity through the
                // "url" extra; returning true in both branches keeps the WebView from navigating
                // on its own.
                if (!url.equals(mPath)) {
                    getActivity().startActivity(new Intent(getActivity(), XxCommonWebActivity.class).putExtra("url", url));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                switch (XxBaseInfo.gFlavorName) {
                    case "ui_maoxian":
                        try {
                            // Runs after every finished page, so pages loaded in place get the
                            // same styling; these javascript: URLs rely on JavaScript being
                            // enabled below.
                            xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='transparent'};getSub();"); // 设置body的背景
                            xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.webkitTextFillColor='white'};getSub();"); //设置body的字体颜色
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "ui_mori":
                        try {
                            xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='transparent'};getSub();"); // 设置body的背景
                            xinxin_wv_notice.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.webkitTextFillColor='white'};getSub();"); //设置body的字体颜色
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        });

        // 禁用浏览保护
        if (Build.VERSION.SDK_INT >= 26) {
            xinxin_wv_notice.getSettings().setSafeBrowsingEnabled(false);
        }

        //noinspection SetJavaScriptEnabled
        WebSettings set = xinxin_wv_notice.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true);
        // Wide viewport together with overview mode fits the page to the dialog width; zoom
        // gestures stay on while the on-screen zoom buttons are hidden.
        set.setUseWideViewPort(true);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        set.setLoadWithOverviewMode(true);
        set.setDisplayZoomControls(false);
        xinxin_wv_notice.loadUrl(mPath);
    }

    @Override
    public void show(FragmentManager manager, String path) {
        // The tag argument doubles as the page URL; initView reads mPath when it loads the page.
        super.show(manager, path);
        mPath = path;
    }
}
