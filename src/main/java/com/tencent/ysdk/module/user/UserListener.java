/*
 * Adds login and wake-up callbacks to the inherited relation callback, so one object hears all
 * three.
 */
package com.tencent.ysdk.module.user;

/** The game's listener for logins, profiles and wake-ups. */
public interface UserListener extends UserRelationListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);
}
