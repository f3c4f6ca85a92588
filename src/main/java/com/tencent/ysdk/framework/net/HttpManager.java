/*
 * Each send queues a task on TaskManager. That task opens the connection, posts the body when
 * there is one, reads the whole answer as UTF-8 text and then calls the request's callback. Both
 * callbacks therefore run on the worker thread, not the caller's. A status of any value, 4xx and
 * 5xx included, goes to onSuccess; only an exception before the body is read goes to onFailure.
 */
package com.tencent.ysdk.framework.net;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.task.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends HttpRequests one at a time in the background and tells each its callback. */
public final class HttpManager {
    /**
     * Created eagerly, so it is the single shared instance.
     */
    private static final HttpManager INSTANCE = new HttpManager();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void send(final HttpRequest request) {
        TaskManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private static void execute(HttpRequest request) {
        int code;
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            // Allows 15 seconds each to connect and to read; a timeout throws and ends in
            // onFailure.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // A null postData leaves the connection as a GET with no body.
            if (request.postData != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.postData);
                }
            }
            code = conn.getResponseCode();
            // For statuses of 400 and above the body is in the error stream, because
            // getInputStream would throw. getErrorStream may return null, hence the check below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[4096];
                    // The loop ends when read returns -1 at end of stream.
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        bytes.write(buf, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            body = bytes.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Logger.warn("YSDK_HTTP", request.url + " failed: " + e);
            // The callback is optional; without one the outcome is only logged.
            if (request.callback != null) {
                request.callback.onFailure(-1, String.valueOf(e));
            }
            return;
        }
        // The callback is called outside the try, so an exception thrown by onSuccess is not
        // turned into an onFailure.
        if (request.callback != null) {
            request.callback.onSuccess(code, body);
        }
    }
}
