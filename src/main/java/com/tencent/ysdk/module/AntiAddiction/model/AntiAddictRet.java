/*
 * Bundles one instruction as a result object. The constructor always sets ret and flag to 0, so
 * the result reads as a success to code that checks them. toString adds the instruction fields to
 * the base text for logs.
 */
package com.tencent.ysdk.module.AntiAddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * An anti-addiction instruction for the game: type 1 or 2 a message (title, content), 3 a page
 * (url); modal 1 means the player must stop.
 */
public class AntiAddictRet extends BaseRet {
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    public String guideUrl;
    public String ruleName;

    public AntiAddictRet(int type, String title, String content, String url, int modal, String ruleFamily,
            String guideUrl, String ruleName) {
        this.ret = 0;
        this.flag = 0;
        this.type = type;
        this.title = title;
        this.content = content;
        this.url = url;
        this.modal = modal;
        this.ruleFamily = ruleFamily;
        this.guideUrl = guideUrl;
        this.ruleName = ruleName;
    }

    @Override
    public String toString() {
        // content and guideUrl are not part of this text.
        return super.toString() + "&type=" + type + "&title=" + title + "&url=" + url + "&modal=" + modal
                + "&ruleFamily=" + ruleFamily + "&ruleName=" + ruleName;
    }
}
