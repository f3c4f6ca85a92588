package com.zennolio.gamesdk.net.net;

/**
 * The outcome type of RequestCall's (unused) AsyncTask.
 */
public class HttpCallResult {
}
