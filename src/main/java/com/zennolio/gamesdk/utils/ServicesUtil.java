/*
 * Posts a logout request for the current user and passes the answer on to the caller's callback.
 * Both outcomes call the callback, so it must be non-null.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.callback.UnLoginServiceCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;

/**
 * Ends the user's session at the backend (index.php do=logout).
 */
public class ServicesUtil {

    public static void unLogin(Context context, final UnLoginServiceCallback callback) {
        // With no logged-in user the uid is sent as an empty string. Otherwise the user id is
        // turned into text by appending an empty string.
        XxHttpUtils.getInstance().postBASE_URL().addDo("logout")
                .addParams("uid", XXSDK.getInstance().getUser() == null ? "" : XXSDK.getInstance().getUser().getUserID() + "")
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        callback.onNext();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        callback.onError(ret, msg);
                    }
                });
    }
}
