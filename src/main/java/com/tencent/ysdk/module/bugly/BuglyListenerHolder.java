/*
 * Lets a caller register the listener that supplies crash-report extras.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListenerHolder {
    void setBuglyListener(BuglyListener listener);
}
