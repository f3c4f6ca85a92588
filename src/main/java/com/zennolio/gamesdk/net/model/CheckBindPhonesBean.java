/*
 * Adds to BaseData the int code of the bound-phone answer.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to the bound-phone check: code 1 bound, -16 none bound.
 */
public class CheckBindPhonesBean extends BaseData {
    private int code;

    public int getCode() {
        return code;
    }
}
