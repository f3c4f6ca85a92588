/*
 * Each outcome has its own method, and neither method passes data.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * Auto-login splash: the user chose to switch account, or the wait ran out and login goes on.
 */
public interface XxSwiAccountCallBack {

    void swiAccount();

    void timeOutLogin();

}
