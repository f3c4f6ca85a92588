/*
 * Declares one no-argument callback, onTimesUp, with no return value.
 */
package com.zennolio.gamesdk.webview.inter;

public interface ITmer {

    void onTimesUp();

}
