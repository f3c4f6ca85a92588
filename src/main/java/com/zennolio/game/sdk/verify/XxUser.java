/*
 * Holds the signed-in user's data in plain mutable fields. The short constructor fills the SDK and
 * channel identity from the same values, and toString prints everything but the token and the
 * extension.
 */
package com.zennolio.game.sdk.verify;

/**
 * The signed-in user: the SDK's user id and name, the channel's own id and name, the session
 * token, and what the login answer said about phone binding and age.
 */
public class XxUser {
    private int userID;
    private String sdkUserID;
    private String username;
    private String sdkUsername;
    private String token;
    private String extension;
    private boolean suc;
    private String bindPhone;
    /**
     * adult has no getter or setter; it is set only through the constructors and read only by
     * toString.
     */
    private int adult;

    public XxUser(int userID, String sdkUserID, String username, String sdkUsername, String token,
                  String extension, boolean suc, String bindPhone, int adult) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
        this.suc = suc;
        this.bindPhone = bindPhone;
        this.adult = adult;
    }

    /**
     * Short form: sdkUserID is userID as text, sdkUsername equals username and extension is null.
     * For example, userID 42 with name "abc" gives sdkUserID "42" and sdkUsername "abc".
     */
    public XxUser(int userID, String username, String token, boolean suc, String bindPhone, int adult) {
        this(userID, String.valueOf(userID), username, username, token, null, suc, bindPhone, adult);
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * sdkUsername and extension have setters but no getters here, so sdkUsername is seen only
     * through toString and extension not at all.
     */
    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    @Override
    public String toString() {
        // The token and the extension are left out, so logging a user never prints the session
        // token.
        return "XxUser{userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username
                + ", sdkUsername=" + sdkUsername + ", suc=" + suc + ", bindPhone=" + bindPhone + ", adult=" + adult + "}";
    }
}
