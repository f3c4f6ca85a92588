/*
 * Holds shared string constants used as event identifiers.
 */
package com.zennolio.mobile.eventbus;

public class EventConstant
{
    /**
     * 礼包弹窗关闭
     */
    public static final String EVENT_GIFT_DIALOG_CLOSE = "event_gift_dialog_close";
}
