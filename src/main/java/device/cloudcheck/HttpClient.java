/*
 * Minimal HTTP GET over HttpURLConnection. Callers set the two timeout fields first, then call
 * get. get accepts only status 200, copies the body into memory and decodes it as UTF-8. Every
 * failure is logged through Logger and turned into null, and the connection is disconnected on
 * every path.
 */
package device.cloudcheck;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP GET: the body as text, "" for an empty body and null when the request fails.
 */
final class HttpClient {
    /**
     * Milliseconds handed to setConnectTimeout and setReadTimeout; left at 0, HttpURLConnection
     * treats them as no timeout.
     */
    int connectTimeout;
    int readTimeout;

    String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // The first getResponseCode call sends the request. Every other status, including
            // other 2xx codes such as 206, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.log("HttpClient: response code " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Copies 4096-byte chunks until read returns -1; an empty body leaves the buffer
                // empty, so "" is returned.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            Logger.log("HttpClient: " + e);
            return null;
        } finally {
            // Null only when opening failed before assignment; otherwise disconnect runs after
            // every return, the early ones included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
