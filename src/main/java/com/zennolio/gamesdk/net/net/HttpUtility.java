package com.zennolio.gamesdk.net.net;

/**
 * Base of the URL holder BaseService.
 */
public class HttpUtility {
}
