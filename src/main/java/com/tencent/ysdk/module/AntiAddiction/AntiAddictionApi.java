/*
 * Holds one visitor flag for the whole process; volatile makes a value set on one thread visible
 * to reads on any other thread.
 */
package com.tencent.ysdk.module.AntiAddiction;

/** Whether the player plays as a visitor (not signed in with a verified identity). */
public final class AntiAddictionApi {
    private static final AntiAddictionApi INSTANCE = new AntiAddictionApi();
    private volatile boolean visitor;

    public static AntiAddictionApi getInstance() {
        return INSTANCE;
    }

    public boolean isVisitorState() {
        return visitor;
    }

    public void setVisitorState(boolean value) {
        visitor = value;
    }
}
