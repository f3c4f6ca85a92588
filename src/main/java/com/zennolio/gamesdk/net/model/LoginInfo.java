/*
 * Value type shared by the login history file and the getuuid answer.
 */
package com.zennolio.gamesdk.net.model;

/**
 * A remembered login: user name u, password p (kept only when s, "save password", is set), and
 * is_yyb for an account that the app store's guide mode created.
 */
public class LoginInfo {
    private String u;
    private String p;
    private boolean s;
    private int is_yyb;

    /**
     * Takes u, p and s only; is_yyb stays 0 unless the JSON being read, from a reply or the saved
     * file, fills it.
     */
    public LoginInfo(String u, String p, boolean s) {
        this.u = u;
        this.p = p;
        this.s = s;
    }

    public String getU() {
        return u;
    }

    public String getP() {
        return p;
    }

    public boolean isS() {
        return s;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
