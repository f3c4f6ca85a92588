/*
 * A single callback taking each login result, matching UserListener's own login method.
 */
package com.tencent.ysdk.module.user;

/** A module that hears of each login (see UserApi.setUserInnerLoginListener). */
public interface UserLoginListener {
    void OnLoginNotify(UserLoginRet ret);
}
