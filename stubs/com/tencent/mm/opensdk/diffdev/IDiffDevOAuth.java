package com.tencent.mm.opensdk.diffdev;

/**
 * Stand-in for the WeChat open SDK's QR sign-in on another device (see DiffDevOAuthFactory). The
 * parameters are named as QRAuthManager passes them.
 */
public interface IDiffDevOAuth {
    boolean auth(String appId, String appKey, String scope, String nonce, String timestamp, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();
}
