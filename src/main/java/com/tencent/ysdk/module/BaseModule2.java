/*
 * Adds a name and a start hook to BaseModule; init runs selfCheck, which does nothing unless a
 * subclass overrides it.
 */
package com.tencent.ysdk.module;

/** A module that ModuleManager builds by class name and starts with init(), then finds by name. */
public abstract class BaseModule2 extends BaseModule {
    /**
     * Set in the subclass constructor; ModuleManager keys its map on this name.
     */
    protected String name;

    public String getName() {
        return name;
    }

    /** Checks the game's set-up for this module; a subclass's init() calls super.init() first. */
    public void init() {
        selfCheck();
    }

    protected void selfCheck() {
    }
}
