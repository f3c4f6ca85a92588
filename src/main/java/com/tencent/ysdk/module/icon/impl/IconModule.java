/*
 * Module that registers itself as an inner login listener during init. On each login with ret 0
 * and flag 0 it sends an IconConfigRequest, and the reply to that request shows the icon.
 */
package com.tencent.ysdk.module.icon.impl;

import com.tencent.ysdk.framework.net.RequestManager;
import com.tencent.ysdk.module.BaseModule2;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/** The floating icon: after each login it asks the backend for the icon's config, then shows the icon. */
public class IconModule extends BaseModule2 implements UserLoginListener {
    public IconModule() {
        name = "icon";
    }

    @Override
    public void init() {
        super.init();
        UserApi.setUserInnerLoginListener(this);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Every qualifying login sends a fresh request; IconManager.show keeps any icon that is
        // already up.
        if (ret != null && ret.ret == 0 && ret.flag == 0) {
            RequestManager.getInstance().send(new IconConfigRequest(ret));
        }
    }
}
