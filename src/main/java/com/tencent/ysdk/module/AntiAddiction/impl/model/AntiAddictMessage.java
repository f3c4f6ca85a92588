/*
 * Carries a verdict from AntiAddictModule.judge to the handler in one message object: the
 * instruction to show, the login callback, and the whole verdict it came from. The callback is
 * null for verdicts that arrive at game start.
 */
package com.tencent.ysdk.module.AntiAddiction.impl.model;

import com.tencent.ysdk.module.AntiAddiction.listener.LoginAntiAddictCallBack;
import com.tencent.ysdk.module.AntiAddiction.model.AntiAddictRet;

/** What AntiAddictHandler gets to open a window: the instruction, the verdict and who waits. */
public class AntiAddictMessage {
    public AntiAddictRet ret;
    public LoginAntiAddictCallBack callback;
    public LoginJudgeData group;

    public AntiAddictMessage(AntiAddictRet ret, LoginAntiAddictCallBack callback, LoginJudgeData group) {
        this.ret = ret;
        this.callback = callback;
        this.group = group;
    }
}
