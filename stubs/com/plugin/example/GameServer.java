// Stand-in for the vendor's game server, used by the example host and the tests. It listens on
// 127.0.0.1 only (any free port) and answers, from its own in-memory state, every route the
// plug-in reaches on its base, event, report and user-centre hosts (one setting points all of them
// here), and the update package an init reply offers; WebSocket upgrades for the socket host go on
// to socketUrl when a long-connection service runs. It checks what the client sends (sign, password digest, tokens, SMS codes) and refuses
// what is wrong with the envelope the client reads: {"state":1,"code":0,"message":"ok","data":..}
// or {"state":0,"code":N,"message":"text"}, always HTTP 200.
package com.plugin.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * start() binds a free port and hands every path to handle. handle redirects WebSocket upgrades
 * while socketUrl is set, and otherwise merges query and POST form parameters, with body values
 * replacing query ones. It rejects any POST whose sign fails, then routes by path prefix, by
 * ct/ac, or by the method parameter. A Refusal thrown by a route becomes a state-0 envelope with
 * its code, any other exception becomes code 500, and a String reply is sent as HTML. All state is
 * guarded by synchronized on this and shared by handle and the public test hooks. That state
 * covers accounts with ids counting from 10001, SMS codes keyed "phone|type" that are removed once
 * used, coupons, and orders. Every login path ends in loginObject, whose id_check, curfew and
 * under-age fields follow the public flags. The pay path runs in order: couponAndPay, then
 * discountOrder, which spends a coupon and rounds to cents (6 less a 1.5 coupon gives 4.5), then
 * payPage or markPaid, then payCheck or reportPay.
 */
public class GameServer {
    /** The plug-in's own placeholder sign key (DcHttp.createSign). */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /** The plug-in's placeholder key for the user-centre sign (DcHttp.createHongBaoSign). */
    static final String HONGBAO_KEY = "HONGBAO_KEY_PLACEHOLDER";

    /** The data of the user.init reply; tests may replace it (e.g. add "update"). */
    public JSONObject initReply = defaultInitReply();
    /** When true, user.init answers state 0. */
    public boolean failInit;
    /** When set, the data of the user.tipsOnline reply (red dots, curfew); otherwise {}. */
    public JSONObject tipsReply;
    /** When true, accounts without a real-name check must do it at login (id_check "0"). */
    public boolean requireIdCheck;
    /** When true, the login object carries no id_check at all. */
    public boolean omitIdCheck;
    /** When true, the login object asks the client to show minors the age tips (under_age_tips_pop 1). */
    public boolean underAgeTips;
    /** When true, it is curfew time: accounts not known to be adults get curfew type 1 at login. */
    public boolean curfew;
    /** When true, orders from accounts without a real-name check are refused with code 991. */
    public boolean payNeedsIdCheck;
    /**
     * The long-connection service, when one runs: WebSocket upgrades reaching this address are
     * redirected there (the JDK server cannot switch protocols).
     */
    public String socketUrl;

    private HttpServer http;
    private final Random random = new Random();
    private int nextUserId = 10001;
    private int nextOrderId = 1;
    private int nextCouponNo = 1;
    private int nextToken = 1;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Set<String> randomNames = new HashSet<>();
    private final Map<String, List<Coupon>> coupons = new HashMap<>();
    private final Map<String, JSONArray> payChannels = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, String>> tipsRequests = new ArrayList<>();

    private static class Account {
        String id;
        String username;
        String password = "";
        String token;
        String sdkToken;
        String phone = "";
        String trueName = "";
        String idNo = "";
        int idStatus;
        int ageStatus = 1;
        String bindTime = "";
    }

    private static class Coupon {
        String id;
        float amount;
    }

    private static class Order {
        String id;
        String userId;
        double money;
        boolean paid;
    }

    /** Thrown by a route to answer state 0 with this code and message. */
    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- life cycle and test hooks

    public GameServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code generated for this phone (any type), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /** The event names received through user.log, in order. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** The parameters of each user.tipsOnline accepted, in order. */
    public synchronized List<Map<String, String>> tipsRequests() {
        return new ArrayList<>(tipsRequests);
    }

    /** Gives a user a coupon without threshold. */
    public synchronized void addCoupon(String userId, String couponId, float amount) {
        Coupon coupon = new Coupon();
        coupon.id = couponId;
        coupon.amount = amount;
        coupons.computeIfAbsent(userId, k -> new ArrayList<>()).add(coupon);
    }

    /** Replaces the pay channels offered to a user (items {name, ico, pay, ico_url}). */
    public synchronized void setPayChannels(String userId, JSONArray channels) {
        payChannels.put(userId, channels);
    }

    /** Binds a phone to an account, as the user centre would. */
    public synchronized void bindPhone(String userId, String phone) {
        Account account = accounts.get(userId);
        if (account != null) {
            account.phone = phone;
        }
    }

    /** Marks an order paid, as the pay provider would. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order != null) {
            order.paid = true;
        }
    }

    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    private static JSONObject defaultInitReply() {
        JSONObject reply = new JSONObject();
        try {
            reply.put("kh_status", 0);
            reply.put("service_phone", "400-000-0000");
            reply.put("service_time", "9:00-18:00");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        String socket = socketUrl;
        if (socket != null && "websocket".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Upgrade"))) {
            exchange.getResponseHeaders().set("Location", socket);
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
            return;
        }
        Object reply;
        try {
            boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> body = post ? parseForm(readBody(exchange.getRequestBody())) : new TreeMap<>();
            Map<String, String> params = parseForm(rawQuery);
            params.putAll(body);
            synchronized (this) {
                if (post && !signOk(body)) {
                    reply = failure(100, "sign error");
                } else {
                    reply = route(exchange.getRequestURI().getPath(), params, rawQuery);
                }
            }
        } catch (Refusal r) {
            reply = failure(r.code, r.getMessage());
        } catch (Exception e) {
            reply = failure(500, "server error: " + e);
        }
        boolean html = reply instanceof String;
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** Parses k=v&k=v& (URL-encoded) into a sorted map. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new TreeMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** DcHttp.createSign: TreeMap order, raw values, "&" between pairs, key appended, md5 hex. */
    private static boolean signOk(Map<String, String> body) {
        String sign = body.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(body).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(content + SIGN_KEY).equals(sign);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject success(Object data) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("state", 1);
        reply.put("code", 0);
        reply.put("message", "ok");
        reply.put("data", data);
        return reply;
    }

    private static JSONObject failure(int code, String message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("state", 0);
            reply.put("code", code);
            reply.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    // ---------------------------------------------------------------- routing

    private Object route(String path, Map<String, String> p, String rawQuery) throws Exception {
        String ct = p.getOrDefault("ct", "");
        String ac = p.getOrDefault("ac", "");
        if (path.startsWith("/fante")) {
            if ("user".equals(ct) && "isTruename".equals(ac)) {
                return isTruename(p);
            }
        } else if (path.startsWith("/game")) {
            if ("goUrl".equals(ct)) {
                return kefuPage(p);
            }
            if ("h5".equals(ct) && "floatingWindow".equals(ac)) {
                return userCentrePage(p);
            }
        } else if ("channel".equals(ct) && "pay".equals(ac)) {
            return reportPay(p);
        } else if (path.startsWith("/update/")) {
            return updatePackage(path);
        } else {
            switch (p.getOrDefault("method", "")) {
                case "user.init":
                    return init();
                case "user.log":
                    events.add(p.getOrDefault("event", ""));
                    return success(new JSONObject());
                case "user.getRandUser":
                    return randUser();
                case "user.userReg":
                    return register(p);
                case "user.login":
                    return login(p);
                case "user.tokenLogin":
                    return tokenLogin(p);
                case "user.sendSmsCode":
                    return sendSmsCode(p);
                case "user.phoneLogin2":
                    return phoneLogin(p);
                case "user.jiYanLogin":
                    return jiYanLogin(p);
                case "user.getBindPhoneByUserName":
                    return bindPhoneByUserName(p);
                case "user.editPwd":
                    return editPwd(p);
                case "user.editIdCheck":
                    return editIdCheck(p);
                case "user.getFullInfoByUid":
                    return fullInfo(p);
                case "user.tipsOnline":
                    return tipsOnline(p);
                case "pay.discountPay.getMyCouponAndPay":
                    return couponAndPay(p);
                case "pay.discountPay.discountOrder":
                    return discountOrder(p);
                case "pay.pay":
                    return payPage(p, rawQuery);
                case "pay.check":
                    return payCheck(p);
                default:
                    break;
            }
        }
        return failure(404, "unknown request");
    }

    // ---------------------------------------------------------------- accounts

    private Object init() throws JSONException {
        if (failInit) {
            return failure(1, "init failed");
        }
        return success(initReply);
    }

    private Object randUser() throws JSONException {
        String name;
        do {
            name = "sy" + String.format("%06d", random.nextInt(1000000));
        } while (randomNames.contains(name) || findByName(name) != null);
        randomNames.add(name);
        StringBuilder password = new StringBuilder();
        String letters = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            password.append(letters.charAt(random.nextInt(letters.length())));
        }
        JSONObject data = new JSONObject();
        data.put("username", name);
        data.put("password", password.toString());
        return success(data);
    }

    private Object register(Map<String, String> p) throws Exception {
        String username = p.getOrDefault("username", "");
        String password = p.getOrDefault("password", "");
        if (username.isEmpty() || password.isEmpty()) {
            throw new Refusal(1004, "用户名或密码不能为空");
        }
        if (findByName(username) != null) {
            throw new Refusal(1006, "用户名已被注册");
        }
        Account account = newAccount(username);
        account.password = password;
        return success(loginObject(account, 1));
    }

    private Object login(Map<String, String> p) throws Exception {
        Account account = findByName(p.getOrDefault("username", ""));
        if (account == null || account.password.isEmpty()
                || !account.password.equals(p.getOrDefault("password", ""))) {
            throw new Refusal(1001, "账号或密码错误");
        }
        return success(loginObject(account, 0));
    }

    private Object tokenLogin(Map<String, String> p) throws Exception {
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        if (account == null || !account.sdkToken.equals(p.getOrDefault("sdk_token", ""))) {
            throw new Refusal(115, "登录已失效，请重新登录");
        }
        return success(loginObject(account, 0));
    }

    private Object sendSmsCode(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        String type = p.getOrDefault("type", "");
        if (phone.isEmpty() || type.isEmpty()) {
            throw new Refusal(1003, "手机号不能为空");
        }
        if ("editpwd".equals(type)) {
            Account account = accounts.get(p.getOrDefault("uid", ""));
            if (account == null || !phone.equals(account.phone)) {
                throw new Refusal(1002, "手机号与账号不符");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        lastSmsCodes.put(phone, code);
        System.out.println("[server] sms code for " + phone + ": " + code);
        return success(new JSONObject());
    }

    /** Checks and uses up the code sent to this phone for this type. */
    private void useCode(String phone, String type, String code) throws Refusal {
        String key = phone + "|" + type;
        if (code.isEmpty() || !code.equals(smsCodes.get(key))) {
            throw new Refusal(1005, "验证码错误");
        }
        smsCodes.remove(key);
    }

    private Object phoneLogin(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        useCode(phone, "phoneLogin", p.getOrDefault("code", ""));
        return phoneAccountLogin(phone);
    }

    private Object jiYanLogin(Map<String, String> p) throws Exception {
        String phone = p.getOrDefault("phone", "");
        if (phone.isEmpty()) {
            throw new Refusal(1007, "一键登录失败");
        }
        return phoneAccountLogin(phone);
    }

    /** Logs in the account bound to this phone, creating it (is_new 1) for a new phone. */
    private Object phoneAccountLogin(String phone) throws JSONException {
        Account account = findByPhone(phone);
        int isNew = 0;
        if (account == null) {
            account = newAccount(phone);
            account.phone = phone;
            isNew = 1;
        }
        return success(loginObject(account, isNew));
    }

    private Object bindPhoneByUserName(Map<String, String> p) throws Exception {
        Account account = findByNameOrPhone(p.getOrDefault("username", ""));
        if (account == null || account.phone.isEmpty()) {
            throw new Refusal(102, "该账号未绑定手机");
        }
        String phone = account.phone;
        JSONObject data = new JSONObject();
        data.put("uid", account.id);
        data.put("phone", phone);
        data.put("maskPhone", phone.length() >= 7
                ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        return success(data);
    }

    private Object editPwd(Map<String, String> p) throws Exception {
        Account account = findByNameOrPhone(p.getOrDefault("phone", ""));
        if (account == null || account.phone.isEmpty()) {
            throw new Refusal(102, "该账号未绑定手机");
        }
        String password = p.getOrDefault("password", "");
        if (password.isEmpty()) {
            throw new Refusal(1004, "密码不能为空");
        }
        useCode(account.phone, "editpwd", p.getOrDefault("code", ""));
        account.password = password;
        return success(new JSONObject());
    }

    private Object editIdCheck(Map<String, String> p) throws Exception {
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        if (account == null || !account.sdkToken.equals(p.getOrDefault("sdk_token", ""))) {
            throw new Refusal(115, "登录已失效，请重新登录");
        }
        String trueName = p.getOrDefault("truename", "");
        String idNo = p.getOrDefault("idno", "");
        LocalDate birth = birthDate(idNo);
        JSONObject data = new JSONObject();
        if (trueName.isEmpty() || birth == null) {
            data.put("status", 0);
            return success(data);
        }
        account.trueName = trueName;
        account.idNo = idNo;
        account.idStatus = 1;
        account.ageStatus = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 0;
        account.bindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        data.put("status", 1);
        return success(data);
    }

    /** The birth date in an 18-character id number (characters 7 to 14, yyyyMMdd), or null. */
    private static LocalDate birthDate(String idNo) {
        if (idNo.length() != 18) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object fullInfo(Map<String, String> p) throws Exception {
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        if (account == null) {
            throw new Refusal(1008, "用户不存在");
        }
        JSONObject idCheck = new JSONObject();
        idCheck.put("status", account.idStatus);
        idCheck.put("age_status", account.ageStatus);
        idCheck.put("bind_time", account.bindTime);
        JSONObject data = new JSONObject();
        data.put("user_id", account.id);
        data.put("username", account.username);
        data.put("id_check", idCheck);
        return success(data);
    }

    private Object isTruename(Map<String, String> p) throws Exception {
        Account account = accounts.get(p.getOrDefault("uid", ""));
        if (account == null) {
            throw new Refusal(1008, "用户不存在");
        }
        JSONObject data = new JSONObject();
        data.put("uid", account.id);
        data.put("status", account.idStatus);
        data.put("age_status", account.ageStatus);
        return success(data);
    }

    private Account newAccount(String username) {
        Account account = new Account();
        account.id = String.valueOf(nextUserId++);
        account.username = username;
        account.token = "t" + md5("token" + account.id + (nextToken++)).substring(0, 16);
        account.sdkToken = "st" + md5("sdk_token" + account.id + (nextToken++)).substring(0, 16);
        accounts.put(account.id, account);
        return account;
    }

    private Account findByName(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    private Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account findByNameOrPhone(String text) {
        Account account = findByName(text);
        return account != null ? account : findByPhone(text);
    }

    private Account findByToken(String token) {
        for (Account account : accounts.values()) {
            if (!token.isEmpty() && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    /** The login object DcUserModel/DcRegisterModel read. */
    private JSONObject loginObject(Account account, int isNew) throws JSONException {
        boolean checked = account.idStatus == 1;
        JSONObject data = new JSONObject();
        data.put("user_id", account.id);
        data.put("username", account.username);
        data.put("nick_name", account.username);
        data.put("token", account.token);
        data.put("sdk_token", account.sdkToken);
        data.put("id_check", checked ? "1" : requireIdCheck ? "0" : "2");
        if (omitIdCheck) {
            data.remove("id_check");
        }
        data.put("sdk_check_id", !checked && requireIdCheck ? "1" : "0");
        data.put("bind_phone", account.phone.isEmpty() ? "0" : "1");
        data.put("sdk_phone_bind", "0");
        data.put("user_type", "1");
        data.put("age_status", account.ageStatus);
        data.put("under_age_tips_pop", underAgeTips ? 1 : 0);
        data.put("under_age_tips", underAgeTips ? "未成年人游戏时间受限" : "");
        data.put("left_time_tips_pop", 0);
        JSONObject curfewInfo = new JSONObject();
        if (curfew && !(checked && account.ageStatus == 1)) {
            curfewInfo.put("curfew_type", 1);
            curfewInfo.put("curfew_tips", "当前为未成年人禁止游戏时段");
        }
        data.put("curfew", curfewInfo);
        data.put("close_float", "0");
        data.put("is_new", isNew);
        return data;
    }

    /** The online heartbeat of a known user: answers the red-dot and curfew data set for it. */
    private Object tipsOnline(Map<String, String> p) throws Exception {
        if (!accounts.containsKey(p.getOrDefault("user_id", ""))) {
            throw new Refusal(115, "登录已失效，请重新登录");
        }
        tipsRequests.add(new TreeMap<>(p));
        return success(tipsReply != null ? tipsReply : new JSONObject());
    }

    /** The package an init reply's update offers, served at the path of its update_url. */
    private Object updatePackage(String path) {
        JSONObject update = initReply.optJSONObject("update");
        if (update == null || !update.optString("update_url").endsWith(path)) {
            return failure(404, "no such package");
        }
        return "plugin package " + update.optString("ver");
    }

    // ---------------------------------------------------------------- pay

    private JSONArray payChannelsOf(String userId) throws JSONException {
        JSONArray channels = payChannels.get(userId);
        if (channels != null) {
            return channels;
        }
        channels = new JSONArray();
        channels.put(payChannel("支付宝", "alipay"));
        channels.put(payChannel("微信支付", "wxpay"));
        return channels;
    }

    private static JSONObject payChannel(String name, String pay) throws JSONException {
        JSONObject channel = new JSONObject();
        channel.put("name", name);
        channel.put("ico", pay);
        channel.put("pay", pay);
        channel.put("ico_url", "");
        return channel;
    }

    private Object couponAndPay(Map<String, String> p) throws Exception {
        Account account = findByToken(p.getOrDefault("token", ""));
        if (account == null) {
            throw new Refusal(115, "登录已失效，请重新登录");
        }
        JSONArray list = new JSONArray();
        for (Coupon coupon : coupons.getOrDefault(account.id, new ArrayList<>())) {
            JSONObject item = new JSONObject();
            item.put("coupon_id", coupon.id);
            item.put("type", "2");
            item.put("status", "1");
            item.put("amount", String.valueOf(coupon.amount));
            item.put("used_rule", "无门槛");
            item.put("expired_time", "4102329600");
            item.put("use_tip", "");
            item.put("use_threshold", "0");
            list.put(item);
        }
        JSONObject payWay = new JSONObject();
        payWay.put("pay_type_info", payChannelsOf(account.id));
        payWay.put("payType", 2);
        payWay.put("payChannel", new JSONArray());
        JSONObject data = new JSONObject();
        data.put("coupon_lists", list);
        data.put("pay_way", payWay);
        return success(data);
    }

    private Object discountOrder(Map<String, String> p) throws Exception {
        String userId = p.getOrDefault("user_id", "");
        if (!accounts.containsKey(userId)) {
            throw new Refusal(115, "登录已失效，请重新登录");
        }
        if (payNeedsIdCheck && accounts.get(userId).idStatus != 1) {
            throw new Refusal(991, "根据相关规定，充值前请先完成实名认证");
        }
        double money;
        try {
            money = Double.parseDouble(p.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            throw new Refusal(1401, "金额错误");
        }
        if (money <= 0) {
            throw new Refusal(1401, "金额错误");
        }
        String couponId = p.getOrDefault("coupon_id", "");
        if (!couponId.isEmpty()) {
            List<Coupon> owned = coupons.getOrDefault(userId, new ArrayList<>());
            Coupon used = null;
            for (Coupon coupon : owned) {
                if (coupon.id.equals(couponId)) {
                    used = coupon;
                }
            }
            if (used == null) {
                throw new Refusal(1402, "优惠券不可用");
            }
            owned.remove(used);
            money = Math.max(0, money - used.amount);
        }
        Order order = new Order();
        order.id = "ORDER" + (nextOrderId++);
        order.userId = userId;
        order.money = Math.round(money * 100) / 100.0;
        orders.put(order.id, order);
        JSONObject data = new JSONObject();
        data.put("orderId", order.id);
        data.put("money", order.money);
        data.put("payType", 2);
        data.put("pay_type_info", payChannelsOf(userId));
        return success(data);
    }

    /** The web pay page: order_id, pay_channel, sign=md5("order_id=X&pay_channel=Y"+key). */
    private Object payPage(Map<String, String> p, String rawQuery) {
        String orderId = p.getOrDefault("order_id", "");
        String channel = p.getOrDefault("pay_channel", "");
        Order order = orders.get(orderId);
        if (!md5("order_id=" + orderId + "&pay_channel=" + channel + SIGN_KEY).equals(p.get("sign"))) {
            return page("支付", "<p>签名错误</p>");
        }
        if (order == null) {
            return page("支付", "<p>订单不存在</p>");
        }
        if ("1".equals(p.get("paid"))) {
            order.paid = true;
        }
        String body = "<p>订单号：" + esc(order.id) + "</p><p>金额：¥" + order.money + "</p>"
                + "<p>支付方式：" + esc(channel) + "</p>";
        if (order.paid) {
            body += "<p>已支付</p>"
                    + "<button onclick=\"window.androidPayJSPlug.paySuccess()\">返回游戏</button>";
        } else {
            body += "<p><a href=\"/?" + esc(rawQuery) + "&paid=1\">确认支付</a></p>"
                    + "<button onclick=\"window.androidPayJSPlug.payFail()\">取消支付</button>";
        }
        return page("支付", body);
    }

    private Object payCheck(Map<String, String> p) throws JSONException {
        JSONArray data = new JSONArray();
        for (String id : p.getOrDefault("order_id", "").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            Order order = orders.get(id);
            JSONObject item = new JSONObject();
            item.put("order", id);
            item.put("status", order != null && order.paid ? 1 : 0);
            data.put(item);
        }
        return success(data);
    }

    /**
     * The report host's paid confirmation. The client settles the order in onFail, so the reply
     * is never state 1: code "0" with data.money for a paid order of this user, otherwise code "1".
     */
    private Object reportPay(Map<String, String> p) throws JSONException {
        Order order = orders.get(p.getOrDefault("order_id", ""));
        JSONObject reply = new JSONObject();
        reply.put("state", 0);
        if (order == null || !order.paid || !order.userId.equals(p.getOrDefault("uid", ""))) {
            reply.put("code", "1");
            reply.put("message", "order not paid");
            return reply;
        }
        JSONArray money = new JSONArray();
        money.put(order.money);
        JSONObject data = new JSONObject();
        data.put("money", money);
        reply.put("code", "0");
        reply.put("message", "ok");
        reply.put("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- pages

    /** Signed as buildUrl signs (ct is not signed); greets the user whose sdk token it gets. */
    private Object kefuPage(Map<String, String> p) {
        Map<String, String> signed = new TreeMap<>(p);
        signed.remove("ct");
        if (!signOk(signed)) {
            return page("客服中心", "<p>签名错误</p>");
        }
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        String user = "";
        if (account != null && account.sdkToken.equals(p.getOrDefault("sdk_token", ""))) {
            user = "<p>账号：" + esc(account.username) + "</p><p>区服：" + esc(p.get("server_id"))
                    + "</p><p>角色：" + esc(p.get("role_name")) + "</p>";
        }
        return page("客服中心", user + "<p>客服电话：" + esc(initReply.optString("service_phone"))
                + "</p><p>服务时间：" + esc(initReply.optString("service_time")) + "</p>"
                + "<button onclick=\"window.webplugin.closeweb()\">关闭</button>");
    }

    private Object userCentrePage(Map<String, String> p) {
        if (!userCentreSignOk(p)) {
            return page("用户中心", "<p>签名错误</p>");
        }
        Account account = accounts.get(p.getOrDefault("user_id", ""));
        if (account == null || !account.sdkToken.equals(p.getOrDefault("sdk_token", ""))) {
            return page("用户中心", "<p>登录已失效，请重新登录</p>");
        }
        return page("用户中心", "<p>账号：" + esc(account.username) + "</p><p>用户ID：" + account.id
                + "</p><p>绑定手机：" + (account.phone.isEmpty() ? "未绑定" : "已绑定") + "</p>"
                + "<p>实名认证：" + (account.idStatus == 1 ? "已认证" : "未认证") + "</p>"
                + "<button onclick=\"window.webplugin.closeweb()\">关闭</button>");
    }

    /**
     * DcHttp.createHongBaoSign over uid (sent as user_id), game_id, game_pkg, partner_id,
     * config_id and role_id: TreeMap order, no separator, its own key. A game with no role yet
     * sends role_id=null and leaves it out of the sign.
     */
    private static boolean userCentreSignOk(Map<String, String> p) {
        Map<String, String> fields = new TreeMap<>();
        for (String key : new String[]{"game_id", "game_pkg", "partner_id", "config_id", "role_id"}) {
            fields.put(key, p.get(key));
        }
        fields.put("uid", p.get("user_id"));
        if ("null".equals(fields.get("role_id"))) {
            fields.remove("role_id");
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return md5(content + HONGBAO_KEY).equals(p.get("sign"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }
}
