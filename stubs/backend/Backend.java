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
 * answers the QQ profile kept for the openid, ret 1 when it keeps none.</li>
 * <li>game SDK (https://face.&lt;domain&gt;/mpsw/index.php), form posts told apart by "do", the body
 * split as the SDK sends it (values not percent-encoded): update answers the operator's SDK
 * settings (domains, agreement, heart); forcedUpdate the new version, none until one is put;
 * news the notice before login, none until one is put.</li>
 * </ul>
 */
public final class Backend {
    private final HttpsServer server;
    private final Map<String, String> cloudConfigs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qqProfiles = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Object> sdkSettings = new ConcurrentHashMap<>(Map.of(
            "domain_status", 1, "gamenotice", 0, "agreement_checked", 1, "use_heart", 0, "heart_time", 60,
            "gamedict", Map.of("gametitle", "用户协议", "gametext", "请阅读并同意《用户协议》后进入游戏。",
                    "gametextment", "《用户协议》", "gameage", "https://image.sdk-main.example/html/user_agreement.html")));
    private volatile Map<String, Object> version = Map.of("update", 0);
    private volatile String notice;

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
        server.createContext("/mpsw/index.php", this::sdk);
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

    /**
     * The operator sets one of the settings that do=update answers with: domain_status, domain_list,
     * gamenotice (1: the agreement first), gamedict (the agreement's texts and links),
     * agreement_checked, agreement_url, mixed_sdk_url, eventInfo, use_heart, heart_time.
     */
    public void putSdkSetting(String key, Object value) {
        sdkSettings.put(key, value);
    }

    /** A new version of the game: type 1 downloads at once, 2 may be updated, 3 must be. */
    public void putVersion(int type, String url, String text) {
        version = Map.of("update", 1, "type", type, "url", url, "text", text);
    }

    /** The notice page shown before login. */
    public void putNotice(String url) {
        notice = url;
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
        Map<String, Object> profile = qqProfiles.get(String.valueOf(form(exchange, true).get("openid")));
        Map<String, Object> answer = new HashMap<>(profile == null ? Map.of("msg", "no such player") : profile);
        answer.put("ret", profile == null ? 1 : 0);
        reply(exchange, new JSONObject(answer).toString());
    }

    private void sdk(HttpExchange exchange) throws IOException {
        String action = String.valueOf(form(exchange, false).get("do"));
        Map<String, Object> answer = new HashMap<>();
        answer.put("ret", 1);
        switch (action) {
            case "update":
                answer.putAll(sdkSettings);
                break;
            case "forcedUpdate":
                answer.put("data", version);
                break;
            case "news":
                answer.put("show", notice == null ? 0 : 1);
                answer.put("url", notice == null ? "" : notice);
                break;
            default:
                answer.put("ret", -1);
                answer.put("msg", "unknown request: " + action);
        }
        reply(exchange, new JSONObject(answer).toString());
    }

    private Map<String, String> form(HttpExchange exchange, boolean encoded) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI() + " " + body);
        return params(body, encoded);
    }

    private Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + exchange.getRequestURI());
        return params(raw, true);
    }

    private static Map<String, String> params(String raw, boolean encoded) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(encoded ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                        encoded ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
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
