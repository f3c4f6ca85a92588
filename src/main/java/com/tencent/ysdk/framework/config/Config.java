/*
 * Settings load lazily from the app's assets into one static Properties. The typed readers apply
 * defaults for missing or blank keys.
 */
package com.tencent.ysdk.framework.config;

import android.content.Context;

import com.tencent.ysdk.framework.SdkFramework;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.NumberUtil;
import com.tencent.ysdk.libware.util.StringUtil;

import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings: the keys of the asset ysdkconf.ini, read once the framework has a context. */
public final class Config {
    public static final String FILE = "ysdkconf.ini";
    private static Properties props;

    private Config() {
    }

    private static synchronized Properties props() {
        Context context = SdkFramework.getInstance().getContext();
        // Loading happens at most once. A call before any context gets an empty set that is not
        // cached, so a later call still loads. A failed load is cached, however, and not retried.
        if (props == null && context != null) {
            props = new Properties();
            try (InputStream in = context.getAssets().open(FILE)) {
                props.load(in);
            } catch (Exception e) {
                Logger.warn("YSDK_CONFIG", "no " + FILE + ": " + e);
            }
        }
        return props == null ? new Properties() : props;
    }

    public static String readConfig(String key, String def) {
        String value = props().getProperty(key);
        // A blank value counts as unset, and other values are trimmed: "  1 " reads as "1".
        return StringUtil.isEmpty(value) ? def : value.trim();
    }

    public static int readConfig(String key, int def) {
        return NumberUtil.parseInt(props().getProperty(key), def);
    }

    /** A switch is on when set to true or 1, off when set to anything else, def when unset. */
    public static boolean isSwitchEnabled(String key, boolean def) {
        String value = readConfig(key, null);
        // For example, "TRUE" or "1" is on, "yes" or "0" is off, and a missing or blank key gives
        // def.
        return value == null ? def : "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
