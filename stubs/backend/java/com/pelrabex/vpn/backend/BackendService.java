package com.pelrabex.vpn.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend server logic: accounts and sessions, devices and their pending
 * pushes, servers and connect events, VIP/SVIP time and expiries, check-in, invites, ad rewards,
 * purchases. State lives in memory; servers, plans, rewards and update info come from data.json.
 * Each endpoint takes the decrypted request params and the caller (from the request head) and
 * returns the reply payload, or throws Fail with the error code the app knows.
 */
final class BackendService {
    static final int LOGGED_OUT = -5;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final long DAY = 86400;

    static final class Fail extends Exception {
        final int code;

        Fail(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    static final class Account {
        int userId;
        String email;
        String pwd;
        String sign;
        int snId;
        String inviteCode;
        boolean invited;
        int inviteNum;
        int inviteTime;
        int remainTime;
        int totalTime;
        int todayTime;
        LocalDate today;
        int clicks;
        int views;
        int signDay;
        LocalDate signDate;
        int notice = -1;
        int vip;
        long vipExpireTime;
        long svipExpireTime;
    }

    static final class Event {
        int type;
        String code;
        long startMillis;
        Account account;
    }

    private final JsonObject data;
    private final JsonObject rewards;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<Integer, Account> byId = new HashMap<>();
    private final Map<String, Account> byInviteCode = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> pushes = new HashMap<>();
    private final Map<Integer, Event> events = new HashMap<>();
    private final Set<String> usedOrders = new HashSet<>();
    /** Verification codes sent, by email (a test reads them as the user reads the mail). */
    final Map<String, String> codes = new HashMap<>();
    /** FCM tokens received, by device uid. */
    final Map<Integer, String> fcmTokens = new HashMap<>();
    /** Ids stay unique in the process, as the app keeps state per user and device id. */
    private static final AtomicInteger nextUserId = new AtomicInteger(1000);
    private static final AtomicInteger nextSnId = new AtomicInteger(5000);
    private int nextEventId = 1;
    private int nextPushId = 1;

    BackendService(JsonObject data) {
        this.data = data;
        this.rewards = data.getAsJsonObject("rewards");
    }

    JsonArray servers() {
        return data.getAsJsonArray("servers");
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static int num(Map<String, Object> p, String key) throws Fail {
        Object v = p.get(key);
        try {
            return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            throw new Fail(-2);
        }
    }

    private static String text(Map<String, Object> p, String key) throws Fail {
        Object v = p.get(key);
        if (v == null || String.valueOf(v).trim().isEmpty()) throw new Fail(-2);
        return String.valueOf(v).trim();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private int reward(String key) {
        return rewards.get(key).getAsInt();
    }

    /** The logged-in account the head names (uid and session, the sign login gave), or null. */
    synchronized Account session(String uid, String sign) {
        try {
            Account a = byId.get(Integer.parseInt(uid));
            return a != null && a.sign != null && a.sign.equals(sign) ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Account required(Account a) throws Fail {
        if (a == null) throw new Fail(LOGGED_OUT);
        return a;
    }

    private Account rollDay(Account a) {
        LocalDate d = LocalDate.now();
        if (!d.equals(a.today)) {
            a.today = d;
            a.todayTime = 0;
            a.clicks = 0;
            a.views = 0;
        }
        return a;
    }

    private void earn(Account a, int seconds) {
        rollDay(a);
        a.remainTime += seconds;
        a.todayTime += seconds;
        a.totalTime += seconds;
    }

    // ---- devices

    synchronized Object uid(String snIdHead) {
        int snId;
        try {
            snId = Integer.parseInt(snIdHead);
        } catch (NumberFormatException e) {
            snId = 0;
        }
        if (snId <= 0 || snId > nextSnId.get()) snId = nextSnId.incrementAndGet();
        List<Map<String, Object>> pending = pushes.remove(snId);
        return map("uid", snId, "push", pending == null ? new ArrayList<>() : pending);
    }

    /** Queues a push for a device; it is handed out with the device's next uid call. */
    synchronized void push(int snId, String type, String title, String content) {
        List<Map<String, Object>> list = pushes.get(snId);
        if (list == null) pushes.put(snId, list = new ArrayList<>());
        list.add(map("id", nextPushId++, "type", type, "title", title, "content", content, "time", now()));
    }

    synchronized Object fcmToken(Map<String, Object> p, Account a, String snIdHead) throws Fail {
        String token = text(p, "token");
        int snId = a != null ? a.snId : parse(snIdHead);
        fcmTokens.put(snId, token);
        return a != null ? map("uid", String.valueOf(a.userId), "sign", a.sign) : map("uid", String.valueOf(snId));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Object updateInfo() {
        return data.get("update");
    }

    Object useInfo(Map<String, Object> p) {
        return map("china", "cn".equalsIgnoreCase(String.valueOf(p.get("country"))));
    }

    // ---- accounts

    private Object loginInfo(Account a) {
        return map("uid", String.valueOf(a.userId), "sign", a.sign);
    }

    private void newSession(Account a, String snIdHead) {
        int snId = parse(snIdHead);
        if (a.sign != null && a.snId > 0 && a.snId != snId) {
            push(a.snId, "login", "", "Your account signed in on another device.");
        }
        a.snId = snId;
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sign = new StringBuilder();
        for (byte x : b) sign.append(String.format("%02x", x));
        a.sign = sign.toString();
    }

    synchronized Object regist(Map<String, Object> p, String snIdHead) throws Fail {
        String email = String.valueOf(p.get("email")).trim().toLowerCase();
        if (!EMAIL.matcher(email).matches()) throw new Fail(-101);
        if (byEmail.containsKey(email)) throw new Fail(-102);
        Account a = new Account();
        a.email = email;
        a.pwd = text(p, "pwd");
        a.userId = nextUserId.incrementAndGet();
        do {
            a.inviteCode = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byInviteCode.containsKey(a.inviteCode));
        byEmail.put(email, a);
        byId.put(a.userId, a);
        byInviteCode.put(a.inviteCode, a);
        earn(a, reward("register"));
        newSession(a, snIdHead);
        return loginInfo(a);
    }

    private Account known(Map<String, Object> p) throws Fail {
        String email = String.valueOf(p.get("email")).trim().toLowerCase();
        if (!EMAIL.matcher(email).matches()) throw new Fail(-101);
        Account a = byEmail.get(email);
        if (a == null) throw new Fail(-106);
        return a;
    }

    synchronized Object login(Map<String, Object> p, String snIdHead) throws Fail {
        Account a = known(p);
        if (!a.pwd.equals(text(p, "pwd"))) throw new Fail(-107);
        newSession(a, snIdHead);
        return loginInfo(a);
    }

    synchronized Object sendCode(Map<String, Object> p) throws Fail {
        Account a = known(p);
        codes.put(a.email, String.valueOf(100000 + random.nextInt(900000)));
        return null;
    }

    synchronized Object resetPwd(Map<String, Object> p, String snIdHead) throws Fail {
        Account a = known(p);
        String code = codes.get(a.email);
        if (code == null || !code.equals(String.valueOf(p.get("code")).trim())) throw new Fail(-108);
        codes.remove(a.email);
        a.pwd = text(p, "pwd");
        newSession(a, snIdHead);
        return loginInfo(a);
    }

    synchronized Object logout(Account a) throws Fail {
        required(a).sign = null;
        return null;
    }

    /** Ends the account's session on the server's side, as an expiry does. */
    synchronized void endSession(String email) {
        byEmail.get(email).sign = null;
    }

    synchronized Object getNotice(Account a) throws Fail {
        return map("notice", required(a).notice);
    }

    synchronized Object setNotice(Map<String, Object> p, Account a) throws Fail {
        required(a).notice = num(p, "notice");
        return map("notice", a.notice);
    }

    // ---- servers and connections

    synchronized Object serverList(Map<String, Object> p, Account a) throws Fail {
        int type = num(p, "type");
        JsonArray out = new JsonArray();
        for (JsonElement e : servers()) {
            JsonObject group = e.getAsJsonObject();
            for (JsonElement t : group.getAsJsonArray("types")) {
                if (t.getAsInt() == type) {
                    out.add(group);
                    break;
                }
            }
        }
        Map<String, Object> reply = map("data", out);
        if (a != null) reply.put("wealth", wealth(a));
        return reply;
    }

    private JsonObject node(String code, int area) {
        for (JsonElement e : servers()) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("son")) {
                JsonObject server = s.getAsJsonObject();
                if (server.get("code").getAsString().equals(code) && server.get("area").getAsInt() == area) return server;
            }
        }
        return null;
    }

    synchronized Object connect(Map<String, Object> p, Account a, String clientIp) throws Fail {
        int type = num(p, "type");
        JsonObject server = node(text(p, "code"), num(p, "area"));
        if (server == null) throw new Fail(-2);
        if (type == 4 && required(a).svipExpireTime <= now()) throw new Fail(-202);
        if (type == 2 && rollDay(required(a)).remainTime <= 0 && a.vipExpireTime <= now()) throw new Fail(-202);
        if (type == 1 && a != null && rollDay(a).remainTime <= 0) throw new Fail(-202);
        Event ev = new Event();
        ev.type = type;
        ev.code = server.get("code").getAsString();
        ev.startMillis = System.currentTimeMillis();
        ev.account = a;
        int id = nextEventId++;
        events.put(id, ev);
        Map<String, Object> node = map("IP", "127.0.0.1", "port", server.get("port").getAsInt(),
                "control_port", server.get("control_port").getAsInt(), "eventid", id);
        List<Object> list = new ArrayList<>();
        list.add(node);
        return map("eventid", id, "ip", clientIp, "list", list);
    }

    synchronized Object stop(Map<String, Object> p) throws Fail {
        Event ev = events.remove(num(p, "eventid"));
        if (ev == null || !ev.code.equals(String.valueOf(p.get("code")))) throw new Fail(-2);
        int used = (int) ((System.currentTimeMillis() - ev.startMillis) / 1000);
        long remain = 0;
        if (ev.type == 4) {
            remain = ev.account.svipExpireTime;
        } else if (ev.account != null) {
            // type 2 runs on a bought VIP plan while it lasts, else on the earned time
            long plan = ev.type == 2 ? Math.max(0, ev.account.vipExpireTime - now()) : 0;
            if (plan == 0) ev.account.remainTime = Math.max(0, ev.account.remainTime - used);
            remain = ev.account.remainTime + plan;
        }
        return map("TimeSpanUsed", used, "TimeSpanRemain", remain);
    }

    // ---- VIP and SVIP

    private Map<String, Object> wealth(Account a) {
        long now = now();
        return map("remain_time", a.remainTime, "expire", a.svipExpireTime > now ? 1 : 0,
                "expire_time", a.svipExpireTime, "vip", a.vipExpireTime > now ? a.vip : 0,
                "vip_expire", a.vipExpireTime > now ? 1 : 0, "vip_expire_time", a.vipExpireTime);
    }

    synchronized Object wealthInfo(Account a) throws Fail {
        return wealth(required(a));
    }

    private int nextSignDay(Account a) {
        int days = rewards.getAsJsonArray("sign").size();
        boolean streak = a.signDate != null && a.signDate.plusDays(1).equals(LocalDate.now());
        return streak ? a.signDay % days + 1 : 1;
    }

    /** Without a login the device sees a fresh account's summary (the app loads it logged out). */
    synchronized Object vipSummary(Account a) throws Fail {
        rollDay(a = a != null ? a : new Account());
        JsonArray sign = rewards.getAsJsonArray("sign");
        Map<String, Object> signConfig = new LinkedHashMap<>();
        for (int i = 0; i < sign.size(); i++) signConfig.put(String.valueOf(i + 1), String.valueOf(sign.get(i).getAsInt() / 60));
        boolean signedToday = LocalDate.now().equals(a.signDate);
        int signToday = signedToday ? sign.get(a.signDay - 1).getAsInt() : sign.get(nextSignDay(a) - 1).getAsInt();
        Map<String, Object> config = map("sign", "+" + signToday / 60,
                "invite_friend", "+" + reward("invite") / 60, "input_code", "+" + reward("invite") / 60,
                "click", "+" + reward("click") / 60, "view", "+" + reward("view") / 60);
        Map<String, Object> w = wealth(a);
        return map("uid", String.valueOf(a.userId), "is_invite", a.invited, "total_time", a.totalTime,
                "remain_time", a.remainTime, "today_time", a.todayTime, "sign_today", signedToday ? signToday : 0,
                "sign_day", signedToday ? a.signDay : a.signDate != null && nextSignDay(a) > 1 ? a.signDay : 0,
                "click", a.clicks < reward("ads_per_day"), "view", a.views < reward("ads_per_day"),
                "sign_config", signConfig, "config", config,
                "vip", w.get("vip"), "vip_expire", w.get("vip_expire"), "vip_expire_time", a.vipExpireTime);
    }

    synchronized Object vipSign(Account a) throws Fail {
        required(a);
        if (LocalDate.now().equals(a.signDate)) throw new Fail(-202);
        a.signDay = nextSignDay(a);
        a.signDate = LocalDate.now();
        int got = rewards.getAsJsonArray("sign").get(a.signDay - 1).getAsInt();
        earn(a, got);
        return map("uid", String.valueOf(a.userId), "get_time", got, "sign_time", now(), "sign_day", a.signDay);
    }

    synchronized Object vipEarn(Map<String, Object> p, Account a) throws Fail {
        rollDay(required(a));
        String type = text(p, "type");
        if (!"click".equals(type) && !"view".equals(type)) throw new Fail(-2);
        int count = "click".equals(type) ? ++a.clicks : ++a.views;
        if (count > reward("ads_per_day")) throw new Fail(-202);
        earn(a, reward(type));
        return map("get_time", reward(type));
    }

    private Map<String, Object> invite(Account a, int got) {
        return map("uid", String.valueOf(a.userId), "is_invite", a.invited, "code", a.inviteCode,
                "get_time", got, "invite_num", a.inviteNum);
    }

    synchronized Object isInvite(Account a) {
        return map("is_invite", a != null && a.invited);
    }

    synchronized Object inviteInfo(Account a) throws Fail {
        return invite(required(a), a.inviteTime);
    }

    synchronized Object postInviteCode(Map<String, Object> p, Account a) throws Fail {
        required(a);
        Account inviter = byInviteCode.get(text(p, "code").toUpperCase());
        if (inviter == null || inviter == a) throw new Fail(-204);
        if (a.invited) throw new Fail(-203);
        a.invited = true;
        int got = reward("invite");
        earn(a, got);
        earn(inviter, got);
        inviter.inviteNum++;
        inviter.inviteTime += got;
        return invite(a, got);
    }

    synchronized Object options(Map<String, Object> p) throws Fail {
        int list = num(p, "type") == 0 ? 0 : 1;
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("list").getAsInt() == list) out.add(e);
        }
        return out;
    }

    /** Status 0 when the receipt is a paid, unused purchase of a plan of that list; else 1. */
    synchronized Object purchase(Map<String, Object> p, Account a, int list) throws Fail {
        required(a);
        if (!(p.get("receipt") instanceof Map)) throw new Fail(-2);
        JsonObject receipt = new Gson().toJsonTree(p.get("receipt")).getAsJsonObject();
        if (!receipt.has("orderId") || !receipt.has("productId")) throw new Fail(-2);
        String orderId = receipt.get("orderId").getAsString();
        String productId = receipt.get("productId").getAsString();
        long time = receipt.has("purchaseTime") ? receipt.get("purchaseTime").getAsLong() : 0;
        String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : null;
        JsonObject plan = null;
        for (JsonElement e : data.getAsJsonArray("plans")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("list").getAsInt() == list && o.get("id").getAsString().equals(productId)) plan = o;
        }
        boolean paid = !receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() == 0;
        if (plan == null || !paid || usedOrders.contains(orderId)
                || !ReceiptSigner.verify(orderId, productId, time, token)) {
            return map("status", 1);
        }
        usedOrders.add(orderId);
        long add = plan.get("days").getAsLong() * DAY;
        if (list == 0) {
            a.svipExpireTime = Math.max(now(), a.svipExpireTime) + add;
        } else {
            a.vip = plan.get("vip").getAsInt();
            a.vipExpireTime = Math.max(now(), a.vipExpireTime) + add;
        }
        return map("status", 0);
    }

    String banner() {
        return data.get("banner").getAsString();
    }
}
