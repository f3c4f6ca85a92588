package qqsignin;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK (not served; the QQ app and its sign-in server are not rebuilt).
 * login opens the QQ app for a result; a test's own call to answer plays the player in QQ and
 * gives the result that QQ hands back, which the game passes to onActivityResult.
 */
public final class QQSignIn {
    public static final int REQUEST_LOGIN = 11101;

    private QQSignIn() {
    }

    /** Hears how a sign-in ended: the player's open id and tickets, or nothing when backed out. */
    public interface Listener {
        void onComplete(String openId, String accessToken, String payToken, long expiresInSeconds);

        void onCancel();
    }

    public static void login(Activity activity, String appId) {
        activity.startActivityForResult(new Intent("qqsignin.LOGIN").setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId), REQUEST_LOGIN);
    }

    /** A test's own call: the player signs in to QQ as openId (null: backs out); QQ's answer. */
    public static Intent answer(String openId) {
        return openId == null ? null : new Intent().putExtra("openid", openId)
                .putExtra("access_token", UUID.randomUUID().toString())
                .putExtra("pay_token", UUID.randomUUID().toString()).putExtra("expires_in", 7776000L);
    }

    /** Reads QQ's answer to a login; false when the result belongs to another request. */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, Listener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(data.getStringExtra("openid"), data.getStringExtra("access_token"),
                    data.getStringExtra("pay_token"), data.getLongExtra("expires_in", 0));
        }
        return true;
    }
}
