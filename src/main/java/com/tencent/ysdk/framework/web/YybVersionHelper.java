/*
 * Scans the top level of the app's assets for the first entry whose name starts with "yyblite_"
 * and returns the text after the first underscore as the version. It returns "0" when there are no
 * assets, no entry matches, or listing throws.
 */
package com.tencent.ysdk.framework.web;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;

// A simple helper for getting the YYB version from assets
public class YybVersionHelper {
    public static String getYybVersion() {
        String YINGYONGBAO_FOLDER = "yyblite_";
        String version = "0";
        Context context = SdkFramework.getInstance().getContext();
        AssetManager assets = context.getAssets();
        String[] files = null;
        try {
            files = assets.list("");
            if (null != files && files.length > 0) {
                for (String file : files) {
                    if (!TextUtils.isEmpty(file) && file.startsWith(YINGYONGBAO_FOLDER)) {
                        // E.g. "yyblite_123_a" splits into ["yyblite", "123", "a"], giving "123";
                        // "yyblite_" splits into ["yyblite"] because split drops trailing empty
                        // strings, so the whole name is returned.
                        String[] subFiles = file.split("_");
                        if (subFiles.length > 1) {
                            version = subFiles[1];
                        } else {
                            //如果没有版本号，直接返回
                            return file;
                        }
                        break;
                    }
                }
                // Also reached when nothing matched, in which case version is still "0".
                return version;
            }
        } catch (Exception e) {
            Logger.error("getYYBListVersion error:" + e.getMessage());
        }
        return "0";
    }
}
