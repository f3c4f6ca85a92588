/*
 * Runnable that reads the stored login record and sets the crash user id to its open id when the
 * record's flag is 0.
 */
package com.tencent.ysdk.module.bugly.impl;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserLoginRet;

/** After crash reporting starts: a player who was signed in before it is named at once. */
class DelayedInitTask implements Runnable {
    private final BuglyModule module;

    DelayedInitTask(BuglyModule module) {
        this.module = module;
    }

    @Override
    public void run() {
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        // Only flag decides here; unlike the login listener, ret is not checked.
        if (login.flag == 0) {
            CrashReport.setUserId(login.open_id);
        }
    }
}
