/*
 * It carries no data; the receiver learns only that logout happened.
 */
package com.zennolio.gamesdk.dialog.callback;

/**
 * Tells the opener of the account dialog that the user logged out.
 */
public interface LogOutListern {

    void logOut();

}
