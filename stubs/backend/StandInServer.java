/*
 * Stand-in for the SDK's backend server (sign-in, billing and the other platform calls), written
 * from this project's callers: it listens on 127.0.0.1 and answers each path the SDK calls with
 * the envelope {code, reason, result}, computed from what it is sent. It does not check "sign".
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class StandInServer {
    /** A request refused with this code and reason. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Answers a platform path from the request's form fields. */
    public interface Route {
        JSONObject answer(Map<String, String> form) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Paths answered with the route's JSON itself, not the envelope. */
    private final Map<String, Route> rawRoutes = new ConcurrentHashMap<>();
    private final Map<String, Route> defaultRoutes = new HashMap<>();
    private final Map<String, Route> defaultRawRoutes = new HashMap<>();
    private final Map<String, String> staticFiles = new ConcurrentHashMap<>();
    /** access token -> uid of the user it was issued to. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** device id -> the log upload the server asks that device for. */
    private final Map<String, JSONObject> logRequests = new ConcurrentHashMap<>();
    private volatile JSONObject switchInfoList = new JSONObject();
    /** The form field that holds the caller's address. */
    static final String REMOTE_ADDRESS = "__remoteAddress";
    /** FAQ question id -> the net check report marked against it. */
    private final Map<String, JSONObject> questionMarks = new ConcurrentHashMap<>();
    /** uid -> the last role report, and the last push token report, of that user. */
    private final Map<String, JSONObject> roleReports = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pushReports = new ConcurrentHashMap<>();
    private volatile boolean loginCodeSwitch = true;
    /** Each log upload: its form fields and "files" (the uploaded file names). */
    private final java.util.List<JSONObject> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** uids of players under age, refused a login code. */
    private final java.util.Set<String> minors = ConcurrentHashMap.newKeySet();
    /** gift code -> its reward, and the codes already exchanged. */
    private final Map<String, String> giftCodes = new ConcurrentHashMap<>();
    private final java.util.Set<String> usedGiftCodes = ConcurrentHashMap.newKeySet();
    /** trade number -> the order as created. */
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** purchase token -> the purchase as verified. */
    private final Map<String, JSONObject> verifiedPurchases = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        routes.put("function/login/enter", this::loginEnter);
        routes.put("uout/common/token/check", this::tokenCheck);
        routes.put("uout/info/get/switchInfo/v2", form -> new JSONObject().put("switchInfoList", switchInfoList));
        routes.put("uout/other/get/user/log/upload/to/be/notified/event",
                form -> logRequests.getOrDefault(form.get("deviceId"), new JSONObject()));
        routes.put("uout/other/set/user/log/upload/event/expected/number",
                form -> new JSONObject().put("id", form.get("id")).put("expectedUploadNumber", form.get("expectedUploadNumber")));
        routes.put("pout/info/getChannelGoodsInfo", this::goodsInfo);
        routes.put("uout/info/report/role", form -> record(roleReports, form));
        routes.put("client/user/report", form -> record(pushReports, form));
        routes.put("uout/third/pay/switch/get", form -> new JSONObject().put("loginCodeSwitch", loginCodeSwitch));
        routes.put("uout/third/pay/user/login/code", this::loginCode);
        routes.put("uout/activation/exchange/code", this::exchangeGiftCode);
        routes.put("uout/other/upload/log", this::upload);
        routes.put("uout/other/upload/faq/messagesLogger", this::upload);
        routes.put("api/log/upload", this::upload);
        routes.put("uout/other/upload/faq/clientMessagesLogger", form -> record(questionMarks, form.get("questionId"), form));
        routes.put("ip", form -> new JSONObject().put("reason", form.get(REMOTE_ADDRESS)));
        routes.put("function/trade/create", this::createTrade);
        rawRoutes.put("function/trade/callback/6", this::verifyPurchase);
        defaultRoutes.putAll(routes);
        defaultRawRoutes.putAll(rawRoutes);
    }

    /** Puts back the answers the server started with. */
    public void resetRoutes() {
        routes.putAll(defaultRoutes);
        rawRoutes.putAll(defaultRawRoutes);
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds or replaces the answer of a path. */
    public void route(String path, Route route) {
        (rawRoutes.containsKey(path) ? rawRoutes : routes).put(path, route);
    }

    /** Serves the content for GET requests whose path ends with the suffix. */
    public void putStaticFile(String pathSuffix, String content) {
        staticFiles.put(pathSuffix, content);
    }

    public void setSwitchInfoList(JSONObject switches) {
        switchInfoList = switches;
    }

    /** Asks the device for a log upload of the log type (the event id). */
    public void requestLogUpload(String deviceId, int logType, int fileCount) throws Exception {
        logRequests.put(deviceId, new JSONObject().put("id", logType).put("setLogType", 1).put("setLogNumber", fileCount)
                .put("setLogStartTime", 0).put("setLogEndTime", System.currentTimeMillis()));
    }

    /** The user the token was issued to, or null. */
    public JSONObject userOfToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    private JSONObject loginEnter(Map<String, String> form) throws Exception {
        String thirdUid = form.get("thirdUid");
        String thirdToken = form.get("thirdToken");
        if (isEmpty(thirdUid) || isEmpty(form.get("appId"))) {
            throw new ApiError(1001, "thirdUid and appId are required");
        }
        String uid = String.valueOf(positiveLong(form.get("appId") + ":" + form.get("channelId") + ":" + thirdUid));
        long now = System.currentTimeMillis();
        boolean newUser = !users.containsKey(uid);
        String token = hex(uid + ":" + thirdToken + ":" + now + ":" + tokens.size());
        JSONObject user = new JSONObject()
                .put("appId", Integer.parseInt(form.get("appId")))
                .put("createTime", now)
                .put("deviceId", form.containsKey("deviceId") ? form.get("deviceId") : "")
                .put("expireTime", now + 7L * 24 * 3600 * 1000)
                .put("id", token)
                .put("newUser", newUser)
                .put("cpUid", positiveLong("cp:" + form.get("appId") + ":" + uid))
                .put("showName", form.containsKey("thirdName") ? form.get("thirdName") : "")
                .put("registerChannelId", form.get("channelId"))
                .put("loginBan", false)
                .put("uid", Long.parseLong(uid))
                .put("refreshCode", hex("refresh:" + token))
                .put("whetherUpgrade", false);
        users.put(uid, user);
        tokens.put(token, uid);
        return user;
    }

    /** Keeps a logged-in user's report under the uid; refuses a token it did not issue. */
    private JSONObject record(Map<String, JSONObject> reports, Map<String, String> form) throws Exception {
        String uid = tokens.get(String.valueOf(form.get("accessToken")));
        if (uid == null || !uid.equals(form.get("uid"))) {
            throw new ApiError(1002, "token is invalid");
        }
        JSONObject report = new JSONObject(form);
        reports.put(uid, report);
        return report;
    }

    public void setLoginCodeSwitch(boolean on) {
        loginCodeSwitch = on;
    }

    public void markMinor(String uid) {
        minors.add(uid);
    }

    public void addGiftCode(String code, String reward) {
        giftCodes.put(code, reward);
    }

    /** A login code for the user's role: 10012 without a role, 10015 for a player under age. */
    private JSONObject loginCode(Map<String, String> form) throws Exception {
        String uid = tokens.get(String.valueOf(form.get("accessToken")));
        if (uid == null || !uid.equals(form.get("uid"))) {
            throw new ApiError(-4, "token is invalid");
        }
        if (isEmpty(form.get("roleId"))) {
            throw new ApiError(10012, "no role");
        }
        if (minors.contains(uid)) {
            throw new ApiError(10015, "not adult");
        }
        String code = String.valueOf(positiveLong(uid + ":" + form.get("roleId") + ":" + System.nanoTime()) % 1000000);
        return new JSONObject().put("loginCode", String.format("%6s", code).replace(' ', '0'));
    }

    /** Exchanges an unused gift code of the logged-in user for its reward. */
    private JSONObject exchangeGiftCode(Map<String, String> form) throws Exception {
        String uid = tokens.get(String.valueOf(form.get("accessToken")));
        if (uid == null || !uid.equals(form.get("uid"))) {
            throw new ApiError(-4, "token is invalid");
        }
        String code = form.get("code");
        if (isEmpty(code) || !giftCodes.containsKey(code)) {
            throw new ApiError(10020, "gift code is invalid");
        }
        if (!usedGiftCodes.add(code)) {
            throw new ApiError(10021, "gift code is already used");
        }
        return new JSONObject().put("code", code).put("reward", giftCodes.get(code));
    }

    /** Keeps a log upload; one with no files is refused. */
    private JSONObject upload(Map<String, String> form) throws Exception {
        if (isEmpty(form.get("files"))) {
            throw new ApiError(3004, "no log files");
        }
        JSONObject upload = new JSONObject(form);
        uploads.add(upload);
        return new JSONObject().put("files", form.get("files").split("\n").length);
    }

    public java.util.List<JSONObject> uploads() {
        return uploads;
    }

    private static JSONObject record(Map<String, JSONObject> marks, String key, Map<String, String> form) throws Exception {
        if (isEmpty(key)) {
            throw new ApiError(1001, "questionId is required");
        }
        JSONObject mark = new JSONObject(form);
        marks.put(key, mark);
        return mark;
    }

    /** The mark of the FAQ question, or null. */
    public JSONObject questionMark(String questionId) {
        return questionMarks.get(questionId);
    }

    /** The last role report of the uid, or null. */
    public JSONObject roleReport(String uid) {
        return roleReports.get(uid);
    }

    /** The last push token report of the uid, or null. */
    public JSONObject pushReport(String uid) {
        return pushReports.get(uid);
    }

    /** The channel's product for the game's goods id: the same id on this channel. */
    private JSONObject goodsInfo(Map<String, String> form) throws Exception {
        String goodsId = form.get("goodsId");
        if (isEmpty(goodsId)) {
            throw new ApiError(8010, "goodsId is required");
        }
        return new JSONObject().put("goodsId", goodsId).put("channelGoodsId", goodsId).put("currencyPrice", "");
    }

    /** Creates an order with a trade number of its own. */
    private JSONObject createTrade(Map<String, String> form) throws Exception {
        if (isEmpty(form.get("goodsId")) || isEmpty(form.get("cpUid"))) {
            throw new ApiError(2010, "goodsId and cpUid are required");
        }
        String tradeNo = "T" + hex(form.get("cpUid") + ":" + form.get("cpOrderId") + ":" + orders.size() + ":" + System.nanoTime()).substring(0, 24);
        orders.put(tradeNo, new JSONObject(form));
        return new JSONObject().put("tradeNo", tradeNo).put("channelTradeNo", "").put("extInfo", form.containsKey("extInfo") ? form.get("extInfo") : "");
    }

    /** Verifies a paid channel purchase; type 1 is a subscription, 0 a consumable. */
    private JSONObject verifyPurchase(Map<String, String> form) throws Exception {
        JSONObject purchase = new JSONObject(form.get("inAppPurchaseData"));
        if (purchase.optInt("purchaseState", -1) != 0 || isEmpty(purchase.optString("purchaseToken"))) {
            return new JSONObject().put("code", 2001).put("type", -1);
        }
        verifiedPurchases.put(purchase.getString("purchaseToken"), purchase);
        return new JSONObject().put("code", 0).put("type", purchase.optInt("kind") == 2 ? 1 : 0);
    }

    /** The purchases verified so far, by purchase token. */
    public Map<String, JSONObject> verifiedPurchases() {
        return verifiedPurchases;
    }

    /** The order created under the trade number, or null. */
    public JSONObject order(String tradeNo) {
        return orders.get(tradeNo);
    }

    private JSONObject tokenCheck(Map<String, String> form) throws Exception {
        String uid = tokens.get(String.valueOf(form.get("accessToken")));
        if (uid == null || !uid.equals(form.get("uid"))) {
            throw new ApiError(1002, "token is invalid");
        }
        return new JSONObject().put("uid", Long.parseLong(uid)).put("valid", true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                for (Map.Entry<String, String> file : staticFiles.entrySet()) {
                    if (path.endsWith(file.getKey())) {
                        reply(exchange, 200, file.getValue());
                        return;
                    }
                }
                reply(exchange, path.endsWith("version_history.json") ? 200 : 404,
                        path.endsWith("version_history.json") ? "{}" : "not found");
                return;
            }
            String key = path.replaceFirst("^/+", "");
            Route raw = rawRoutes.get(key);
            if (raw != null) {
                reply(exchange, 200, raw.answer(parseForm(readAll(exchange.getRequestBody()))).toString());
                return;
            }
            Route route = routes.get(key);
            if (route == null) {
                reply(exchange, 404, "not found");
                return;
            }
            JSONObject envelope = new JSONObject();
            try {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                String body = readAll(exchange.getRequestBody());
                Map<String, String> form = type.startsWith("multipart/form-data")
                        ? parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length())) : parseForm(body);
                form.put(REMOTE_ADDRESS, exchange.getRemoteAddress().getAddress().getHostAddress());
                JSONObject result = route.answer(form);
                envelope.put("code", 0).put("reason", "success").put("result", result);
            } catch (ApiError e) {
                envelope.put("code", e.code).put("reason", e.getMessage());
            }
            reply(exchange, 200, envelope.toString());
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e));
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The fields of a urlencoded form (a multipart body gives none). */
    static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The text fields of a multipart body, with the names of its files under "files", one a line. */
    static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> form = new HashMap<>();
        StringBuilder files = new StringBuilder();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                files.append(files.length() == 0 ? "" : "\n").append(file.group(1));
            } else if (name.find()) {
                String value = part.substring(headerEnd + 4);
                form.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        form.put("files", files.toString());
        return form;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static long positiveLong(String text) throws Exception {
        return Long.parseLong(hex(text).substring(0, 12), 16) + 100000;
    }
}
