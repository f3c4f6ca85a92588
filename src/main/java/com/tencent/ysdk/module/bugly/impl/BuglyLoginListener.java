/*
 * Login listener that sets the crash reporter's user id to the open id, but only when the login
 * result is non-null with ret 0 and flag 0.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.user.UserLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/** Crash reports name the signed-in player. */
class BuglyLoginListener implements UserLoginListener {
    private final BuglyModule module;

    BuglyLoginListener(BuglyModule module) {
        this.module = module;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret != null && ret.ret == 0 && ret.flag == 0) {
            CrashReport.setUserId(ret.open_id);
        }
    }
}
