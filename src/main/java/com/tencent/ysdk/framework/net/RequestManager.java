/*
 * send encodes params as a form body, sets the url to YSDK_URL plus path, and attaches a callback.
 * That callback turns each HTTP outcome into the request's own response type. finish then reports
 * the call from the worker thread and hands the response to deliver on the main looper. A response
 * other than 200, and any failure, keeps ret at -1 with the status or -1 in errorCode.
 */
package com.tencent.ysdk.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.report.ReportApi;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends BaseRequests to the ysdk backend through HttpManager, hands each parsed answer (ret -1 with
 * the HTTP status as errorCode when there is none) to its request on the main thread, and reports
 * each call's timing to the report module.
 */
public final class RequestManager {
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public <T extends BaseResponse> void send(final BaseRequest<T> request) {
        StringBuilder form = new StringBuilder();
        // Example: params {a=1, b="x y"} give "a=1&b=x+y", since URLEncoder turns a space into
        // "+".
        for (Map.Entry<String, String> p : request.params.entrySet()) {
            // Only the first pair has no leading "&". String.valueOf turns a null value into the
            // text "null".
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(p.getValue()), StandardCharsets.UTF_8));
        }
        // With YSDK_URL unset the url is just the path, and opening it fails, which ends in
        // onFailure.
        request.url = Config.readConfig("YSDK_URL", "") + request.path;
        request.postData = form.toString().getBytes(StandardCharsets.UTF_8);
        // The clock starts before queuing, so the reported time includes any wait in TaskManager.
        final long start = System.currentTimeMillis();
        request.callback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String body) {
                T response = request.newResponse();
                // Only 200 is parsed. Any other status leaves ret at -1 and stores the status in
                // errorCode.
                if (code == 200) {
                    response.parse(body);
                } else {
                    response.errorCode = code;
                }
                // The reported result is the backend's ret on 200, otherwise the HTTP status; for
                // example a 404 reports 404. body is never null here, because HttpManager always
                // builds a string.
                finish(request, response, start, body.length(), code == 200 ? response.ret : code);
            }

            @Override
            public void onFailure(int code, String message) {
                T response = request.newResponse();
                response.errorCode = code;
                response.msg = message;
                // HttpManager passes -1 here, so failures report -1 and a response size of 0.
                finish(request, response, start, 0, code);
            }
        };
        HttpManager.getInstance().send(request);
    }

    private static <T extends BaseResponse> void finish(final BaseRequest<T> request, final T response, long start,
            long rspSize, int resultCode) {
        // The timing is reported only when a module named "report" exists and is a ReportApi;
        // otherwise it is silently skipped.
        Object report = ModuleManager.getInstance().getModule("report");
        if (report instanceof ReportApi) {
            ((ReportApi) report).reportCgi(request.path, start, request.postData.length, rspSize, resultCode);
        }
        // Reporting stays on the worker thread. Only deliver is posted to the main looper, so
        // subclasses can touch UI there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.deliver(response);
            }
        });
    }
}
