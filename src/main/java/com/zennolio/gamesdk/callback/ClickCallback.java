/*
 * Lets a caller react to the left or right button of DialogManager's common dialog.
 */
package com.zennolio.gamesdk.callback;

public interface ClickCallback {
    void onLeftClick();

    void onRightClick();
}
