/*
 * Decides which WebView flavour to use by reading boolean flags from the app's manifest meta-data
 * through XXHttpUtils. The three string constants name those flavours.
 */
package com.zennolio.mobile.handler;

import android.content.Context;

import com.zennolio.game.sdk.utils.XXHttpUtils;

public class WebviewSelectHandler
{
    public static final String NORMAL_WEBVIEW = "NORMAL_WEBVIEW";
    public static final String X5_WEBVIEW = "X5_WEBVIEW";
    public static final String CACHE_WEBVIEW = "CACHE_WEBVIEW";

    public static boolean isX5Webview(Context context)
    {
        if (XXHttpUtils.getBooleanFromMateData(context, "H5GAME_ISX5WEBVIEW"))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Normal is the fallback: it is true only when both the X5 and cache flags are off. For
     * example, X5 off and cache on gives false. The combined X5-and-cache flag is not consulted
     * here.
     */
    public static boolean isNormalWebview(Context context)
    {
        if (!isX5Webview(context) && !isCacheWebview(context))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static boolean isCacheWebview(Context context)
    {
        if (XXHttpUtils.getBooleanFromMateData(context, "H5GAME_ISCACHEWEBVIEW"))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public static boolean isX5andCacheWebview(Context context)
    {
        if (XXHttpUtils.getBooleanFromMateData(context, "H5GAME_ISX5ANDCACHEWEBVIEW"))
        {
            return true;
        } else
        {
            return false;
        }
    }
}
