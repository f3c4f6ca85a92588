package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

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
 * none). /user/qq/check takes the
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
 * news the notice before login, none until one is put; extLogin checks a channel login (the
 * ysdk session of its openid and openkey) and answers the SDK account kept for it.</li>
 * <li>channel routing (face.&lt;domain&gt;/mpsw/lyZt.php, do=login or pay): the platform its operator
 * put for the channel ("0" the channel's own, "1" the SDK's).</li>
 * <li>pay service (face.&lt;domain&gt;/mpsw/pm.php): get_oi keeps an order of a logged-in account.
 * The ysdk coin balance (face.&lt;domain&gt;/api/ysdk): query_new.php answers the balance of a known
 * pay ticket (state 0 for one it does not know), callback.php pays the order's price from it
 * (WG_RATIO coins a yuan) and marks the order paid; billing's paid recharges add to it.</li>
 * <li>files (pictures, hot fix patches): GET /files/... answers the bytes kept under the path, 404 when
 * none; the share panel's logo (ysdkwebs.qq.com/iconshare/query_icon_logo/?appid=) the picture its
 * operator put for the app id, 404 when none.</li>
 * <li>report server (reporting.example): POST /w.cgi keeps each batch of CGI reports (its form
 * fields) and answers 200.</li>
 * <li>game SDK accounts (face.&lt;domain&gt;/mpsw/index.php): the accounts (name, password, uid, bound
 * phone, real-name verdict, whether a name the backend gave may be upgraded), their sessions, the
 * devices they logged in on and the codes sent to phones: login, getuuid, reg (get_reg_user offers
 * a free name), phone login, password reset and change, phone binding, real name (setFcm), account
 * upgrade, logout; loginInitConfig answers the settings its operator put. The slg screens' forms:
 * reg_phone (the phone's code), getpwd_mobile_reset_with_code, get_self_phone_code (to the bound
 * phone), checkChangeBindPhoneCode and changePasswordWithCode; a login answer carries the masked
 * phone and the page its operator put for the account to open next (next_step), and asks to bind a
 * phone (bps) or register the real name (sm_s) when its operator says so.</li>
 * <li>reports: poster's /face/tj.php (activations), /mpsw/sdkErrorLog.php (error text and crashes,
 * ret 1 only with text) and /mpsw/tou_tiao_activation.php (tracking points) keep what they were
 * sent; /mpsw/log.php's log_switch is on (ret 1) for the apps its operator turned it on for.</li>
 * <li>/api/index.php?a=partnerAuthorizeCallback binds the signed-in user (user_id) to the WeChat
 * account of a code that WeChat's server told it, each code once.</li>
 * <li>pay, gifts and customer service, for any UI flavor: pm.php get_oi answers ret 100002 while a "pay" verdict stands
 * for the account (login likewise with a "login" one), else keeps the order with the operator's
 * discount; alipay_aop, hb_aop_ym, the web and QR pay ways (w_htm, w_ym, hb_w_ym, qr_htm, qr_ym)
 * answer the kept order's Alipay order string or cashier URL; Payquery answers paid only for an
 * order marked paid (state "paid"); p_change.php ali_switch answers the operator's Alipay routes;
 * payCloseLog.php keeps what it was sent; index.php pmd answers the pay notice, gamecode the gifts
 * with what the account claimed, get_gamecode hands out a gift's next code (refused without the
 * bound phone or real name the gift needs), kf the customer-service contacts its operator put;
 * poster's /face/andUserInfo.php keeps the last role per user.</li>
 * <li>slg coupons and news (index.php): couponList answers the coupons its operator gave the
 * account, unused and used (given used, or on an order that is paid); receiveCoupon gives a used one
 * again where one_more allows; a pay way sent a coupon (cpc) of the payer's, unused and within its
 * minimum, keeps it on the order and charges the price less it; getArticleList answers the
 * articles of a type by pages of 20, getArticleDetail one by id; gamecode also answers the share
 * of each gift's codes left.</li>
 * <li>any other path: kept among the requests and answered 404.</li>
 * </ul>
 */
public final class Backend {
    private final HttpsServer server;
    private final Map<String, String> cloudConfigs = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qqProfiles = new ConcurrentHashMap<>();
    private final Map<String, String> ads = new ConcurrentHashMap<>();
    private final Map<String, String> iconConfigs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, byte[]> logos = new ConcurrentHashMap<>();
    private final List<Map<String, String>> reportBatches = new CopyOnWriteArrayList<>();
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
    private final Map<String, String> channelPlatforms = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> sdkAccounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> payOrders = new ConcurrentHashMap<>();
    private final Map<String, Integer> balances = new ConcurrentHashMap<>();
    /** The game's coins a yuan (the app's WG_RATIO). */
    private static final int COIN_RATIO = 10;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, String> sdkSessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    private final Map<String, String> texts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Object> loginConfig = new ConcurrentHashMap<>(Map.of("float_window", 1));
    private volatile boolean phoneRequired;
    private volatile boolean realNameReminded;
    private final Map<String, String> nextSteps = new ConcurrentHashMap<>();

    /** A game SDK account. adult: 0 no real name, 1 adult, 2 minor; upgradable: its name came from the backend. */
    private static final class Player {
        String pwd;
        String phone;
        String uid;
        int adult;
        boolean upgradable;
    }
    private final Map<String, List<Map<String, String>>> reports = new ConcurrentHashMap<>();
    private final Set<String> logApps = ConcurrentHashMap.newKeySet();
    private final Map<String, String> wxBindings = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private final Map<String, String> aliSwitch = new ConcurrentHashMap<>(Map.of("pay_do", "alipay_aop", "hb_pay_do", "ym_hb_aop"));
    private volatile String payNotice;
    private volatile double discountRate;
    private volatile String discountLabel;
    private final Map<String, Map<String, String>> gifts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Queue<String>> giftCodes = new ConcurrentHashMap<>();
    private final Map<String, String> claims = new ConcurrentHashMap<>();
    private final Map<String, String> contacts = new ConcurrentHashMap<>();
    private final Map<String, Integer> giftTotals = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> coupons = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> articles = new CopyOnWriteArrayList<>();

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
        server.createContext("/ad/load", e -> kept(e, ads, "code", "no ad"));
        server.createContext("/icon/config", e -> kept(e, iconConfigs, "ret", "no icon config"));
        server.createContext("/files/", this::file);
        server.createContext("/iconshare/query_icon_logo/", e -> replyBytes(e, logos.get(String.valueOf(query(e).get("appid")))));
        server.createContext("/w.cgi", e -> {
            reportBatches.add(form(e));
            reply(e, "");
        });
        server.createContext("/mpsw/lyZt.php", this::channelPlatform);
        server.createContext("/mpsw/pm.php", this::payOrder);
        server.createContext("/api/ysdk/query_new.php", this::ysdkBalance);
        server.createContext("/api/ysdk/callback.php", this::ysdkPay);
        server.createContext("/face/tj.php", this::report);
        server.createContext("/mpsw/sdkErrorLog.php", this::report);
        server.createContext("/mpsw/tou_tiao_activation.php", this::report);
        server.createContext("/mpsw/log.php", this::logSwitch);
        server.createContext("/api/index.php", this::api);
        server.createContext("/face/andUserInfo.php", e -> {
            Map<String, String> f = form(e, false);
            roles.put(String.valueOf(f.get("userid")), f);
            reply(e, "{\"ret\":1}");
        });
        server.createContext("/mpsw/p_change.php", e -> {
            Map<String, Object> routes = new HashMap<>(aliSwitch);
            routes.put("ret", "ali_switch".equals(form(e, false).get("do")) ? 1 : -1);
            reply(e, new JSONObject(routes).toString());
        });
        server.createContext("/mpsw/payCloseLog.php", this::report);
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

    /**
     * The anti-addiction service's verdict (JSON) for a ysdk player (openid) at login or play, or
     * for a game SDK account (its name) at login or pay: sm_message and sm_buttons.
     */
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

    /** The operator puts an app's logo for the share panel (a picture's bytes). */
    public void putLogo(String appId, byte[] picture) {
        logos.put(appId, picture);
    }

    /** Each batch of CGI reports received, as its form fields. */
    public List<Map<String, String>> reportBatches() {
        return reportBatches;
    }

    /**
     * The operator opens a game SDK account, or sets an open one's password and bound phone (null
     * for none); answers its uid.
     */
    public String putAccount(String name, String password, String phone) {
        Player p = players.computeIfAbsent(name, n -> newPlayer());
        p.pwd = password;
        p.phone = phone;
        return p.uid;
    }

    /** The code last sent to a phone, as its owner reads it there, or null. */
    public String sentCode(String phone) {
        return texts.get(phone);
    }

    /** The account a game SDK session is logged in to, or null. */
    public String account(String session) {
        return session == null ? null : sdkSessions.get(session);
    }

    /** The operator sets one of loginInitConfig's settings: float_window, red_tip, switch_official, official_url, ... */
    public void putLoginConfig(String key, Object value) {
        loginConfig.put(key, value);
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
        if ("0".equals(f.get("result")) && String.valueOf(f.get("amount")).matches("\\d+")) {
            balances.merge(f.get("openid") + ":" + f.get("zoneId"), Integer.parseInt(f.get("amount")), Integer::sum);
        }
        reply(exchange, "{\"ret\":0,\"orderId\":\"" + f.get("orderId") + "\"}");
    }

    private static String fail(int errorCode, String msg) {
        return new JSONObject(Map.of("ret", 1, "errorCode", errorCode, "msg", msg)).toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String sha1(String text) {
        return hash("SHA-1", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void sdk(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        String action = String.valueOf(f.get("do"));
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
            case "extLogin":
                extLogin(f, answer);
                break;
            case "login": case "getuuid": case "get_login_phone_code": case "check_login_phone_code":
            case "get_reg_user": case "reg": case "getpwd_mobile_code": case "getpwd_mobile_check":
            case "getpwd_mobile_reset": case "password": case "bind_phone_code": case "bind_phone": case "setFcm":
            case "checkBindPhones": case "accountUpCode": case "accountUp": case "loginInitConfig": case "logout":
                answer.putAll(player(action, f));
                break;
            case "pmd": case "gamecode": case "get_gamecode": case "kf":
                answer.putAll(service(action, f));
                break;
            case "reg_phone": case "getpwd_mobile_reset_with_code": case "get_self_phone_code":
            case "checkChangeBindPhoneCode": case "changePasswordWithCode":
                answer.putAll(slgAccount(action, f));
                break;
            case "couponList": case "receiveCoupon": case "getArticleList": case "getArticleDetail":
                answer.putAll(slg(action, f));
                break;
            default:
                answer.put("ret", -1);
                answer.put("msg", "unknown request: " + action);
        }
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
        replyBytes(exchange, files.get(exchange.getRequestURI().getPath()));
    }

    /** Answers the bytes, 404 when none. */
    private static void replyBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes == null ? new byte[0] : bytes);
        }
    }

    /** The operator routes a channel's logins and pays: "0" through the channel, "1" the SDK's own. */
    public void putChannelPlatform(String channel, String platform) {
        channelPlatforms.put(channel, platform);
    }

    /** A player's ysdk session ends: its tickets are no longer known. */
    public void endSession(String openId) {
        sessions.remove(openId);
    }

    /** The ysdk coins a player holds in a zone. */
    public void putBalance(String openId, String zone, int coins) {
        balances.put(openId + ":" + zone, coins);
    }

    public int balance(String openId, String zone) {
        return balances.getOrDefault(openId + ":" + zone, 0);
    }

    /** The pay service's orders by order id: what get_oi was sent, and state "paid" once paid. */
    public Map<String, Map<String, String>> payOrders() {
        return payOrders;
    }

    /** The SDK accounts of channel logins, by channel and openid ("channel:openid"). */
    public Map<String, Map<String, String>> sdkAccounts() {
        return sdkAccounts;
    }

    private void extLogin(Map<String, String> f, Map<String, Object> answer) {
        JSONObject ext;
        try {
            ext = new JSONObject(String.valueOf(f.get("extension")));
        } catch (JSONException e) {
            ext = new JSONObject();
        }
        String openId = ext.optString("openid");
        String[] s = sessions.get(openId);
        if (s == null || !s[ext.optInt("accountType") == 1 ? 1 : 2].equals(ext.optString("openkey"))) {
            answer.put("ret", -2);
            answer.put("msg", "渠道登录校验失败");
            return;
        }
        Map<String, String> account = sdkAccounts.computeIfAbsent(f.get("mtype") + ":" + openId, k -> new ConcurrentHashMap<>(
                Map.of("userID", String.valueOf(10001 + sdkAccounts.size()), "username", "ysdk_" + openId)));
        account.put("token", UUID.randomUUID().toString());
        answer.putAll(account);
        answer.put("thirdUserID", openId);
        answer.put("thirdUsername", openId);
        answer.put("extension", ext.toString());
    }

    private void channelPlatform(HttpExchange exchange) throws IOException {
        String platform = channelPlatforms.get(String.valueOf(form(exchange, false).get("platform")));
        reply(exchange, new JSONObject(platform == null ? Map.of("ret", -1, "msg", "unknown platform")
                : Map.of("ret", 1, "platform", platform)).toString());
    }

    /** pm.php: a logged-in account's orders (get_oi), their pay ways and Payquery. */
    private void payOrder(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        String[] payer = payer(f.get("phpsessid"));
        String action = String.valueOf(f.containsKey("do") ? f.get("do") : f.get("op"));
        Map<String, String> order = payOrders.get(String.valueOf(f.get("oi")));
        Map<String, Object> answer = new HashMap<>(Map.of("ret", 1));
        if (payer == null || !payer[0].equals("get_oi".equals(action) ? f.get("uri") : order == null ? null : order.get("uri"))) {
            answer = Map.of("ret", -1, "msg", payer == null ? "请先登录" : "订单不存在");
        } else if ("get_oi".equals(action) && verdicts.containsKey(payer[1] + ":pay")) {
            answer = smPop(verdicts.get(payer[1] + ":pay"), "data");
        } else if ("get_oi".equals(action)) {
            String oi = "oi" + (payOrders.size() + 1);
            payOrders.put(oi, f);
            Map<String, Object> data = new HashMap<>(Map.of("oi", oi, "extension", String.valueOf(f.get("ext")), "ntfUrl", "", "is_sm_pop", 0));
            if (discountLabel != null) {
                data.put("discount", Map.of("has_discount", 1, "discount_label", discountLabel, "after_discount_money",
                        new BigDecimal(f.get("oiM")).multiply(BigDecimal.valueOf(discountRate)).setScale(2, RoundingMode.HALF_UP) + "元"));
            }
            answer.put("data", data);
        } else if ("Payquery".equals(action)) {
            boolean paid = "paid".equals(order.get("state"));
            answer = Map.of("ret", paid ? 1 : -1, "msg", paid ? "订单已支付" : "订单未支付");
        } else if (!isEmpty(f.get("cpc")) && !useCoupon(order, f.get("cpc"), payer[1])) {
            answer = Map.of("ret", -1, "msg", "代金券不可用");
        } else if (action.matches("alipay_aop|hb_aop_ym")) {
            answer.put("data", "app_id=" + f.get("gmi") + "&out_trade_no=" + f.get("oi") + "&total_amount=" + order.getOrDefault("amount", order.get("oiM")) + "&subject=" + order.get("prdtN"));
        } else if (action.matches("w_htm|w_ym|hb_w_ym|qr_htm|qr_ym")) {
            answer.put("data", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/mpsw/cashier?way=" + action + "&oi=" + f.get("oi"));
        } else {
            answer = Map.of("ret", -1, "msg", "unknown request");
        }
        reply(exchange, new JSONObject(answer).toString());
    }

    /** The uid and name of the account a session is logged in to (an own account or a channel login's), or null. */
    private String[] payer(String session) {
        String own = account(session);
        if (own != null && players.containsKey(own)) {
            return new String[] {players.get(own).uid, own};
        }
        return sdkAccounts.values().stream().filter(a -> a.get("token").equals(session))
                .map(a -> new String[] {a.get("userID"), a.get("username")}).findFirst().orElse(null);
    }

    /** An anti-addiction verdict (JSON of sm_message and sm_buttons) as ret 100002, its pop-up under key or at the top. */
    private static Map<String, Object> smPop(String verdict, String key) {
        Map<String, Object> pop = new HashMap<>(Map.of("is_sm_pop", 1));
        try {
            JSONObject v = new JSONObject(verdict);
            pop.put("sm_message", v.optString("sm_message"));
            pop.put("sm_buttons", v.optJSONArray("sm_buttons"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Map<String, Object> answer = new HashMap<>(key == null ? pop : Map.of(key, pop));
        answer.put("ret", 100002);
        answer.put("msg", pop.get("sm_message"));
        return answer;
    }

    /** index.php's pay notice (pmd), gifts (gamecode, get_gamecode) and customer service (kf). */
    private Map<String, Object> service(String action, Map<String, String> f) {
        String[] user = payer(f.get("phpsessid"));
        switch (action) {
            case "pmd":
                return Map.of("ret", 1, "data", payNotice == null ? List.of() : List.of(Map.of("title", payNotice)));
            case "kf":
                return Map.of("ret", 1, "data", new HashMap<>(contacts));
            case "gamecode":
                if (user == null) {
                    return Map.of("ret", -1, "msg", "请先登录");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                gifts.forEach((hd, gift) -> {
                    Map<String, Object> g = new HashMap<>(gift);
                    String code = claims.get(user[0] + ":" + hd);
                    g.put("hd", hd);
                    g.put("num", String.valueOf(giftCodes.get(hd).size()));
                    g.put("had", code == null ? 0 : 1);
                    g.put("code", code == null ? "" : code);
                    g.put("remain_per", giftTotals.get(hd) == 0 ? 0 : giftCodes.get(hd).size() * 100f / giftTotals.get(hd));
                    list.add(g);
                });
                return Map.of("ret", 1, "data", list);
            default: // get_gamecode
                String hd = String.valueOf(f.get("hd"));
                Map<String, String> gift = gifts.get(hd);
                Player p = user == null ? null : players.get(user[1]);
                if (user == null || gift == null || claims.containsKey(user[0] + ":" + hd)) {
                    return Map.of("ret", -1, "msg", user == null ? "请先登录" : gift == null ? "礼包不存在" : "您已领取过该礼包");
                }
                if (p != null && "phone".equals(gift.get("need")) && p.phone == null) {
                    return Map.of("ret", -1, "msg", "领取该礼包需要先绑定手机", "data", Map.of("needBindPhone", true));
                }
                if (p != null && "realname".equals(gift.get("need")) && p.adult == 0) {
                    return Map.of("ret", -1, "msg", "领取该礼包需要先实名认证", "data", Map.of("needBindIdCard", true));
                }
                String code = giftCodes.get(hd).poll();
                if (code == null) {
                    return Map.of("ret", -1, "msg", "礼包已领完");
                }
                claims.put(user[0] + ":" + hd, code);
                return Map.of("ret", 1, "code", code);
        }
    }

    private void ysdkBalance(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        reply(exchange, session(f, "openID", "paytoken", 2) == null ? "{\"state\":0,\"msg\":\"token expired\"}"
                : "{\"state\":1,\"money\":" + balance(f.get("openID"), f.get("zoneid")) + "}");
    }

    private synchronized void ysdkPay(HttpExchange exchange) throws IOException {
        Map<String, String> f = form(exchange, false);
        Map<String, String> order = payOrders.get(String.valueOf(f.get("orderID")));
        int price = order == null ? 0 : Math.round(Float.parseFloat(order.get("oiM")) * COIN_RATIO);
        boolean paid = session(f, "openID", "paytoken", 2) != null && order != null && !order.containsKey("state")
                && balance(f.get("openID"), f.get("zoneid")) >= price;
        if (paid) {
            balances.merge(f.get("openID") + ":" + f.get("zoneid"), -price, Integer::sum);
            order.put("state", "paid");
        }
        reply(exchange, "{\"state\":\"" + (paid ? 1 : 0) + "\"}");
    }

    private Player newPlayer() {
        Player p = new Player();
        p.uid = String.valueOf(1001 + players.size());
        return p;
    }

    /** A game SDK account request: ret 1 and what it asked for, or the error's ret and msg. */
    private Map<String, Object> player(String action, Map<String, String> f) {
        String name = f.get("uname");
        String session = f.get("phpsessid");
        String own = account(session);
        Player p = own == null ? null : players.get(own);
        String purpose = action.startsWith("getpwd") ? "getpwd" : action.startsWith("bind") ? "bind" : action.startsWith("accountUp") ? "up" : "login";
        String[] code = codes.get(purpose + ":" + session);
        boolean codeRight = code != null && code[1].equals(f.get(action.startsWith("accountUp") ? "phone_code" : "code"));
        Map<String, Object> answer = new HashMap<>(Map.of("ret", 1));
        if (own == null && action.matches("password|bind_phone.*|setFcm|checkBindPhones|accountUp.*|logout")) {
            return Map.of("ret", -1, "msg", "请重新登录");
        }
        switch (action) {
            case "login":
                Player known = players.get(String.valueOf(name));
                if (isEmpty(name) || isEmpty(f.get("pwd"))) {
                    return Map.of("ret", -1, "msg", "请输入账号和密码");
                }
                if (known == null || !("2".equals(f.get("type")) ? hash("MD5", known.pwd) : known.pwd).equals(f.get("pwd"))) {
                    return Map.of("ret", -1, "msg", "账号或密码错误");
                }
                if (verdicts.containsKey(name + ":login")) {
                    return smPop(verdicts.get(name + ":login"), null);
                }
                List<String> device = devices.computeIfAbsent(String.valueOf(f.get("uuid")), u -> new CopyOnWriteArrayList<>());
                device.remove(name);
                device.add(name);
                return login(name);
            case "getuuid":
                List<Map<String, Object>> data = new ArrayList<>();
                for (String u : devices.getOrDefault(String.valueOf(f.get("uuid")), List.of())) {
                    if (players.containsKey(u)) {
                        data.add(Map.of("u", u, "p", hash("MD5", players.get(u).pwd), "s", true, "is_yyb", 0));
                    }
                }
                answer.put("data", data);
                return answer;
            case "get_login_phone_code":
                return send("login", UUID.randomUUID().toString(), f.get("phone"), null);
            case "check_login_phone_code":
                if (!codeRight) {
                    return Map.of("ret", -1, "msg", "验证码错误");
                }
                codes.remove("login:" + session);
                for (Map.Entry<String, Player> e : players.entrySet()) {
                    if (code[0].equals(e.getValue().phone)) {
                        return login(e.getKey());
                    }
                }
                Player made = players.computeIfAbsent("m" + code[0], n -> newPlayer());
                made.pwd = UUID.randomUUID().toString().substring(0, 8);
                made.phone = code[0];
                made.upgradable = true;
                return login("m" + code[0]);
            case "get_reg_user":
                String free;
                do {
                    free = "xx" + ThreadLocalRandom.current().nextInt(100000, 1000000);
                } while (players.containsKey(free));
                return Map.of("ret", 1, "uname", free, "pwd", UUID.randomUUID().toString().substring(0, 8));
            case "reg":
                if (isEmpty(name) || isEmpty(f.get("pwd")) || players.containsKey(name)) {
                    return Map.of("ret", -1, "msg", isEmpty(name) || isEmpty(f.get("pwd")) ? "请输入账号和密码" : "账号已存在");
                }
                putAccount(name, f.get("pwd"), null);
                players.get(name).upgradable = true;
                return login(name);
            case "getpwd_mobile_code":
                Player named = players.get(String.valueOf(name));
                if (named == null || named.phone == null || !named.phone.equals(f.get("phone"))) {
                    return Map.of("ret", -1, "msg", "账号未绑定该手机号");
                }
                return send("getpwd", UUID.randomUUID().toString(), named.phone, name);
            case "getpwd_mobile_check":
                if (!codeRight || !code[2].equals(name) || !code[0].equals(f.get("phone"))) {
                    return Map.of("ret", -1, "msg", "验证码错误");
                }
                code[3] = "checked";
                return answer;
            case "getpwd_mobile_reset":
                if (code == null || code[3] == null || !code[2].equals(name) || isEmpty(f.get("newpwd"))) {
                    return Map.of("ret", -1, "msg", "请先验证手机");
                }
                codes.remove("getpwd:" + session);
                players.get(name).pwd = f.get("newpwd");
                return answer;
            case "password":
                if (!own.equals(name) || !p.pwd.equals(f.get("pwd")) || isEmpty(f.get("newpwd"))) {
                    return Map.of("ret", -1, "msg", "原密码错误");
                }
                p.pwd = f.get("newpwd");
                return answer;
            case "bind_phone_code":
                return send("bind", session, f.get("phone"), own);
            case "bind_phone":
                if (!codeRight) {
                    return Map.of("ret", -1, "msg", "验证码错误");
                }
                codes.remove("bind:" + session);
                p.phone = code[0];
                answer.put("msg", "绑定成功");
                return answer;
            case "setFcm":
                String id = String.valueOf(f.get("idcard"));
                if (isEmpty(f.get("truename")) || !id.matches("\\d{17}[\\dX]") || idFlag(id) != 0) {
                    return Map.of("ret", -1, "msg", "身份证号码不正确");
                }
                boolean adult = !LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now());
                p.adult = adult ? 1 : 2;
                return Map.of("ret", 1, "msg", "认证成功", "data", Map.of("adult", p.adult));
            case "checkBindPhones":
                answer.put("code", p.phone == null ? -16 : 1);
                answer.put("msg", p.phone == null ? "请先绑定手机" : "");
                return answer;
            case "accountUpCode":
                if (p.phone == null) {
                    return Map.of("ret", -16, "msg", "请先绑定手机");
                }
                return players.containsKey(String.valueOf(name)) || isEmpty(f.get("pwd"))
                        ? Map.of("ret", -1, "msg", "账号已存在") : send("up", session, p.phone, own);
            case "accountUp":
                if ("1".equals(f.get("type"))) {
                    answer.put("state", p.upgradable ? 1 : 0);
                    return answer;
                }
                if (!codeRight || !p.upgradable || isEmpty(name) || isEmpty(f.get("pwd")) || players.containsKey(name)) {
                    return Map.of("ret", -1, "msg", codeRight ? "账号不能升级" : "验证码错误");
                }
                codes.remove("up:" + session);
                players.remove(own);
                players.put(name, p);
                p.pwd = f.get("pwd");
                p.upgradable = false;
                sdkSessions.put(session, name);
                return answer;
            case "loginInitConfig":
                answer.put("data", new HashMap<>(loginConfig));
                return answer;
            default: // logout
                sdkSessions.remove(session);
                return answer;
        }
    }

    /** Opens a session for an account: the login answer. */
    private Map<String, Object> login(String name) {
        Player p = players.get(name);
        String session = UUID.randomUUID().toString().replace("-", "");
        sdkSessions.put(session, name);
        Map<String, Object> answer = new HashMap<>(Map.of("ret", 1, "sessionid", session, "uname", name, "uid", p.uid, "bindPhone", p.phone == null ? "0" : "1",
                "adult", p.adult, "fcm", p.adult == 0 ? "0" : "1", "p", hash("MD5", p.pwd)));
        loginRules(p, answer);
        return answer;
    }

    /** The operator asks players at login to bind a phone (bps) when they have none. */
    public void setPhoneRequired(boolean required) {
        phoneRequired = required;
    }

    /** The operator reminds players at login to register their real name when they have none. */
    public void setRealNameReminded(boolean reminded) {
        realNameReminded = reminded;
    }

    /** The operator's page for an account after its logins (next_step): red_packet, announcement or gift_bag. */
    public void putNextStep(String account, String step) {
        nextSteps.put(account, step);
    }

    /** A login answer's masked phone, the operator's requests to the player and the page it opens next. */
    private void loginRules(Player p, Map<String, Object> answer) {
        answer.put("next_step", nextSteps.getOrDefault(String.valueOf(answer.get("uname")), ""));
        if (p.phone != null) {
            answer.put("mobile", p.phone.substring(0, 3) + "*****" + p.phone.substring(8));
        }
        answer.put("bps", phoneRequired && p.phone == null ? 1 : 0);
        if (realNameReminded && p.adult == 0) {
            answer.putAll(Map.of("is_sm_pop", 1, "sm_s", Map.of("login", 1), "sm_message", "根据国家规定，游戏用户需进行实名认证",
                    "sm_buttons", List.of("btn_wait_autonym", "btn_autonym")));
        }
    }

    /**
     * The slg screens' account requests: registering by phone with the code sent to it, a password
     * reset with the code in one request, codes to the account's own phone and the password or
     * phone change checked with such a code.
     */
    private Map<String, Object> slgAccount(String action, Map<String, String> f) {
        String session = f.get("phpsessid");
        String own = account(session);
        Player p = own == null ? null : players.get(own);
        String purpose = action.equals("reg_phone") ? "login" : action.startsWith("getpwd") ? "getpwd" : "self";
        String[] code = codes.get(purpose + ":" + session);
        boolean codeRight = code != null && code[1].equals(f.get("code"));
        if (p == null && purpose.equals("self")) {
            return Map.of("ret", -1, "msg", "请重新登录");
        }
        switch (action) {
            case "reg_phone":
                if (!codeRight || isEmpty(f.get("pwd"))) {
                    return Map.of("ret", -1, "msg", codeRight ? "请输入密码" : "验证码错误");
                }
                if (players.values().stream().anyMatch(q -> code[0].equals(q.phone))) {
                    return Map.of("ret", -1, "msg", "该手机号已注册");
                }
                codes.remove("login:" + session);
                putAccount(code[0], f.get("pwd"), code[0]);
                return login(code[0]);
            case "getpwd_mobile_reset_with_code":
                if (!codeRight || !code[2].equals(f.get("uname")) || !code[0].equals(f.get("phone"))) {
                    return Map.of("ret", -1, "msg", "验证码错误");
                }
                if (isEmpty(f.get("newpwd"))) {
                    return Map.of("ret", -1, "msg", "请输入新密码");
                }
                codes.remove("getpwd:" + session);
                players.get(code[2]).pwd = f.get("newpwd");
                return Map.of("ret", 1, "msg", "密码重置成功");
            case "get_self_phone_code":
                return p.phone == null ? Map.of("ret", -16, "msg", "请先绑定手机") : send("self", session, p.phone, own);
            case "checkChangeBindPhoneCode":
                if (!codeRight) {
                    return Map.of("ret", -1, "msg", "验证码错误");
                }
                codes.remove("self:" + session);
                return Map.of("ret", 1, "msg", "验证成功");
            default: // changePasswordWithCode
                if (!codeRight || !own.equals(f.get("uname")) || !p.pwd.equals(f.get("pwd")) || isEmpty(f.get("newpwd"))) {
                    return Map.of("ret", -1, "msg", codeRight ? "原密码错误" : "验证码错误");
                }
                codes.remove("self:" + session);
                p.pwd = f.get("newpwd");
                return Map.of("ret", 1, "msg", "修改成功");
        }
    }

    /** Sends a new code to a phone for a purpose, kept under the session with the account it is for. */
    private Map<String, Object> send(String purpose, String session, String phone, String name) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Map.of("ret", -1, "msg", "手机号格式不正确");
        }
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        codes.put(purpose + ":" + session, new String[] {phone, code, String.valueOf(name), null});
        texts.put(phone, code);
        return Map.of("ret", 1, "msg", "验证码已发送", "sessionid", session);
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

    /** The operator routes Alipay: pay_do alipay_aop (the app) or ali_wap (web), hb_pay_do ym_hb_aop or ym_hb_wap. */
    public void putAliSwitch(String payDo, String hbPayDo) {
        aliSwitch.put("pay_do", payDo);
        aliSwitch.put("hb_pay_do", hbPayDo);
    }

    /** The notice that the pay dialog's marquee shows. */
    public void putPayNotice(String title) {
        payNotice = title;
    }

    /** The operator's discount on orders: its label and the share of the price paid. */
    public void putDiscount(String label, double rate) {
        discountRate = rate;
        discountLabel = label;
    }

    /** A gift (fields name, content, usage, img, e_date; need: phone or realname) and its codes. */
    public void putGift(String hd, Map<String, String> fields, String... codes) {
        gifts.put(hd, fields);
        giftCodes.put(hd, new ConcurrentLinkedQueue<>(List.of(codes)));
        giftTotals.put(hd, codes.length);
    }

    /** The operator gives a customer-service contact: kft (phone), kfq and kfq_url (QQ), contactURL, pyq_url, gamePlayer (WeChat). */
    public void putContact(String key, String value) {
        contacts.put(key, value);
    }

    /** The last role that andUserInfo.php was sent for a user id, or null. */
    public Map<String, String> role(String userId) {
        return roles.get(userId);
    }

    /** The operator gives an account a coupon (title, description, coupon_money, min_order_money, expire_date, expire_date_text, dot; used 1 for a used one, one_more 1 if it may be received again); its code. */
    public String putCoupon(String account, Map<String, Object> fields) {
        Map<String, Object> coupon = new ConcurrentHashMap<>(fields);
        coupon.put("coupon_id", "c" + (coupons.values().stream().mapToInt(List::size).sum() + 1));
        coupon.put("coupon_code", UUID.randomUUID().toString().substring(0, 8));
        coupons.computeIfAbsent(account, k -> new CopyOnWriteArrayList<>()).add(coupon);
        return (String) coupon.get("coupon_code");
    }

    /** The operator publishes an article (title, creator, create_time, content, image) of a type (1 notice, 2 activity, 3 strategy); its id. */
    public String putArticle(int type, Map<String, String> fields) {
        Map<String, Object> article = new HashMap<>(fields);
        article.put("type", String.valueOf(type));
        article.put("id", String.valueOf(articles.size() + 1));
        articles.add(article);
        return (String) article.get("id");
    }

    /** An order is paid with a coupon of its payer's that is unused and whose minimum the order reaches: the amount less the coupon. */
    private boolean useCoupon(Map<String, String> order, String code, String account) {
        Map<String, Object> c = coupons.getOrDefault(account, List.of()).stream().filter(x -> code.equals(x.get("coupon_code"))).findFirst().orElse(null);
        BigDecimal price = new BigDecimal(order.get("oiM"));
        if (c == null || used(c) || price.compareTo(new BigDecimal(c.get("min_order_money").toString())) < 0) {
            return false;
        }
        order.put("cpc", code);
        order.put("amount", price.subtract(new BigDecimal(c.get("coupon_money").toString())).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toString());
        return true;
    }

    /** A coupon its operator gave used, or one that an order paid with (state "paid"). */
    private boolean used(Map<String, Object> coupon) {
        return coupon.containsKey("used") || payOrders.values().stream().anyMatch(o -> "paid".equals(o.get("state")) && coupon.get("coupon_code").equals(o.get("cpc")));
    }

    /** index.php's coupons (couponList, receiveCoupon) and articles (getArticleList by type and page of 20, getArticleDetail). */
    private Map<String, Object> slg(String action, Map<String, String> f) {
        String[] user = payer(f.get("phpsessid"));
        List<Map<String, Object>> mine = user == null ? List.of() : coupons.getOrDefault(user[1], List.of());
        switch (action) {
            case "couponList":
                return user == null ? Map.of("ret", -1, "msg", "请先登录") : Map.of("ret", 1, "data", Map.of("list", Map.of(
                        "active", mine.stream().filter(c -> !used(c)).toArray(),
                        "inactive", mine.stream().filter(this::used).toArray())));
            case "receiveCoupon":
                Map<String, Object> old = mine.stream().filter(c -> c.get("coupon_code").equals(f.get("old_coupon_code"))
                        && c.get("coupon_id").equals(f.get("coupon_id")) && used(c) && "1".equals(String.valueOf(c.get("one_more")))).findFirst().orElse(null);
                if (old == null) {
                    return Map.of("ret", -1, "msg", "该代金券不可领取");
                }
                old.put("one_more", 0);
                Map<String, Object> again = new ConcurrentHashMap<>(old);
                again.remove("used");
                again.put("dot", 1);
                again.put("coupon_code", UUID.randomUUID().toString().substring(0, 8));
                mine.add(again);
                return Map.of("ret", 1, "msg", "领取成功");
            case "getArticleList":
                Object[] list = articles.stream().filter(a -> a.get("type").equals(f.get("type"))).toArray();
                int from = Math.min(list.length, (Integer.parseInt(String.valueOf(f.getOrDefault("page", "1"))) - 1) * 20);
                return Map.of("ret", 1, "data", Map.of("list", List.of(list).subList(from, Math.min(list.length, from + 20)), "num", list.length));
            default: // getArticleDetail
                return articles.stream().filter(a -> a.get("id").equals(f.get("id"))).findFirst()
                        .<Map<String, Object>>map(a -> Map.of("ret", 1, "data", a)).orElse(Map.of("ret", -1, "msg", "文章不存在"));
        }
    }
}
