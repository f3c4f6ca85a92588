/*
 * Event object whose only field is the upgraded account, set in the constructor.
 */
package com.zennolio.mobile.eventbus;

/**
 * 账号升级成功，带升级后的账号
 */
public class AccountUpgradeEvent {
    private String account;

    public AccountUpgradeEvent(String account) {
        this.account = account;
    }
}
