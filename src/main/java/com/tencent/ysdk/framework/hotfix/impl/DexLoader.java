/*
 * Tries a dex jar in a new class loader and reports only whether the named class resolved. The
 * loader is dropped once the check is done.
 */
package com.tencent.ysdk.framework.hotfix.impl;

import android.content.Context;

import com.tencent.ysdk.libware.log.Logger;

import dalvik.system.DexClassLoader;

/** Loads a dex jar and checks that it holds the given class. */
public final class DexLoader {
    private DexLoader() {
    }

    public static boolean load(Context context, String path, String className) {
        try {
            // The optimised dex goes to the app's private "dex_opt" directory. The app's own
            // loader is the parent, so classes in the jar can resolve the SDK's classes.
            ClassLoader loader = new DexClassLoader(path, context.getDir("dex_opt", 0).getAbsolutePath(), null,
                    context.getClassLoader());
            loader.loadClass(className);
            return true;
        } catch (Throwable e) {
            Logger.warn("YSDK Fix", "can't load " + className + " from " + path + ": " + e);
            return false;
        }
    }
}
