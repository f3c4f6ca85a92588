/*
 * Joins caller values and device facts into one underscore-separated string.
 */
package com.tencent.yybsdk.apkpatch.util.device;

import android.content.Context;
import android.os.Build;

/** Describes the SDK and the device in one line: the given values, the model and Android's level. */
public class SdkInfoBuilder {
    public String build(Context context, String sdkVersion, String sdkName, String buildNumber, String channel,
                        String tag, int env) {
        // For sdkName "n", sdkVersion "v", buildNumber "7", channel "c", tag "t" and env 0 this
        // gives n_v_7_c_t_0_ then package, model and API level; a null argument shows as the text
        // null, and underscores inside values are not escaped.
        return String.join("_", sdkName, sdkVersion, buildNumber, channel, tag, String.valueOf(env),
                context.getPackageName(), Build.MODEL, String.valueOf(Build.VERSION.SDK_INT));
    }
}
