/*
 * Adds the QQ ticket expiries and creation time to a login result, with platform fixed to 1 by the
 * constructor.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

/** A QQ login as QQUserTable keeps it: expiries and creation time in epoch milliseconds. */
public class QQUserLoginRet extends UserLoginRet {
    public long accessTokenExpire;
    public long payTokenExpire;
    public long create_timestamp;

    public QQUserLoginRet() {
        platform = 1;
    }
}
