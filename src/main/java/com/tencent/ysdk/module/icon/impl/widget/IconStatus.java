/*
 * Process-wide red-point flag; the field is volatile, so a write on one thread is seen by the UI
 * thread.
 */
package com.tencent.ysdk.module.icon.impl.widget;

/** Whether something new waits behind the icon (its red point); a click on the icon clears it. */
public final class IconStatus {
    private static final IconStatus INSTANCE = new IconStatus();
    private volatile boolean unclicked;

    public static IconStatus getInstance() {
        return INSTANCE;
    }

    public boolean hasRedPoint() {
        return unclicked;
    }

    /**
     * Storing true shows the red point and storing false hides it.
     */
    public void setClicked(boolean somethingNew) {
        unclicked = somethingNew;
    }
}
