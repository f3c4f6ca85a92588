/*
 * Only login and logout are abstract; every other action is a no-op and isSupportMethod answers
 * false for any name, so a caller learns of an optional action only through an override.
 */
package com.zennolio.game.sdk;

/**
 * Base of a channel's user plug-in (listed as type "user" in the plug-in config); a channel
 * overrides what it supports.
 */
public abstract class XXUserAdapter {
    public abstract void login();

    public abstract void logout();

    public void exit() {
    }

    public void bindPhone() {
    }

    public void forceVerify() {
    }

    public void submitExtraData(XXUserExtraData data) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
