/*
 * Adds to BaseData the int state read from the account-upgrade answer.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to do=accountUp: whether the account can be upgraded.
 */
public class ChackAccountUpgradeBean extends BaseData {
    private int state;

    public int getState() {
        return state;
    }
}
