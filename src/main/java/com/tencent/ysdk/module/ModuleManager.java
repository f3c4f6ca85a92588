/*
 * Builds the modules once per process by reflection and keeps them by name in start order. The
 * started flag is checked and set under the lock, so later calls to init return at once, even when
 * every module failed. getModule reads the same map under the same lock.
 */
package com.tencent.ysdk.module;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The module registry: on the SDK's first start it builds each module that ysdkconf.ini lists in
 * YSDK_MODULES (class names, comma-separated, in start order), calls its init(), and keeps it
 * under its name. A module that fails to build or start is reported and left out.
 */
public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, BaseModule2> modules = new LinkedHashMap<>();
    private boolean started;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        // For example, "a.B, ,c.D" splits into three pieces; the blank middle one is skipped, and
        // the others are trimmed before loading.
        for (String className : Config.readConfig("YSDK_MODULES", "").split(",")) {
            if (className.trim().isEmpty()) {
                continue;
            }
            try {
                // Needs an accessible constructor that takes no arguments; a class that is not a
                // BaseModule2 fails the cast and is reported.
                BaseModule2 module = (BaseModule2) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                module.init();
                // When two modules share a name, the later one replaces the earlier one in the
                // map.
                modules.put(module.getName(), module);
                Logger.info("YSDK_MODULE", "started " + module.getName());
            } catch (Throwable e) {
                BaseModule.reportError("module " + className + " not started: " + e);
            }
        }
    }

    /** The started module of that name, or null. */
    public synchronized BaseModule2 getModule(String name) {
        return modules.get(name);
    }
}
