/*
 * Event holding only a string tag, set once in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 只带一个标签的事件，如 EventConstant.EVENT_GIFT_DIALOG_CLOSE
 */
public class EventString {
    private String tag;

    public EventString(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
