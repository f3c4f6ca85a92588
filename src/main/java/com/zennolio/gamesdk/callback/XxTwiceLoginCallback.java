/*
 * It takes no arguments, so the receiver learns only that the check failed.
 */
package com.zennolio.gamesdk.callback;

/**
 * Told when the SDK's check of a channel login (do=extLogin) fails.
 */
public interface XxTwiceLoginCallback {
    void onAuthFail();
}
