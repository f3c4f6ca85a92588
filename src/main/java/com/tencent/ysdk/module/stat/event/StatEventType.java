/*
 * Each constant carries the lower-case text that StatReporter writes as event_type.
 */
package com.tencent.ysdk.module.stat.event;

/** What kind of event a stat tells of. */
public enum StatEventType {
    Click("click"), Expose("expose"), Event("event");

    private final String value;

    StatEventType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
