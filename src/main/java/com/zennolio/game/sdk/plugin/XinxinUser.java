/*
 * Wraps the user plug-in built once from the config; every action checks for it first, so calls
 * made before init or after a failed creation log and do nothing.
 */
package com.zennolio.game.sdk.plugin;

import android.util.Log;

import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.game.sdk.XXUserAdapter;
import com.zennolio.game.sdk.XXUserExtraData;

/**
 * The channel's user plug-in, for channels other than the SDK's own.
 */
public class XinxinUser {
    private static XinxinUser instance;
    private XXUserAdapter plugin;

    public static XinxinUser getInstance() {
        if (instance == null) {
            instance = new XinxinUser();
        }
        return instance;
    }

    public void init() {
        // The configured class must extend XXUserAdapter or this cast throws ClassCastException.
        plugin = (XXUserAdapter) XXPluginFactory.getInstance().initPlugin(XXPluginFactory.PLUGIN_TYPE_USER);
    }

    private boolean ready() {
        if (plugin == null) {
            Log.e("xinxin", "no user plugin");
        }
        return plugin != null;
    }

    public void login() {
        if (ready()) plugin.login();
    }

    public void logout() {
        if (ready()) plugin.logout();
    }

    public void exit() {
        if (ready()) plugin.exit();
    }

    public void bindPhone() {
        if (ready()) plugin.bindPhone();
    }

    public void forceVerify() {
        if (ready()) plugin.forceVerify();
    }

    public void submitExtraData(XXUserExtraData data) {
        if (ready()) plugin.submitExtraData(data);
    }

    /**
     * Unlike the actions, this check stays silent and answers false when there is no plug-in.
     */
    public boolean isSupport(String methodName) {
        return plugin != null && plugin.isSupportMethod(methodName);
    }
}
