/*
 * Passed to OnWakeupNotify with the waking platform and the open id it carries; open_id starts
 * empty.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * A wake-up by a platform app: flag 0 same account, 3301 the player must log in, 3303 another
 * account than the signed-in one (the game calls switchUser).
 */
public class WakeupRet extends BaseRet {
    public int platform;
    public String open_id = "";
}
