package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Midas billing SDK, which is not served. It keeps each request it is launched
 * with and answers unpaid (result -1, pay state 2) unless a test's own call to answerNext sets
 * another outcome; a request without an open key asks for a login, as Midas does.
 */
public final class APMidasPayAPI {
    public static final List<APMidasBaseRequest> launched = new ArrayList<>();
    public static String env = "release";
    public static boolean logEnable;
    public static APMidasBaseRequest initRequest;
    private static int nextResult = -1;

    private APMidasPayAPI() {
    }

    /** A test's own call: the result code of the next launchPay (0 paid, 2 cancelled, -1 unpaid). */
    public static void answerNext(int resultCode) {
        nextResult = resultCode;
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
    }

    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setEnv(String value) {
        env = value;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callback) {
        launched.add(request);
        if (request.openKey == null || request.openKey.isEmpty()) {
            callback.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        response.resultCode = nextResult;
        nextResult = -1;
        response.payState = response.resultCode == 0 ? 0 : response.resultCode == 2 ? 1 : 2;
        response.resultMsg = response.resultCode == 0 ? "paid" : response.resultCode == 2 ? "cancelled" : "not paid";
        if (response.resultCode == 0 && request instanceof APMidasGameRequest) {
            try {
                response.realSaveNum = Integer.parseInt(((APMidasGameRequest) request).saveValue);
            } catch (NumberFormatException e) {
                response.realSaveNum = 0;
            }
        }
        callback.MidasPayCallBack(response);
    }
}
