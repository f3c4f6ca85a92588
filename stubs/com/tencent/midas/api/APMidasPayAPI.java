package com.tencent.midas.api;

import android.app.Activity;

import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Midas billing SDK, which is not served. It keeps each request it is launched
 * with, has the billing server (https://pay.sdk-main.example/pay/check) check the player's pay
 * ticket and keep the order, and answers in the background: a login is needed when the server
 * does not know the ticket; else unpaid (result -1, pay state 2) unless a test's own call to
 * answerNext sets another outcome.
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

    /**
     * Only keeps the request; the activity is ignored and nothing is set up.
     */
    public static void init(Activity activity, APMidasBaseRequest request) {
        initRequest = request;
    }

    /**
     * A fixed string, not a plugin version.
     */
    public static String getMidasPluginVersion() {
        return "stand-in";
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setEnv(String value) {
        env = value;
    }

    /**
     * Shows no pay screen and ignores activity: the request is kept in launched and answered on a
     * new thread after a blocking call to the billing server.
     */
    public static void launchPay(Activity activity, final APMidasBaseRequest request, final IAPMidasPayCallBack callback) {
        launched.add(request);
        final int result = nextResult;
        nextResult = -1;
        new Thread(() -> answer(request, result, callback)).start();
    }

    private static void answer(APMidasBaseRequest request, int result, IAPMidasPayCallBack callback) {
        APMidasResponse response = new APMidasResponse();
        response.resultCode = result;
        String amount = request instanceof APMidasGameRequest ? ((APMidasGameRequest) request).saveValue
                : ((APMidasGoodsRequest) request).prodcutId + ((APMidasGoodsRequest) request).goodsTokenUrl;
        String[] form = {"offerId", request.offerId, "openid", request.openId, "openkey", request.openKey,
            "sessionType", request.sessionType, "pf", request.pf, "zoneId", request.zoneId, "amount", amount,
            "result", String.valueOf(result)};
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(form[i + 1]), StandardCharsets.UTF_8));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("https://pay.sdk-main.example/pay/check").openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                if (new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("ret", 1) != 0) {
                    callback.MidasPayNeedLogin();
                    return;
                }
            }
        } catch (Exception e) {
            response.resultCode = -1;
        }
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
