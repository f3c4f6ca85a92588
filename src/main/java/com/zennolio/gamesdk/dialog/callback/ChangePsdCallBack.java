/*
 * It carries no data; the receiver learns only that the save succeeded.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * Tells the opener of the set-password dialog that the new password was saved.
 */
public interface ChangePsdCallBack {

    void changePsdSucceed();

}
