/*
 * Loads one asset config into two maps, the developer parameters and the plug-in class names by
 * type, then builds plug-ins from those class names by reflection. loadPluginInfo fills both,
 * getSDKParams loads on first need, and initPlugin reads only the plug-in map, so it returns null
 * until a load has run. The factory is a lazily made singleton whose state lasts for the process.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads assets/xinxin_plugin_config.xml: the developer parameters (&lt;param name value/&gt;) and the
 * channel plug-ins (&lt;plugin type="user|pay" name/&gt;, a name starting with "." lies in the default
 * package com.a.b.c.b), and creates those plug-ins for XinxinUser and XinxinPay.
 */
public class XXPluginFactory {
    public static final String PLUGIN_TYPE_USER = "user";
    public static final String PLUGIN_TYPE_PAY = "pay";
    /**
     * Looked up in the app's assets folder, not on the file system.
     */
    private static final String CONFIG = "xinxin_plugin_config.xml";
    private static final String DEFAULT_PKG_NAME = "com.a.b.c.b";
    private static XXPluginFactory instance;

    /**
     * Maps a type to a full class name; a second plugin of the same type replaces the first.
     */
    private final Map<String, String> plugins = new HashMap<>();
    /**
     * Null until the first load; it is set before the asset is opened, so even a failed load
     * leaves it non-null.
     */
    private XXSDKParams params;

    public static XXPluginFactory getInstance() {
        if (instance == null) {
            instance = new XXPluginFactory();
        }
        return instance;
    }

    public void loadPluginInfo(Context context) throws FileNotFoundException {
        // Clearing first makes a reload replace earlier entries instead of merging with them.
        plugins.clear();
        params = new XXSDKParams();
        try (InputStream in = context.getAssets().open(CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Only start tags matter; text, end tags and comments are skipped and nesting is
                // ignored, so a param anywhere in the file counts.
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if ("param".equals(parser.getName())) {
                    params.put(name, parser.getAttributeValue(null, "value"));
                } else if ("plugin".equals(parser.getName())) {
                    // For the name ".UserPlugin" this stores com.a.b.c.b.UserPlugin; a name
                    // without a leading dot is used as given.
                    plugins.put(parser.getAttributeValue(null, "type"), name.startsWith(".") ? DEFAULT_PKG_NAME + name : name);
                }
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            // Parse and read errors come out as the one checked type the method declares, with the
            // first error kept as the cause.
            throw (FileNotFoundException) new FileNotFoundException(CONFIG + ": " + e.getMessage()).initCause(e);
        }
    }

    public XXSDKParams getSDKParams(Context context) {
        if (params == null) {
            try {
                loadPluginInfo(context);
            } catch (FileNotFoundException e) {
                Log.w("xinxin", "no " + CONFIG);
            }
        }
        // When the config is missing this is the empty params created by the failed load, and
        // later calls do not retry.
        return params;
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Never null: a missing package entry and an app without meta-data both give an empty
        // Bundle.
        return new Bundle();
    }

    /**
     * Creates the plug-in of the type with its (Activity) constructor, for the Activity that
     * XXSDK was initialised with; null when the config names none or the class can't be made.
     */
    public Object initPlugin(String type) {
        String name = plugins.get(type);
        if (name == null) {
            Log.w("xinxin", "no " + type + " plugin configured");
            return null;
        }
        try {
            // The class needs a public constructor taking exactly Activity; any failure, from a
            // missing class to a throwing constructor, ends in a log line and null.
            return Class.forName(name).getConstructor(Activity.class).newInstance(XXSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e("xinxin", "can't create plugin " + name, e);
            return null;
        }
    }
}
