/*
 * Looks up the app's resource ids by name at run time; each typed getter fixes the type string and
 * hands on to get.
 */
package com.tencent.ysdk.libware.resource.helper;

import android.content.Context;

import com.tencent.ysdk.framework.SdkFramework;

/**
 * Finds the app's resources by name at run time (0 when there is none); the other resource
 * helpers hand on to it.
 */
public final class MResource {
    private MResource() {
    }

    /**
     * Needs SdkFramework to hold a context before the first call, because the lookup runs against
     * that context's resources.
     */
    public static int get(String name, String type) {
        Context context = SdkFramework.getInstance().getContext();
        // getIdentifier searches only the context's own package, and a name not found there gives
        // 0, so callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getStringId(String name) {
        return get(name, "string");
    }

    public static int getDrawableId(String name) {
        return get(name, "drawable");
    }

    public static int getColorId(String name) {
        return get(name, "color");
    }

    public static int getStyleId(String name) {
        return get(name, "style");
    }

    public static int getArrayId(String name) {
        return get(name, "array");
    }
}
