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
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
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
 * answers the QQ profile kept for the openid, ret 1 when it keeps none. /user/qq/check takes the
 * QQ tickets, /user/wx/check a WeChat code (those that WeChat's server told it, each once), and
 * keeps the session and the account (first login, its channel); the answer carries pf, pfKey and
 * the anti-addiction verdict told for the account, and errorCode 1200 while a real-name record
 * is required and missing. /user/realname checks and keeps a session's record; /user/wx/qrparam
 * signs the QR sign-in parameters; /user/antiaddict/play answers the play verdict told for the
 * account and /user/antiaddict/execute keeps what a game did with one.</li>
 * <li>billing (pay.sdk-main.example): /pay/check keeps an order of a signed-in session, errorCode
 * 1018 for a pay ticket that it does not know.</li>
 * <li>game SDK (https://face.&lt;domain&gt;/mpsw/index.php), form posts told apart by "do", the body
 * split as the SDK sends it (values not percent-encoded): update answers the operator's SDK
 * settings (domains, agreement, heart); forcedUpdate the new version, none until one is put;
 * news the notice before login, none until one is put.</li>
 * <li>reports: poster's /face/tj.php (activations), /mpsw/sdkErrorLog.php (error text and crashes,
 * ret 1 only with text) and /mpsw/tou_tiao_activation.php (tracking points) keep what they were
 * sent; /mpsw/log.php's log_switch is on (ret 1) for the apps its operator turned it on for.</li>
 * <li>/api/index.php?a=partnerAuthorizeCallback binds the signed-in user (user_id) to the WeChat
 * account of a code that WeChat's server told it, each code once.</li>
 * <li>any other path: kept among the requests and answered 404.</li>
 * </ul>
 */
public final class Backend {
    private final HttpsServer server;
    private final Map<String, String> cloudConfigs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qqProfiles = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> realNames = new ConcurrentHashMap<>();
    private final Map<String, String> verdicts = new ConcurrentHashMap<>();
    private final List<Map<String, String>> executions = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    private volatile boolean realNameRequired;
    private final Map<String, Object> sdkSettings = new ConcurrentHashMap<>(Map.of(
            "domain_status", 1, "gamenotice", 0, "agreement_checked", 1, "use_heart", 0, "heart_time", 60,
            "gamedict", Map.of("gametitle", "用户协议", "gametext", "请阅读并同意《用户协议》后进入游戏。",
                    "gametextment", "《用户协议》", "gameage", "https://image.sdk-main.example/html/user_agreement.html")));
    private volatile Map<String, Object> version = Map.of("update", 0);
    private volatile String notice;
    private final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();
    private final Set<String> logApps = ConcurrentHashMap.newKeySet();
    private final Map<String, String> wxBindings = new ConcurrentHashMap<>();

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
        server.createContext("/user/qq/check", this::qqCheck);
        server.createContext("/user/wx/check", this::wxCheck);
        server.createContext("/user/realname", this::realName);
        server.createContext("/user/wx/qrparam", this::qrParam);
        server.createContext("/user/antiaddict/play", this::play);
        server.createContext("/user/antiaddict/execute", this::execute);
        server.createContext("/pay/check", this::payCheck);
        server.createContext("/mpsw/index.php", this::sdk);
        server.createContext("/face/tj.php", this::report);
        server.createContext("/mpsw/sdkErrorLog.php", this::report);
        server.createContext("/mpsw/tou_tiao_activation.php", this::report);
        server.createContext("/mpsw/log.php", this::logSwitch);
        server.createContext("/api/index.php", this::api);
        server.createContext("/", this::unknown);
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

    /** WeChat's server tells of a sign-in code it gave the player openId. */
    public void putWxCode(String code, String openId) {
        wxCodes.put(code, openId);
    }

    /** The operator's setting: sign-ins need a real-name record. */
    public void setRealNameRequired(boolean required) {
        realNameRequired = required;
    }

    /** The anti-addiction service's verdict (JSON) for a player at a scene: login or play. */
    public void putVerdict(String openId, String scene, String verdict) {
        verdicts.put(openId + ":" + scene, verdict);
    }

    public Map<String, Map<String, String>> realNames() {
        return realNames;
    }

    public List<Map<String, String>> executions() {
        return executions;
    }

    public List<Map<String, String>> orders() {
        return orders;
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

    /** What the SDK sent to a report endpoint (tj.php, sdkErrorLog.php, tou_tiao_activation.php), in order. */
    public List<Map<String, String>> reports(String endpoint) {
        return reports.computeIfAbsent(endpoint, k -> new CopyOnWriteArrayList<>());
    }

    /** The operator turns the SDK's error-log upload on for an app id. */
    public void putLogUpload(String appId) {
        logApps.add(appId);
    }

    /** The WeChat openid bound to each user id. */
    public Map<String, String> wxBindings() {
        return wxBindings;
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

    private void qqCheck(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange);
        boolean ticket = !isEmpty(f.get("openid")) && !isEmpty(f.get("accessToken"));
        reply(exchange, ticket ? signIn("1", f.get("openid"), f.get("accessToken"), f.get("payToken"), f, new HashMap<>())
                : fail(1002, "no QQ ticket"));
    }

    private void wxCheck(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange);
        String openId = wxCodes.remove(String.valueOf(f.get("code")));
        if (openId == null) {
            reply(exchange, fail(2004, "unknown code"));
            return;
        }
        Map<String, Object> answer = new HashMap<>();
        String token = UUID.randomUUID().toString();
        answer.put("openid", openId);
        answer.put("accessToken", token);
        answer.put("refreshToken", UUID.randomUUID().toString());
        answer.put("expiresIn", 7200);
        reply(exchange, signIn("2", openId, token, token, f, answer));
    }

    private String signIn(String platform, String openId, String accessToken, String payToken, Map<String, String> f,
            Map<String, Object> answer) {
        sessions.put(openId, new String[] {platform, accessToken, String.valueOf(payToken)});
        String regChannel = accounts.putIfAbsent(openId, String.valueOf(f.get("channel")));
        answer.put("first", regChannel == null ? 1 : 0);
        regChannel = accounts.get(openId);
        String pf = ("1".equals(platform) ? "qq_m_qq-" : "wechat_wx-") + regChannel;
        boolean realName = !realNameRequired || realNames.containsKey(openId);
        answer.put("ret", realName ? 0 : 1);
        answer.put("errorCode", realName ? 0 : 1200);
        answer.put("regChannel", regChannel);
        answer.put("pf", pf);
        answer.put("pfKey", Integer.toHexString((pf + openId).hashCode()));
        Map<String, Object> profile = qqProfiles.get(openId);
        answer.put("nick_name", profile == null ? "" : profile.get("nickname"));
        answer.put("judgeLoginData", String.valueOf(verdicts.get(openId + ":login")));
        return new JSONObject(answer).toString();
    }

    /** The openid of f when it names a kept session with that ticket (1 access, 2 pay), else null. */
    private String session(Map<String, String> f, String openIdKey, String ticketKey, int ticket) {
        String[] s = sessions.get(String.valueOf(f.get(openIdKey)));
        return s != null && s[ticket].equals(f.get(ticketKey)) ? f.get(openIdKey) : null;
    }

    private void realName(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange);
        String openId = session(f, "openid", "accessToken", 1);
        String num = String.valueOf(f.get("identityNum"));
        int flag = openId == null ? 6 : realNames.containsKey(openId) ? 1 : isEmpty(f.get("name")) ? 5 : 0;
        if (flag == 0 && "0".equals(f.get("identityType"))) {
            flag = num.matches("\\d{17}[\\dX]") ? idFlag(num) : 3;
        } else if (flag == 0 && isEmpty(num)) {
            flag = 3;
        }
        if (flag == 0) {
            realNames.put(openId, f);
        }
        reply(exchange, flag == 0 ? "{\"ret\":0}" : fail(flag, "refused"));
    }

    /** An identity card number: 0 when its check digit and birth date are right, 3 or 4 when not. */
    private static int idFlag(String num) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (num.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != num.charAt(17)) {
            return 3;
        }
        try {
            return LocalDate.parse(num.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).isAfter(LocalDate.now()) ? 4 : 0;
        } catch (Exception e) {
            return 4;
        }
    }

    private void qrParam(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange);
        Map<String, Object> answer = new HashMap<>();
        if (isEmpty(f.get("appid")) || isEmpty(f.get("noncestr")) || !String.valueOf(f.get("timestamp")).matches("\\d+")) {
            answer.put("ret", 1);
            answer.put("errCode", -1);
            answer.put("errStr", "bad QR parameters");
        } else {
            String signed = "appid=" + f.get("appid") + "&noncestr=" + f.get("noncestr") + "&scope=" + f.get("scope")
                    + "&timestamp=" + f.get("timestamp") + f.get("appkey");
            answer.put("ret", 0);
            answer.put("token", sha1(signed));
            answer.put("expired", String.valueOf(Long.parseLong(f.get("timestamp")) + 7200));
            answer.put("scope", f.get("scope"));
        }
        reply(exchange, new JSONObject(answer).toString());
    }

    private void play(HttpExchange exchange) throws IOException {
        String openId = session(form(exchange), "openid", "accessToken", 1);
        Map<String, Object> answer = new HashMap<>(Map.of("ret", openId == null ? 1 : 0));
        answer.put("judgeData", String.valueOf(verdicts.get(openId + ":play")));
        reply(exchange, new JSONObject(answer).toString());
    }

    private void execute(HttpExchange exchange) throws IOException {
        executions.add(form(exchange));
        reply(exchange, "{\"ret\":0}");
    }

    private void payCheck(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange);
        if (session(f, "openid", "openkey", 2) == null) {
            reply(exchange, fail(1018, "pay ticket expired"));
            return;
        }
        f.put("orderId", String.valueOf(orders.size() + 1));
        orders.add(f);
        reply(exchange, "{\"ret\":0,\"orderId\":\"" + f.get("orderId") + "\"}");
    }

    private static String fail(int errorCode, String msg) {
        return new JSONObject(Map.of("ret", 1, "errorCode", errorCode, "msg", msg)).toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String sha1(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    private void report(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        String path = exchange.getRequestURI().getPath();
        reports(path.substring(path.lastIndexOf('/') + 1)).add(f);
        boolean text = !path.endsWith("sdkErrorLog.php") || !isEmpty(f.get("log")) || !isEmpty(f.get("msg"));
        reply(exchange, text ? "{\"ret\":1}" : "{\"ret\":0,\"msg\":\"no text\"}");
    }

    private void logSwitch(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        boolean on = "log_switch".equals(f.get("do")) && logApps.contains(String.valueOf(f.get("appid")));
        reply(exchange, on ? "{\"ret\":1}" : "{\"ret\":0,\"msg\":\"log upload off\"}");
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        if (!"partnerAuthorizeCallback".equals(params(exchange.getRequestURI().getRawQuery(), true).get("a"))) {
            reply(exchange, "{\"ret\":-1,\"msg\":\"unknown request\"}");
            return;
        }
        String openId = wxCodes.remove(String.valueOf(f.get("code")));
        if (openId != null && !isEmpty(f.get("user_id"))) {
            wxBindings.put(f.get("user_id"), openId);
        }
        reply(exchange, openId == null || isEmpty(f.get("user_id")) ? "{\"ret\":0,\"msg\":\"授权失败\"}" : "{\"ret\":1}");
    }

    private void unknown(HttpExchange exchange) throws IOException {
        form(exchange, false);
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        return form(exchange, true);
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
