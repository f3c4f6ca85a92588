/*
 * Pairs the SDK account with the channel's own ids and names after a channel login, and adds the
 * session token, an extension string, the bound phone and the adult flag. Every field but adult is
 * a string, so ids keep whatever form the server sends.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to do=extLogin: the SDK account behind a channel login.
 */
public class ThridLoginBean extends BaseData {
    private String userID;
    private String thirdUserID;
    private String username;
    private String thirdUsername;
    private String token;
    private String extension;
    private String bindPhone;
    private int adult;

    public String getUserID() {
        return userID;
    }

    public String getThirdUserID() {
        return thirdUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdUsername() {
        return thirdUsername;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public int getAdult() {
        return adult;
    }
}
