/*
 * Stand-in for the device-risk SDK (com.hardy.safeverify): reports whether the device is rooted
 * and what it runs on, from what the system shows, without the SDK's own checks.
 */
package com.hardy.safeverify;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class SafeManager {

    public interface CallBack {
        void onComplete(JSONObject env);
    }

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    public static boolean isRoot() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static void env(Context context, CallBack callBack) {
        JSONObject env = new JSONObject();
        try {
            env.put("root", isRoot());
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
            env.put("sdk", Build.VERSION.SDK_INT);
            env.put("pkg", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callBack.onComplete(env);
    }
}
