/*
 * Opens links either through a system ACTION_VIEW intent or in an SDK browser page.
 * launchViewIntent falls back to a fixed web page with a toast when no activity can handle the
 * link. The openWebPage overloads all funnel into openWebPageWithOptions: "tmast" links go to
 * launchViewIntent, links whose scheme contains "http" open a WebBrowserManager page sized from
 * orientation-specific query parameters or options, and other schemes do nothing. Exceptions are
 * printed and swallowed, so a failure opens nothing.
 */
package com.tencent.ysdk.framework.web.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.framework.web.browser.WebBrowserManager;

import java.util.HashMap;
import java.util.List;

public class UrlLauncher {

	public static void launchViewIntent(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		boolean canOpen = true;
		try {
			List<ResolveInfo> activities = context.getPackageManager()
					.queryIntentActivities(it, 0);
			// When no activity resolves, the intent is replaced with one that opens the fixed
			// fallback page.
			canOpen = activities.size() > 0;
			if (!canOpen) {
				Toast.makeText(context, "请下载应用宝后重试", Toast.LENGTH_LONG).show();
				it = new Intent();
				it.setAction("android.intent.action.VIEW");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setData(Uri
						.parse("http://app.qq.com/#id=detail&appid=1101070898"));
			}
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openWebPageDefault(Context ctx, String link,
			int pageType) {
		openWebPageWithParams(ctx, link, null, pageType);
	}

	public static void openWebPageWithParams(Context ctx, String link,
			HashMap cookies, int pageType) {
		openWebPageWithOptions(ctx, link, cookies, pageType, null);
	}

	public static void openWebPageWithOptions(Context ctx, String link,
			HashMap cookies, int pageType, HashMap webViewOptions) {
		try {
			Uri uri = Uri.parse(link);

			String scheme = uri.getScheme();

			// A link with no scheme gives a null scheme; the resulting exception is caught below
			// and nothing opens.
			if (scheme.equals("tmast")) {
				launchViewIntent(ctx, link);
			} else if (scheme.contains("http")) {

				int width = 0;
				int height = 0;

				String strWidth = "";
				String strHeight = "";

				try {
					// E.g. in portrait, portrait_width=600 and portrait_height=400 give 600 x 400;
					// a non-numeric value throws here and leaves any size already parsed.
					int or = ctx.getResources().getConfiguration().orientation;

					if (or == Configuration.ORIENTATION_PORTRAIT) {
						strWidth = uri.getQueryParameter("portrait_width");
						strHeight = uri.getQueryParameter("portrait_height");
					} else {
						strWidth = uri.getQueryParameter("landscape_width");
						strHeight = uri.getQueryParameter("landscape_height");
					}

					if (!TextUtils.isEmpty(strWidth)) {
						width = Integer.parseInt(strWidth);
					}
					if (!TextUtils.isEmpty(strHeight)) {
						height = Integer.parseInt(strHeight);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 如果未在url参数中获取到长宽，使用options中设置的默认长宽
				if ((width == 0 || height == 0) && webViewOptions != null) {

					int or = ctx.getResources().getConfiguration().orientation;

					if (or == Configuration.ORIENTATION_PORTRAIT) {
						if (webViewOptions
								.containsKey("webview_portrait_width")
								&& webViewOptions
										.containsKey("webview_portrait_height")) {
							strWidth = (String) webViewOptions
									.get("webview_portrait_width");
							strHeight = (String) webViewOptions
									.get("webview_portrait_height");
						}
					} else {
						if (webViewOptions
								.containsKey("webview_landscape_width")
								&& webViewOptions
										.containsKey("webview_landscape_height")) {
							strWidth = (String) webViewOptions
									.get("webview_landscape_width");
							strHeight = (String) webViewOptions
									.get("webview_landscape_height");
						}
					}

					if (!TextUtils.isEmpty(strWidth)) {
						width = Integer.parseInt(strWidth);
					}
					if (!TextUtils.isEmpty(strHeight)) {
						height = Integer.parseInt(strHeight);
					}

				}

				// Width or height may still be 0 when neither source supplied it.
				WebBrowserManager.create(pageType,
						SdkFramework.getInstance().getActivity(), width, height)
						.loadUrl(link, cookies, webViewOptions);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
