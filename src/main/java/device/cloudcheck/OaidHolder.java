/*
 * Keeps the process-wide OAID in a public static field, read through getOaid with "0" substituted
 * when unset, and forwards status codes to an optional Callback as an "OAID" entry.
 */
package device.cloudcheck;

import com.tencent.tgpa.simple.Callback;

/**
 * OAID
 */
public final class OaidHolder {

    Callback callback;

    public OaidHolder(Callback callback) {
        this.callback = callback;
    }


    /**
     * 获取OAID
     *
     * @return OAID
     */
    public static String getOaid() {
        if (oaid == null) {
            return "0";
        }
        return oaid;
    }

    public static String oaid;

    /**
     * 状态码回调
     *
     * @param code OAID状态码
     */
    public final void notifyCode(int code) {
        if (callback != null) {
            // The numeric code is passed on as its decimal string.
            callback.getInfo("OAID", String.valueOf(code));
        }
    }
}
