/*
 * Interface with two no-argument callbacks, one for each dismiss outcome.
 */
package com.zennolio.gamesdk.dialog.callback;

public interface PayOptionCallback {

    void onDisMiss();

    void onNotDismiss();

}
