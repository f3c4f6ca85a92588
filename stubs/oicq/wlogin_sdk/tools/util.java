package oicq.wlogin_sdk.tools;

import android.util.Log;

/**
 * Stand-in for the QQ sign-in SDK's byte and log helpers (the SDK is not served).
 */
public class util {
    public static void int8_to_buf(byte[] buf, int off, int v) {
        buf[off] = (byte) v;
    }

    public static void int16_to_buf(byte[] buf, int off, int v) {
        buf[off] = (byte) (v >> 8);
        buf[off + 1] = (byte) v;
    }

    public static void LOGI(String msg, String extra) {
        Log.i("wlogin_sdk", msg + extra);
    }
}
