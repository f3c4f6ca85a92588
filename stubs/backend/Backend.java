package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the code names under example hosts: one HTTPS server on
 * 127.0.0.1:443, which stubs/hosts maps those hosts to, with the certificate of the keystore that
 * the build makes (the JVM's trust store). It keeps what it is told and answers from that.
 * <ul>
 * <li>cloud config: GET /cloud_ctrl answers the config kept for the query's pkg_name, ret 1 when
 * it keeps none.</li>
 * <li>ysdk backend (ysdk.sdk-main.example, YSDK_URL of ysdkconf.ini), form posts: /user/qq/info
 * answers the QQ profile kept for the openid, ret 1 when it keeps none; /ad/load the ad kept for the
 * appid (code 1 when none); /icon/config the floating icon's config kept for the appid (ret 1 when
 * none).</li>
 * <li>files (pictures, hot fix patches): GET /files/... answers the bytes kept under the path, 404 when
 * none.</li>
 * <li>report server (reporting.example): POST /w.cgi keeps each batch of CGI reports (its form
 * fields) and answers 200.</li>
 * </ul>
 */
public final class Backend {
    private final HttpsServer server;
    private final Map<String, String> cloudConfigs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qqProfiles = new ConcurrentHashMap<>();
    private final Map<String, String> ads = new ConcurrentHashMap<>();
    private final Map<String, String> iconConfigs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reportBatches = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private Backend() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/cloud_ctrl", this::cloudCtrl);
        server.createContext("/user/qq/info", this::qqProfile);
        server.createContext("/ad/load", e -> kept(e, ads, "code", "no ad"));
        server.createContext("/icon/config", e -> kept(e, iconConfigs, "ret", "no icon config"));
        server.createContext("/files/", this::file);
        server.createContext("/w.cgi", e -> {
            reportBatches.add(form(e));
            reply(e, "");
        });
        server.start();
    }

    /** Starts a server with nothing kept. */
    public static Backend start() throws Exception {
        return new Backend();
    }

    public void stop() {
        server.stop(0);
    }

    /** The config server's operator uploads the config for one app. */
    public void putCloudConfig(String packageName, String data) {
        cloudConfigs.put(packageName, data);
    }

    /** QQ's profile of a player (nickname, gender, figureurl, country, province, city) as the backend gets it. */
    public void putQQProfile(String openId, Map<String, Object> profile) {
        qqProfiles.put(openId, profile);
    }

    /** The ad operator sets an app's ad: a JSON object of actionUrl, imageUrl, startTime, endTime (ms). */
    public void putAd(String appId, String adInfo) {
        ads.put(appId, "{\"adInfo\":" + adInfo + "}");
    }

    /** The operator sets an app's floating icon: a JSON object of icon_url and menu (its entries). */
    public void putIconConfig(String appId, String config) {
        iconConfigs.put(appId, config);
    }

    /** A file to serve at https://ysdk.sdk-main.example/files/name. */
    public void putFile(String name, byte[] bytes) {
        files.put("/files/" + name, bytes);
    }

    /** Each batch of CGI reports received, as its form fields. */
    public List<Map<String, String>> reportBatches() {
        return reportBatches;
    }

    /** Each request so far, as "host path?query". */
    public List<String> requests() {
        return requests;
    }

    private void cloudCtrl(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String data = cloudConfigs.get(String.valueOf(query.get("pkg_name")));
        Map<String, Object> answer = new HashMap<>();
        if (data == null) {
            answer.put("ret", 1);
            answer.put("msg", "no config for " + query.get("pkg_name"));
        } else {
            answer.put("ret", 0);
            answer.put("data", data);
        }
        reply(exchange, new JSONObject(answer).toString());
    }

    private void qqProfile(HttpExchange exchange) throws IOException {
        Map<String, Object> profile = qqProfiles.get(String.valueOf(form(exchange).get("openid")));
        Map<String, Object> answer = new HashMap<>(profile == null ? Map.of("msg", "no such player") : profile);
        answer.put("ret", profile == null ? 1 : 0);
        reply(exchange, new JSONObject(answer).toString());
    }

    /** Answers what is kept for the form's appid, with 0 under key, or 1 and msg when none. */
    private void kept(HttpExchange exchange, Map<String, String> store, String key, String none) throws IOException {
        String data = store.get(String.valueOf(form(exchange).get("appid")));
        try {
            JSONObject answer = new JSONObject(data == null ? "{\"msg\":\"" + none + "\"}" : data);
            reply(exchange, answer.put("ret", data == null ? 1 : 0).put(key, data == null ? 1 : 0).toString());
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        query(exchange);
        byte[] bytes = files.get(exchange.getRequestURI().getPath());
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes == null ? new byte[0] : bytes);
        }
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI() + " " + body);
        return params(body);
    }

    private Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI());
        return params(raw);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
