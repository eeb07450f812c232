/*
 * Requests go through handle, which is synchronized so only one at a time touches the shared
 * in-memory state; it merges the query, a form body and multipart parts (storing their files) into
 * one parameter map, and answer routes the decoded path by prefix to api, association, terminal,
 * cemetery, wallet or page. The result's type picks the response: null 404, a RuntimeException
 * 400, bytes PNG (WAV for .wav), Html a page, a String plain text, else JSON. Handlers change the
 * parsed seed in place. Order matters: checkCode.do must accept a sent code before register.do or
 * bindPhone.do, login.do's key precedes token calls, and verifyCashOutPassword.do precedes
 * cashOut.do.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the app's backend server (the hosts in Settings): one small program on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, holding its data in memory, seeded from
 * stubs/server/seed.json. Every answer is computed from the request and from what it holds, in
 * the JSON shape the app's parsers and response classes read. Nothing here pays, shares or signs
 * in for real: red packets and third-party login are refused.
 */
public class BackendServer implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    private static final String SECKEY = "five_eight_four";

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject seed;
    private final JSONArray users, articles, boards, donations, requests = new JSONArray(),
            rules = new JSONArray(), shares = new JSONArray(), activities = new JSONArray(), feedbacks = new JSONArray();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** E-mail registrations waiting for their activation link: address to password. */
    private final Map<String, String> pending = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Set<String> friends = new HashSet<>();
    private final Map<String, String> remarks = new HashMap<>();
    private final Map<Integer, JSONObject> briefData = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1000;

    private BackendServer(int port) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        articles = seed.getJSONArray("articles");
        boards = seed.getJSONArray("boards");
        donations = seed.getJSONArray("donations");
        for (Object pair : seed.getJSONArray("friends")) {
            JSONArray p = (JSONArray) pair;
            befriend(p.getIntValue(0), p.getIntValue(1));
        }
        for (Map.Entry<String, Object> f : seed.getJSONObject("files").entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode((String) f.getValue()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this phone and not yet used, as a text message would show it. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("backend.port", "18584"));
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    /** An HTML page, told apart from plain text answers. */
    private static class Html {
        final String text;

        Html(String title, String body) {
            text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Object answer;
        try {
            String path = decode(ex.getRequestURI().getRawPath().replace("+", "%2B")).substring(1);
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), q);
            }
            if (type != null && type.contains("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            answer = answer(path, q, "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/");
        } catch (RuntimeException e) {
            answer = e;
        }
        byte[] out;
        int status = 200;
        String contentType = "application/json;charset=utf-8";
        if (answer == null) {
            status = 404;
            out = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        } else if (answer instanceof RuntimeException) {
            status = 400;
            out = JSON.toJSONString(new JSONObject().fluentPut("error", answer.toString()))
                    .getBytes(StandardCharsets.UTF_8);
        } else if (answer instanceof byte[]) {
            out = (byte[]) answer;
            contentType = ex.getRequestURI().getPath().endsWith(".wav") ? "audio/wav" : "image/png";
        } else if (answer instanceof Html) {
            out = ((Html) answer).text.getBytes(StandardCharsets.UTF_8);
            contentType = "text/html;charset=utf-8";
        } else if (answer instanceof String) {
            out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            contentType = "text/plain;charset=utf-8";
        } else {
            out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q, String base) {
        if (path.equals("check.do")) return "ok";
        if (path.startsWith("files/")) return files.get(path.substring(6));
        if (path.equals("XcRoleManager/images/banner.png")) return files.get("board/1.png");
        int app = path.indexOf("/app/");
        if (app > 0 && path.contains(".do")) {
            String name = path.substring(app + 5);
            String rest = "";
            int slash = name.indexOf(".do/");
            if (slash > 0) {
                rest = name.substring(slash + 4);
                name = name.substring(0, slash + 3);
            }
            return api(name, rest, q, base);
        }
        if (path.startsWith("XcRoleManager/generalize/")) return association(path.substring(25), q, null, base);
        if (path.startsWith("cn_xc_video/app/trminalController/")) return terminal(path.substring(path.lastIndexOf('/') + 1), q);
        if (path.equals("cn_xc_news/news/imgArtworkMaster")) {
            // a contribution's original pictures, uploaded as multipart "files"
            JSONObject a = byId(articles, q.get("contributeId"));
            if (a == null || empty(q.get("files"))) return o("state", 0);
            a.put("artworks", JSONArray.parseArray(JSON.toJSONString(q.get("files").split(","))));
            return o("state", 1).fluentPut("count", a.getJSONArray("artworks").size());
        }
        if (path.matches("cn_xc_video/(bgo|app/cemetery)/.*|cn_xc_mall/app/cemeteryOrder/.*|cn_xc_wallet/Record/find.*")) {
            return cemetery(path.substring(path.lastIndexOf('/') + 1), q, base);
        }
        if (path.matches("cn_xc_wallet/Record/payBy(Ali|WeChat)\\.do")) {
            // The pay page: no payment service can be had here, so the order is kept unpaid.
            JSONObject me = tokenUser(q.get("token"));
            if (me == null) return new Html("支付未完成", "<p>请先登录</p>");
            seed.getJSONArray("payOrders").add(o("userId", me.getIntValue("id")).fluentPut("item", q.get("mId"))
                    .fluentPut("total", q.get("total_fee")).fluentPut("paid", false));
            return new Html("支付未完成", "<p>支付服务暂不可用，订单未支付</p>");
        }
        if (path.matches("cn_xc_wallet/(customer|security|Record)/.*")) return wallet(path.substring(path.lastIndexOf('/') + 1), q);
        // Resource VIP is a paid membership that cannot be had here: nobody is a VIP.
        if (path.equals("XcRoleManager/account/appIsResourceRelevance.do")) return o("state", false);
        if (path.matches(".*\\.(do|png|jpg|gif|apk)")) return null;
        if (path.equals("cn_xc_user/web/feedback")) return feedback(q);
        if (path.equals("web/compilation")) {
            JSONObject clan = byId(seed.getJSONArray("clans"), q.get("clanId"));
            return clan == null ? o("state", 0) : o("state", 200)
                    .fluentPut("link", base + "web/catalog?clanId=" + clan.getString("id"));
        }
        return page(path, q, base);
    }

    private Object api(String name, String rest, Map<String, String> q, String base) {
        JSONObject me = tokenUser(q.get("token"));
        if (name.startsWith("electronic/")) {
            Object r = electronic(name.substring(11), q, base);
            return r != null ? r : repair(name.substring(11), q, base);
        }
        switch (name) {
            // ---- cn_xc_genealogy: surname stores (nearby resources) ----
            case "storeType.do":
            case "xingshiStoreList.do":
            case "xingshiStoreListSearch.do":
            case "clanMapById.do":
            case "storeDetails.do":
            case "uploadStoreInfo.do":
                return stores(name, q);
            // ---- cn_xc_user ----
            case "registerCode.do": {
                String mobile = q.get("mobile");
                boolean ok = mobile != null && mobile.matches("1\\d{10}");
                // A code to find a password goes only to a phone an account holds.
                if ("MDYPASSWORD".equals(q.get("mark"))) ok &= find(users, "phone", mobile) != null;
                if (ok) codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                // The wallet's phone checks (mark UNIVERSAL) compare the typed code with the one the answer carries.
                return ok && "UNIVERSAL".equals(q.get("mark")) ? o("state", true).fluentPut("code", codes.get(mobile)) : o("state", ok);
            }
            case "registerByEmail.do": {
                // The code goes to the mail box, inside the activation link (activate.do) that makes the account.
                String email = q.get("email");
                String password = q.get("password");
                boolean ok = email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && account(email) == null
                        && find(users, "email", email) == null && !empty(password) && password.equals(q.get("confirmPassword"));
                if (ok) {
                    codes.put(email, String.format("%06d", random.nextInt(1000000)));
                    pending.put(email, password);
                }
                return o("state", ok);
            }
            case "activate.do": {
                String email = q.get("email");
                if (!pending.containsKey(email) || q.get("code") == null || !q.get("code").equals(codes.get(email))) {
                    return new Html("激活失败", "<p>激活码错误或已失效</p>");
                }
                codes.remove(email);
                int id = nextId++;
                users.add(new JSONObject().fluentPut("id", id).fluentPut("userCode", String.valueOf(5840000 + id))
                        .fluentPut("name", email).fluentPut("phone", "").fluentPut("email", email)
                        .fluentPut("password", pending.remove(email)).fluentPut("photoPath", "").fluentPut("firstLogin", true));
                return new Html("激活成功", "<p>" + esc(email) + " 注册成功，请登录</p>");
            }
            case "checkCode.do": {
                String account = q.get("regAccount");
                boolean ok = q.get("code") != null && q.get("code").equals(codes.get(account));
                if (ok) verified.add(account);
                return o("state", ok);
            }
            case "register.do": {
                String account = q.get("username");
                String password = q.get("password");
                if (account == null || account.isEmpty() || account(account) != null) return o("state", 0);
                if (password == null || !password.equals(q.get("confirmPassword"))) return o("state", -1);
                // an invite code is the inviter's user code; one that names no user is refused
                JSONObject inviter = find(users, "userCode", q.get("referenceNumber"));
                if (q.get("referenceNumber") != null && inviter == null) return o("state", -2);
                if (!useCode(account)) return o("state", -2);
                int id = nextId++;
                users.add(new JSONObject().fluentPut("id", id).fluentPut("userCode", String.valueOf(5840000 + id))
                        .fluentPut("name", account).fluentPut("phone", account.matches("1\\d{10}") ? account : "")
                        .fluentPut("password", password).fluentPut("photoPath", "").fluentPut("firstLogin", true)
                        .fluentPut("inviter", inviter == null ? null : inviter.getInteger("id")));
                if (inviter != null) seed.getJSONArray("referrals").add(o("userId", id).fluentPut("topUserId", inviter.getIntValue("id")).fluentPut("monthsAgo", 0));
                return o("state", 1);
            }
            case "login.do": {
                JSONObject u = account(q.get("username"));
                if (u == null) return o("state", -1);
                if (!u.getString("password").equals(q.get("password"))) return o("state", 2);
                JSONObject r = o("state", 1).fluentPut("key", newToken(u)).fluentPut("customerId", u.getIntValue("id"))
                        .fluentPut("firstLogin", u.getBooleanValue("firstLogin"));
                u.put("firstLogin", false);
                return r;
            }
            case "umengLogin.do":
                // Third-party sign-in cannot be had here: refused as "user info not available".
                return o("state", -1);
            case "resetPassword.do": {
                JSONObject u = account(q.get("username"));
                String password = q.get("password");
                if (u == null) return o("state", -1);
                if (password == null || !password.equals(q.get("confirmPassword"))) return o("state", 0);
                if (!verified.contains(q.get("username"))) return o("state", -3);
                if (password.equals(u.getString("password"))) return o("state", -2);
                useCode(q.get("username"));
                u.put("password", password);
                return o("state", 1);
            }
            case "updateToken.do": {
                if (me == null) return o("state", -2);
                tokens.remove(q.get("token"));
                return o("state", 1).fluentPut("key", newToken(me)).fluentPut("customerId", me.getIntValue("id"));
            }
            case "userInfo.do":
                if (me == null) return o("state", -3);
                return o("state", 1).fluentPut("id", me.getIntValue("id")).fluentPut("userCode", me.getString("userCode"))
                        .fluentPut("name", me.getString("name")).fluentPut("realName", me.getString("realName"))
                        .fluentPut("gender", me.getString("gender")).fluentPut("photo", photo(me, base))
                        .fluentPut("mobile", me.getString("phone")).fluentPut("email", me.getString("email"))
                        .fluentPut("qqNumber", me.getString("qqNumber")).fluentPut("sites", me.getString("sites"))
                        .fluentPut("address", me.getString("address")).fluentPut("description", me.getString("description"));
            case "checkUserInfo.do":
                if (me == null) return o("state", -1);
                // "null": the card has no real name yet, so it cannot be shared.
                return o("state", 1).fluentPut("null", empty(me.getString("realName")))
                        .fluentPut("name", me.getString("realName")).fluentPut("description", me.getString("description"))
                        .fluentPut("photoPath", me.getString("photoPath"));
            case "findUser.do": {
                JSONObject u = find(users, "userCode", q.get("userCode"));
                if (u == null) return o("state", -1);
                return o("state", 1).fluentPut("customerId", u.getIntValue("id"))
                        .fluentPut("realName", empty(u.getString("realName")) ? u.getString("name") : u.getString("realName"))
                        .fluentPut("description", u.getString("description")).fluentPut("address", u.getString("address"))
                        .fluentPut("photoPath", u.getString("photoPath"));
            }
            case "findUserName.do": {
                JSONObject u = byId(users, q.get("accountId"));
                return u == null ? null : o("userCode", u.getString("userCode"));
            }
            case "getBindedPhone.do": {
                JSONObject u = byId(users, q.get("userId"));
                return o("result", u == null || empty(u.getString("phone")) ? "手机号未绑定" : u.getString("phone"));
            }
            case "changePassword.do": {
                // -2 the same password, -1 a wrong old one, 0 the two new ones differ, 2 no such user
                JSONObject u = find(users, "phone", q.get("username"));
                if (u == null) return o("state", 2);
                if (!u.getString("password").equals(q.get("oldPassword"))) return o("state", -1);
                if (!q.get("newPassword").equals(q.get("confirmPassword"))) return o("state", 0);
                if (q.get("newPassword").equals(q.get("oldPassword"))) return o("state", -2);
                u.put("password", q.get("newPassword"));
                return o("state", 1);
            }
            case "businessCard.do": {
                // a user's card as another sees it: the fields the owner keeps secret stay empty
                if (me == null) return o("state", 0);
                JSONObject u = byId(users, q.get("targetId"));
                if (u == null) return o("state", -1);
                JSONObject hidden = u.getJSONObject("secrecy") == null ? new JSONObject() : u.getJSONObject("secrecy");
                JSONArray companys = u.getJSONArray("companys");
                return o("state", 1).fluentPut("result", o("name", hidden.getBooleanValue("name") ? "" : u.getString("realName"))
                        .fluentPut("mobile", hidden.getBooleanValue("mobile") ? "" : u.getString("phone"))
                        .fluentPut("address", hidden.getBooleanValue("address") ? "" : u.getString("address"))
                        .fluentPut("sites", hidden.getBooleanValue("sites") ? "" : u.getString("sites"))
                        .fluentPut("companys", hidden.getBooleanValue("companys") || companys == null ? new JSONArray() : companys)
                        .fluentPut("description", u.getString("description")).fluentPut("photo", photo(u, base))
                        .fluentPut("gender", u.getString("gender")).fluentPut("friend", friends.contains(q.get("uid") + ":" + q.get("targetId"))));
            }
            case "businessCardNew.do": {
                JSONObject u = byId(users, q.get("targetId"));
                if (u == null) return o("state", "-1");
                return o("state", "1").fluentPut("result", o("isFriend", String.valueOf(friends.contains(q.get("uid") + ":" + q.get("targetId"))))
                        .fluentPut("displayStyle", u.getIntValue("style") == 0).fluentPut("photo", photo(u, base))
                        .fluentPut("name", u.getString("realName")).fluentPut("address", u.getString("address"))
                        .fluentPut("description", u.getString("description")).fluentPut("parameter", seed.getJSONArray("cardItems")));
            }
            case "inviteCode.do":
                // a user's invite code is the user's code
                return me == null ? o("state", -3) : o("state", 1).fluentPut("number", me.getString("userCode"));
            case "inviteSuccessCount.do": {
                if (me == null) return o("state", -2);
                int toll = 0;
                for (Object x : users) if (((JSONObject) x).getIntValue("inviter") == me.getIntValue("id")) toll++;
                return o("state", 1).fluentPut("toll", toll);
            }
            case "contactsByName.do": {
                // the user's phone contacts, those of one surname when firstName is given
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("phoneContacts")) {
                    JSONObject c = (JSONObject) x;
                    if (c.getString("userId").equals(q.get("userId")) && c.getString("name").startsWith(q.getOrDefault("firstName", ""))) list.add(c);
                }
                return o("state", true).fluentPut("result", list);
            }
            case "contactIsSend.do": {
                // shared already within the last 7 days (every record here is from this run)
                for (Object x : seed.getJSONArray("shareRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (r.getString("userId").equals(q.get("userId")) && r.getString("mobile").equals(q.get("phoneNumber"))) {
                        return o("state", true).fluentPut("day", 7);
                    }
                }
                return o("state", false);
            }
            case "updateSendRecord.do": {
                if (byId(users, q.get("userId")) == null || empty(q.get("mobile"))) return o("state", false);
                seed.getJSONArray("shareRecords").add(o("userId", q.get("userId")).fluentPut("mobile", q.get("mobile")).fluentPut("name", q.get("name")));
                return o("state", true);
            }
            case "secrecySettings.do": {
                // the privacy switches as the app uploads them: [{title, secrecy, attribute}, ...]
                if (me == null) return o("state", 0);
                JSONObject hidden = new JSONObject();
                for (Object x : JSON.parseArray(q.get("settingJsonStr"))) {
                    hidden.put(((JSONObject) x).getString("attribute"), ((JSONObject) x).getBooleanValue("secrecy"));
                }
                me.put("secrecy", hidden);
                return o("state", 1);
            }
            // ---- cn_xc_update: the newest version of an app, and the MD5s and patch between two versions ----
            case "getNewVersion.do": {
                JSONObject newest = null;
                for (Object x : seed.getJSONArray("versions")) {
                    JSONObject v = (JSONObject) x;
                    if (v.getString("appName").equals(q.get("appName"))
                            && (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode"))) newest = v;
                }
                if (newest == null) return o("state", 0);
                return o("state", 1).fluentPut("version", o("versionCode", newest.getIntValue("versionCode"))
                        .fluentPut("content", newest.getString("content")).fluentPut("downPath", base + "files/" + newest.getString("apk"))
                        .fluentPut("forceUpdate", newest.getBooleanValue("forceUpdate")).fluentPut("cover", newest.getBooleanValue("cover")));
            }
            case "getApkMd5.do": {
                JSONObject from = null, to = null;
                for (Object x : seed.getJSONArray("versions")) {
                    JSONObject v = (JSONObject) x;
                    if (!v.getString("appName").equals(q.get("appName"))) continue;
                    if (v.getString("versionCode").equals(q.get("oldVersion"))) from = v;
                    if (v.getString("versionCode").equals(q.get("newVersion"))) to = v;
                }
                String patch = to == null || to.getJSONObject("patches") == null ? null : to.getJSONObject("patches").getString(q.get("oldVersion"));
                if (from == null || patch == null) return o("state", 0);
                return o("state", 1).fluentPut("oldMd5", md5(files.get(from.getString("apk"))))
                        .fluentPut("newMd5", md5(files.get(to.getString("apk")))).fluentPut("patch", base + "files/" + patch);
            }
            case "checkIfBindPhone.do": {
                String mobile = q.get("bindingMobile");
                if (mobile == null) return o("state", "-1");
                return o("state", find(users, "phone", mobile) != null ? "1" : "0");
            }
            case "bindPhone.do": {
                String mobile = q.get("bindingMobile");
                JSONObject u = byId(users, q.get("userId"));
                if (u == null || find(users, "phone", mobile) != null || !useCode(mobile)) return o("state", "-1");
                u.put("phone", mobile);
                return o("state", "1");
            }
            case "setShowStyle.do": {
                JSONObject u = byId(users, q.get("customerId"));
                if (u == null) return o("state", "1");
                u.put("style", Integer.parseInt(q.get("style")));
                u.put("generalizeStyle", Boolean.parseBoolean(q.get("generalizeStyle")));
                return o("state", "0");
            }
            case "checkShowStyle.do": {
                JSONObject u = byId(users, q.get("customerId"));
                if (u == null) return o("state", "-1");
                JSONObject text = seed.getJSONObject("showStyle");
                return o("state", "0").fluentPut("style", u.getIntValue("style"))
                        .fluentPut("generalizeStyle", u.getBooleanValue("generalizeStyle"))
                        .fluentPut("rule", text.getString("rule")).fluentPut("activity", text.getString("activity"));
            }
            case "getUnitJob.do": {
                if (me == null) return o("state", 0);
                JSONArray companys = me.getJSONArray("companys");
                return companys == null || companys.isEmpty() ? o("state", -2) : o("state", 1).fluentPut("companys", companys);
            }
            case "businessCardList.do": {
                if (me == null) return o("state", false);
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("cards")) {
                    JSONObject card = (JSONObject) x;
                    if (card.getIntValue("ownerId") == me.getIntValue("id")) list.add(card);
                }
                return o("state", true).fluentPut("result", list);
            }
            case "createActivity.do": {
                if (me == null) return o("state", "-1");
                JSONObject a;
                try {
                    a = JSON.parseObject(q.get("activityJsonStr"));
                } catch (RuntimeException e) {
                    return o("state", "0");
                }
                List<Integer> members = new ArrayList<>();
                for (String id : empty(q.get("customerIds")) ? new String[0] : q.get("customerIds").split(",")) {
                    if (byId(users, id) == null) return o("state", "0");
                    members.add(Integer.valueOf(id));
                }
                if (a == null || empty(a.getString("title")) || empty(a.getString("content"))
                        || day(a.getString("endTime")).compareTo(day(a.getString("startTime"))) < 0) {
                    return o("state", "0");
                }
                activities.add(a.fluentPut("id", nextId++).fluentPut("creatorId", me.getIntValue("id")).fluentPut("members", members));
                return o("state", "1");
            }
            case "activityRecord.do": {
                // the activities the user created or was invited to; an activity whose end day is past has ended
                JSONArray list = new JSONArray();
                for (Object x : activities) {
                    JSONObject a = (JSONObject) x;
                    if (me != null && (a.getIntValue("creatorId") == me.getIntValue("id") || a.getJSONArray("members").contains(me.getIntValue("id")))) {
                        list.add(o("title", a.getString("title")).fluentPut("content", a.getString("content"))
                                .fluentPut("startTime", a.getString("startTime")).fluentPut("endTime", a.getString("endTime"))
                                .fluentPut("colse", day(a.getString("endTime")).compareTo(today()) < 0)
                                .fluentPut("count", a.getJSONArray("members").size()));
                    }
                }
                return list;
            }
            case "addUnitJob.do": {
                if (me == null) return o("state", 0);
                JSONArray sent;
                try {
                    sent = JSON.parseObject(q.get("companysJsonStr")).getJSONArray("companys");
                } catch (RuntimeException e) {
                    return o("state", -3);
                }
                // At most three units of three jobs each; blank units and jobs are left out, and a job needs its unit's name.
                if (sent == null || sent.size() > 3) return o("state", -2);
                JSONArray units = new JSONArray();
                for (Object x : sent) {
                    JSONObject unit = (JSONObject) x;
                    JSONArray given = unit.getJSONArray("dutys") == null ? new JSONArray() : unit.getJSONArray("dutys");
                    if (given.size() > 3) return o("state", -2);
                    JSONArray dutys = new JSONArray();
                    for (Object d : given) {
                        String duty = ((JSONObject) d).getString("dutyName");
                        if (!empty(duty)) dutys.add(o("dutyName", duty));
                    }
                    String company = unit.getString("companyName");
                    if (empty(company) && !dutys.isEmpty()) return o("state", -2);
                    if (!empty(company)) units.add(o("companyName", company).fluentPut("dutys", dutys));
                }
                me.put("companys", units);
                return o("state", 1);
            }
            // ---- cn_xc_chat ----
            case "allDynamic.do": {
                // a clan's dynamics, newest first; isMine keeps the asking user's own
                boolean mine = "true".equals(q.get("isMine"));
                if (mine && byId(users, q.get("uid")) == null) return o("state", false);
                JSONArray found = new JSONArray();
                JSONArray all = seed.getJSONArray("dynamics");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JSONObject d = all.getJSONObject(i);
                    if (!d.getString("clanId").equals(q.get("clan_id")) || mine && !d.getString("uid").equals(q.get("uid"))) continue;
                    JSONObject u = byId(users, d.getString("uid"));
                    JSONArray imgs = new JSONArray();
                    for (Object img : d.getJSONArray("imgs")) imgs.add(file((String) img, base));
                    found.add(o("id", d.getIntValue("id")).fluentPut("nickname", u.getString("name")).fluentPut("photo", photo(u, base))
                            .fluentPut("date", d.getString("date")).fluentPut("content", d.getString("content")).fluentPut("imgList", imgs));
                }
                return o("state", true).fluentPut("result", page(found, Math.max(1, intOf(q.get("pageIndex")))));
            }
            case "publishDynamic.do": {
                // the pictures come as a JSON array of {img: base64}; each is kept as a file
                JSONObject u = byId(users, q.get("uid"));
                if (u == null || empty(q.get("content")) || empty(q.get("clan_id"))) return o("state", false);
                int id = nextId++;
                JSONArray imgs = new JSONArray();
                for (Object x : JSON.parseArray(q.get("imgs"))) {
                    String name2 = "dynamic/" + id + "_" + imgs.size() + ".jpg";
                    files.put(name2, Base64.getDecoder().decode(((JSONObject) x).getString("img")));
                    imgs.add(name2);
                }
                seed.getJSONArray("dynamics").add(o("id", id).fluentPut("uid", u.getString("id")).fluentPut("clanId", q.get("clan_id"))
                        .fluentPut("content", q.get("content")).fluentPut("imgs", imgs)
                        .fluentPut("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
                return o("state", true);
            }
            case "deleteDynamic.do":
                return o("state", seed.getJSONArray("dynamics").remove(byId(seed.getJSONArray("dynamics"), q.get("id"))));
            case "accountSearch.do": {
                // accounts whose name holds the words, pageSize a page
                JSONArray found = new JSONArray();
                String word = q.get("name");
                for (Object x : users) {
                    JSONObject u = (JSONObject) x;
                    if (!empty(word) && u.getString("name").contains(word)) {
                        found.add(o("id", u.getIntValue("id")).fluentPut("name", u.getString("name")).fluentPut("userCode", u.getString("userCode")));
                    }
                }
                int size = Math.max(1, intOf(q.get("pageSize")));
                int from = Math.min(found.size(), (Math.max(1, intOf(q.get("pageIndex"))) - 1) * size);
                return o("state", empty(word) ? 0 : 1).fluentPut("date", found.subList(from, Math.min(found.size(), from + size)));
            }
            case "proxyList.do": {
                // the partner platform: the user's own agent regions, their genealogies and the agents under them
                if (byId(users, q.get("accountId")) == null) return o("state", "0");
                JSONArray info = new JSONArray(), clans = new JSONArray(), subs = new JSONArray();
                Set<Integer> mine = new HashSet<>();
                for (Object x : seed.getJSONArray("agents")) {
                    JSONObject a = (JSONObject) x;
                    if (a.getString("accountId").equals(q.get("accountId"))) {
                        mine.add(a.getIntValue("id"));
                        info.add(o("agentId", a.getIntValue("id")).fluentPut("agentAddress", a.getString("agentAddress")));
                    }
                }
                for (Object x : seed.getJSONArray("agents")) {
                    if (mine.contains(((JSONObject) x).getIntValue("parentId"))) subs.add(x);
                }
                for (Object x : seed.getJSONArray("spectrums")) {
                    if (mine.contains(((JSONObject) x).getIntValue("agentId"))) clans.add(x);
                }
                return o("state", "1").fluentPut("agentInfo", info).fluentPut("clanDate", clans).fluentPut("agentDate", subs);
            }
            case "agentDetails.do": {
                JSONObject a = byId(seed.getJSONArray("agents"), q.get("agentId"));
                if (a == null) return o("state", "0");
                JSONArray clans = new JSONArray();
                for (Object x : seed.getJSONArray("spectrums")) {
                    if (((JSONObject) x).getIntValue("agentId") == a.getIntValue("id")) clans.add(x);
                }
                return o("state", "1").fluentPut("agentDate", a).fluentPut("clanDate", clans);
            }
            case "genealogyDetails.do": {
                // one genealogy of this agent, asked for with its own type (1 offline, 0 online)
                JSONObject g = byId(seed.getJSONArray("spectrums"), q.get("clanSpectrumId"));
                if (g == null || !g.getString("agentId").equals(q.get("agentId"))
                        || g.getIntValue("spectrumType") != intOf(q.get("spectrumType"))) return o("state", "0");
                return o("state", "200").fluentPut("date", ((JSONObject) g.clone()).fluentPut("spectrum", g));
            }
            case "platformExchange.do":
                return o("state", 1).fluentPut("date", seed.getJSONObject("platformFees"));
            case "disableProxy.do":
            case "disableGenealogy.do": {
                // a request to stop an agent or a genealogy waits for the platform's audit
                boolean genealogy = name.equals("disableGenealogy.do");
                JSONObject t = byId(seed.getJSONArray(genealogy ? "spectrums" : "agents"), q.get(genealogy ? "clanSpectrumId" : "agentId"));
                if (t == null || empty(q.get("clanReasons")) || byId(users, q.get("accountId")) == null) return o("state", 0);
                seed.getJSONArray("agentAudits").add(new JSONObject(new HashMap<>(q)).fluentPut("type", name));
                return o("state", 1);
            }
            case "addProxy.do":
            case "applyNewGenealogy.do": {
                // a new agent under one of the user's regions, or a new genealogy there, waits for the platform's audit
                JSONObject a = byId(seed.getJSONArray("agents"), q.get("agentId"));
                if (a == null || !a.getString("accountId").equals(q.get("accountId"))) return o("state", "0").fluentPut("msg", "不是你的代理地区");
                if (byId(users, q.get("bindAccountId")) == null) return o("state", "0").fluentPut("msg", "绑定账号不存在");
                if (name.equals("addProxy.do")) {
                    for (String pair : new String[]{"extension", "vip", "onlineClan", "underClan", "contribution"}) {
                        if (Math.abs(Double.parseDouble(q.get(pair + "OneAgent")) + Double.parseDouble(q.get(pair + "TwoAgent")) - 100) > 0.001) {
                            return o("state", "0").fluentPut("msg", "一二级代理比例之和须为100");
                        }
                    }
                } else if (empty(q.get("spectrumName")) || empty(q.get("password"))) {
                    return o("state", "0");
                }
                seed.getJSONArray("agentAudits").add(new JSONObject(new HashMap<>(q)).fluentPut("type", name));
                return o("state", "1");
            }
            case "isFriend.do":
                return o("state", friends.contains(q.get("uid") + ":" + q.get("fid")));
            case "addFriend.do": {
                JSONObject from = byId(users, q.get("uid"));
                JSONObject to = byId(users, q.get("fid"));
                if (from == null || to == null || from == to || friends.contains(key(from, to))) return o("state", false);
                for (Object r : requests) {
                    JSONObject req = (JSONObject) r;
                    if (req.getIntValue("state") == 2 && req.getIntValue("uid") == from.getIntValue("id")
                            && req.getIntValue("fid") == to.getIntValue("id")) {
                        req.put("content", q.get("content"));
                        return o("state", true);
                    }
                }
                requests.add(new JSONObject().fluentPut("id", nextId++).fluentPut("uid", from.getIntValue("id"))
                        .fluentPut("fid", to.getIntValue("id")).fluentPut("content", q.get("content")).fluentPut("state", 2));
                return o("state", true);
            }
            case "addApplyList.do": {
                JSONObject u = byId(users, first(q, "uid", "userId", "id"));
                if (u == null) return o("state", false);
                JSONArray list = new JSONArray();
                for (Object r : requests) {
                    JSONObject req = (JSONObject) r;
                    JSONObject from = byId(users, req.getString("uid"));
                    if (req.getIntValue("fid") == u.getIntValue("id")) {
                        list.add(new JSONObject().fluentPut("id", req.getIntValue("id")).fluentPut("userId", req.getIntValue("uid"))
                                .fluentPut("nickname", from.getString("name")).fluentPut("photo", photo(from, base))
                                .fluentPut("remark", req.getString("content")).fluentPut("state", req.getIntValue("state")));
                    }
                }
                return o("state", true).fluentPut("result", list);
            }
            case "checkPass.do": {
                JSONObject req = byId(requests, q.get("id"));
                if (req == null || req.getIntValue("state") != 2) return o("state", false);
                boolean pass = "1".equals(q.get("pass"));
                req.put("state", pass ? 1 : 3);
                if (pass) befriend(req.getIntValue("uid"), req.getIntValue("fid"));
                return o("state", true);
            }
            case "deleteFriend.do": {
                String uid = q.get("uid");
                String fid = q.get("fid");
                boolean ok = friends.remove(uid + ":" + fid);
                friends.remove(fid + ":" + uid);
                remarks.remove(uid + ":" + fid);
                return o("state", ok);
            }
            case "setRemark.do": {
                String pair = q.get("uid") + ":" + q.get("fid");
                boolean ok = friends.contains(pair) && !empty(q.get("remark"));
                if (ok) remarks.put(pair, q.get("remark"));
                return o("state", ok);
            }
            case "seeUserInfo.do":
            case "getUserInfo.do": {
                JSONObject u = byId(users, q.get("uid"));
                if (u == null) return null;
                return o("userId", u.getIntValue("id")).fluentPut("userCode", u.getString("userCode"))
                        .fluentPut("nickname", u.getString("name")).fluentPut("photo", photo(u, base))
                        .fluentPut("gender", u.getString("gender")).fluentPut("address", u.getString("address"))
                        .fluentPut("description", u.getString("description"));
            }
            // ---- cn_xc_chat: the chat token, friends and phone contacts, groups ----
            case "rongIMToken.do": {
                // the chat stand-in (io.rong) takes "userId:secret" as a token for that user
                JSONObject u = byId(users, q.get("userId"));
                if (u == null) return o("code", 404).fluentPut("errorMessage", "用户不存在");
                return o("code", 200).fluentPut("result", o("userId", u.getString("id"))
                        .fluentPut("token", u.getString("id") + ":" + UUID.randomUUID().toString().replace("-", "")));
            }
            case "searchFriend.do": {
                // other users whose name or phone holds the word
                String word = q.get("word");
                JSONArray found = new JSONArray();
                for (Object x : users) {
                    JSONObject u = (JSONObject) x;
                    if (!empty(word) && !u.getString("id").equals(q.get("uid"))
                            && (u.getString("name").contains(word) || String.valueOf(u.getString("phone")).contains(word))) {
                        found.add(friendItem(u, q.get("uid"), base));
                    }
                }
                return o("state", !found.isEmpty()).fluentPut("result", found);
            }
            case "friendList.do": {
                // the user's friends whose shown name (remark, else nickname) holds the keyword, in pinyin order
                List<JSONObject> list = new ArrayList<>();
                for (Object x : users) {
                    JSONObject f = friendItem((JSONObject) x, q.get("uid"), base);
                    String shown = empty(f.getString("remark")) ? f.getString("nickname") : f.getString("remark");
                    if (friends.contains(q.get("uid") + ":" + f.getString("userId")) && shown.contains(q.getOrDefault("keyword", ""))) {
                        list.add(f.fluentPut("shown", shown));
                    }
                }
                Collator pinyin = Collator.getInstance(Locale.CHINA);
                list.sort((a, b) -> pinyin.compare(a.getString("shown"), b.getString("shown")));
                return o("state", !list.isEmpty()).fluentPut("result", list);
            }
            case "getRemark.do": {
                JSONObject u = byId(users, q.get("fid"));
                if (u == null || !friends.contains(q.get("uid") + ":" + q.get("fid"))) return o("state", false);
                return friendItem(u, q.get("uid"), base).fluentPut("state", true);
            }
            case "getRecommend.do": {
                // users who are not yet the user's friends; state 1 while the user's request to them waits
                if (me == null) return o("code", -1);
                JSONArray list = new JSONArray();
                for (Object x : users) {
                    JSONObject u = (JSONObject) x;
                    if (u == me || friends.contains(key(me, u))) continue;
                    int state = 0;
                    for (Object r : requests) {
                        JSONObject req = (JSONObject) r;
                        if (req.getIntValue("state") == 2 && req.getIntValue("uid") == me.getIntValue("id")
                                && req.getIntValue("fid") == u.getIntValue("id")) state = 1;
                    }
                    list.add(o("userId", u.getIntValue("id")).fluentPut("nickname", u.getString("name")).fluentPut("photo", photo(u, base))
                            .fluentPut("mobile", u.getString("phone")).fluentPut("state", state));
                }
                return o("code", 0).fluentPut("result2", list);
            }
            case "phoneContacts.do": {
                // the user's phone contacts by initial: 1 a friend, 2 a user not yet a friend, 3 someone to invite
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("phoneContacts")) {
                    JSONObject c = (JSONObject) x;
                    if (!c.getString("userId").equals(q.get("userId"))) continue;
                    JSONObject u = find(users, "phone", c.getString("phoneNumber"));
                    list.add(o("name", c.getString("name")).fluentPut("phoneNumber", c.getString("phoneNumber"))
                            .fluentPut("sortKey", c.getString("letter")).fluentPut("userId", u == null ? 0 : u.getIntValue("id"))
                            .fluentPut("state", u == null ? 3 : friends.contains(q.get("userId") + ":" + u.getString("id")) ? 1 : 2));
                }
                list.sort(Comparator.comparing(c -> ((JSONObject) c).getString("sortKey")));
                return o("data", list);
            }
            case "groupList.do":
            case "userGroupInfo.do": {
                // the groups the user is in and keeps in the address book; or one group the user is in
                JSONArray list = new JSONArray();
                Integer user = intOf(q.get("userId"));
                for (Object x : seed.getJSONArray("groups")) {
                    JSONObject g = (JSONObject) x;
                    boolean collect = g.getJSONArray("collectedBy").contains(user);
                    boolean member = g.getJSONArray("members").contains(user);
                    if (member && (name.equals("groupList.do") ? collect : g.getString("id").equals(q.get("groupId")))) {
                        list.add(o("group_id", g.getIntValue("id")).fluentPut("groupName", g.getString("name")).fluentPut("collect", collect));
                    }
                }
                return o("data", list);
            }
            case "groupInfo.do": {
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                if (g == null) return o("state", false);
                return o("state", true).fluentPut("groupName", g.getString("name")).fluentPut("count", g.getJSONArray("members").size());
            }
            case "groupMember.do": {
                // the owner first
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                if (g == null) return o("state", false);
                JSONArray list = new JSONArray();
                for (Object id : g.getJSONArray("members")) {
                    list.add(o("id", id).fluentPut("name", userName(String.valueOf(id))));
                }
                return o("state", true).fluentPut("result", list);
            }
            case "checkKing.do": {
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                return o("state", g != null && g.getString("ownerId").equals(q.get("userId")));
            }
            case "createGroup.do": {
                // the creator (the owner) and the friends picked; named "群聊" until renamed
                JSONObject creator = byId(users, q.get("createId"));
                if (creator == null || empty(q.get("userIds"))) return o("state", false);
                JSONArray members = new JSONArray();
                members.add(creator.getIntValue("id"));
                for (String id : q.get("userIds").split(",")) {
                    if (!friends.contains(q.get("createId") + ":" + id)) return o("state", false);
                    if (!members.contains(Integer.valueOf(id))) members.add(Integer.valueOf(id));
                }
                int id = nextId++;
                seed.getJSONArray("groups").add(o("id", id).fluentPut("name", "群聊").fluentPut("ownerId", creator.getIntValue("id"))
                        .fluentPut("members", members).fluentPut("collectedBy", new JSONArray()));
                return o("state", true).fluentPut("groupId", id);
            }
            case "changeGroupName.do": {
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                if (g == null || empty(q.get("groupName"))) return o("state", false);
                g.put("name", q.get("groupName"));
                return o("state", true);
            }
            case "changeGroupCollect.do": {
                // keeps the group in (or takes it out of) a member's address book
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                Integer user = intOf(q.get("userId"));
                if (g == null || !g.getJSONArray("members").contains(user)) return o("state", false);
                g.getJSONArray("collectedBy").remove(user);
                if ("true".equals(q.get("state"))) g.getJSONArray("collectedBy").add(user);
                return o("state", true);
            }
            case "joinGroupBatch.do":
            case "quitGroupBatch.do":
            case "quitGroup.do": {
                // users join, or members leave; the owner never leaves (the group is dismissed instead)
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                String ids = first(q, "userIds", "userId");
                if (g == null || empty(ids)) return o("state", false);
                JSONArray members = g.getJSONArray("members");
                boolean join = name.equals("joinGroupBatch.do");
                for (String id : ids.split(",")) {
                    JSONObject u = byId(users, id);
                    if (u == null || join == members.contains(u.getIntValue("id")) || !join && id.equals(g.getString("ownerId"))) {
                        return o("state", false);
                    }
                }
                for (String id : ids.split(",")) {
                    if (join) {
                        members.add(Integer.valueOf(id));
                    } else {
                        members.remove(Integer.valueOf(id));
                        g.getJSONArray("collectedBy").remove(Integer.valueOf(id));
                    }
                }
                return o("state", true);
            }
            case "dismissGroup.do": {
                JSONObject g = byId(seed.getJSONArray("groups"), q.get("groupId"));
                if (g == null || !g.getString("ownerId").equals(q.get("userId"))) return o("state", false);
                seed.getJSONArray("groups").remove(g);
                return o("state", true);
            }
            case "searchMember.do": {
                // users by phone number, to be invited
                if (me == null) return o("state", -1);
                String mobile = q.get("mobile");
                JSONArray found = new JSONArray();
                for (Object x : users) {
                    JSONObject u = (JSONObject) x;
                    if (!empty(mobile) && String.valueOf(u.getString("phone")).contains(mobile)) {
                        found.add(o("id", u.getIntValue("id")).fluentPut("name", u.getString("name"))
                                .fluentPut("realName", empty(u.getString("realName")) ? null : u.getString("realName"))
                                .fluentPut("photoPath", empty(u.getString("photoPath")) ? null : photo(u, base)));
                    }
                }
                return o("state", found.isEmpty() ? 0 : 1).fluentPut("result", found);
            }
            // ---- cn_xc_news ----
            case "newsBanner.do":
            case "newsGetMore.do":
            case "countTopRank.do": {
                // the home page of the asked clan: its most read published news (banner), all its published
                // news newest first (10 a page), and its authors with the most published news. The banner
                // request names the user too: a clan the server holds is kept as the user's picked clan.
                if (me != null && byId(seed.getJSONArray("clans"), q.get("clan_id")) != null) me.put("clanId", q.get("clan_id"));
                List<JSONObject> published = new ArrayList<>();
                for (int i = articles.size() - 1; i >= 0; i--) {
                    JSONObject a = articles.getJSONObject(i);
                    if ("已发布".equals(a.getString("state")) && String.valueOf(a.get("clanId")).equals(q.get("clan_id"))) published.add(a);
                }
                JSONArray list = new JSONArray();
                if (name.equals("newsGetMore.do")) {
                    for (JSONObject a : published) list.add(newsItem(a, base));
                    return o("result", page(list, Math.max(1, intOf(q.get("pageIndex")))));
                }
                if (name.equals("countTopRank.do")) {
                    Map<String, Integer> counts = new LinkedHashMap<>();
                    for (JSONObject a : published) counts.merge(userName(a.getString("userId")), 1, Integer::sum);
                    counts.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(3)
                            .forEach(e -> list.add(o("username", e.getKey())));
                    return o("result", list);
                }
                published.sort((x, y) -> y.getIntValue("readCount") - x.getIntValue("readCount"));
                for (JSONObject a : published.subList(0, Math.min(3, published.size()))) {
                    list.add(o("newsId", a.getIntValue("id")).fluentPut("subject", a.getString("subject"))
                            .fluentPut("description", a.getString("description"))
                            .fluentPut("img_path", file(a.getJSONArray("imgs").getString(0), base))
                            .fluentPut("url", base + "web/news?id=" + a.getIntValue("id")));
                }
                return o("data", list);
            }
            case "ifAdvertiser.do":
                return o("state", seed.getJSONArray("advertisers").contains(intOf(q.get("userid"))) ? "1" : "0");
            case "noAgent.do":
                // "2": the account has no agent region, so it is no partner
                return o("state", find(seed.getJSONArray("agents"), "accountId", q.get("accountId")) == null ? "2" : "1");
            case "authority.do": {
                // the resource centre role: 3 hosts a resource library, 2 collects for one, 1 may recommend, 0 none
                if (me == null) return o("state", "0");
                String role = "1";
                for (Object x : seed.getJSONArray("rcRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (r.getIntValue("hostUserId") == me.getIntValue("id")) return o("state", "3");
                    if (r.getIntValue("inputUserId") == me.getIntValue("id")) role = "2";
                }
                return o("state", role);
            }
            case "showCodeState.do":
                // a member's card code stays valid for good
                return seed.getJSONArray("members").contains(intOf(q.get("userId"))) ? "success" : "fail";
            case "newsType.do":
                return seed.getJSONArray("newsTypes");
            case "searchNews.do":
            case "newsSort.do": {
                // published news of one type, or whose subject or text holds the keyword; 10 a page
                String word = q.get("keyword");
                JSONArray found = new JSONArray();
                for (int i = articles.size() - 1; i >= 0; i--) {
                    JSONObject a = articles.getJSONObject(i);
                    if ("已发布".equals(a.getString("state")) && (word == null
                            ? a.getString("typeId") != null && a.getString("typeId").equals(q.get("type_id"))
                            : !word.isEmpty() && (a.getString("subject").contains(word) || a.getString("content").contains(word)))) {
                        found.add(newsItem(a, base));
                    }
                }
                return o("result", page(found, Math.max(1, intOf(q.get("pageIndex")))));
            }
            case "countRank.do":
            case "countMyInfo.do": {
                // published articles per author in the date range and city, most first
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (JSONObject a : ranked(q, null)) counts.merge(a.getIntValue("userId"), 1, Integer::sum);
                List<Map.Entry<Integer, Integer>> order = new ArrayList<>(counts.entrySet());
                order.sort((x, y) -> y.getValue() - x.getValue());
                JSONArray rows = new JSONArray();
                for (Map.Entry<Integer, Integer> e : order) {
                    JSONObject row = o("rownum", rows.size() + 1).fluentPut("username", userName(String.valueOf(e.getKey())))
                            .fluentPut("count", e.getValue()).fluentPut("user_id", String.valueOf(e.getKey()));
                    if (name.equals("countMyInfo.do") && e.getKey() == intOf(q.get("user_id"))) return row;
                    rows.add(row);
                }
                if (name.equals("countMyInfo.do")) return "";
                List<Object> slice = page(rows, Math.max(1, intOf(q.get("pageIndex"))));
                return slice.isEmpty() ? "" : o("result", slice);
            }
            case "countRead.do":
            case "countLike.do": {
                String field = name.equals("countRead.do") ? "readCount" : "likeCount";
                JSONArray rows = new JSONArray();
                for (JSONObject a : ranked(q, field)) {
                    rows.add(o("rownum", rows.size() + 1).fluentPut("subject", a.getString("subject"))
                            .fluentPut("date", a.getString("date") + " 00:00:00").fluentPut(field, a.getIntValue(field))
                            .fluentPut("img_path", file(a.getJSONArray("imgs").getString(0), base))
                            .fluentPut("url", base + "web/news").fluentPut("news_info_id", a.getIntValue("id")));
                }
                List<Object> slice = page(rows, Math.max(1, intOf(q.get("pageIndex"))));
                return slice.isEmpty() ? "" : o("result", slice);
            }
            case "provinceList.do":
                return seed.getJSONArray("provinces");
            case "newsBgm.do": {
                JSONArray list = new JSONArray();
                for (Object b : seed.getJSONArray("bgms")) {
                    JSONObject bgm = (JSONObject) b;
                    list.add(o("bgmName", bgm.getString("bgmName")).fluentPut("bgmPath", file(bgm.getString("file"), base)));
                }
                return o("result", list);
            }
            case "cityList.do": {
                JSONArray list = new JSONArray();
                for (Object c : seed.getJSONArray("cities")) {
                    JSONObject city = (JSONObject) c;
                    if (city.getString("provinceId").equals(q.get("provinceId"))) {
                        list.add(o("id", city.getIntValue("id")).fluentPut("name", city.getString("name")));
                    }
                }
                return list;
            }
            case "myArticle.do":
                return articlePage(q.get("userId"), q, base);
            case "friendArticle.do": {
                boolean friend = friends.contains(q.get("id") + ":" + q.get("userId"));
                return articlePage(friend ? q.get("userId") : null, q, base);
            }
            case "deleteArticle.do":
                return o("state", articles.remove(byId(articles, q.get("contributeId"))));
            case "shareData.do": {
                JSONObject a = byId(articles, q.get("id"));
                if (a == null) return null;
                return o("title", a.getString("subject")).fluentPut("description", a.getString("description"))
                        .fluentPut("imgPath", file(a.getJSONArray("imgs").getString(0), base));
            }
            case "saveShareRecord.do": {
                boolean ok = byId(users, q.get("uid")) != null && byId(articles, q.get("newsId")) != null;
                if (ok) shares.add(o("uid", q.get("uid")).fluentPut("newsId", q.get("newsId")));
                return o("state", ok);
            }
            case "articleCount.do": {
                JSONObject u = byId(users, q.get("userid"));
                int count = 0;
                int shared = 0;
                for (Object a : articles) {
                    if (u != null && ((JSONObject) a).getIntValue("userId") == u.getIntValue("id")) count++;
                }
                for (Object s : shares) {
                    if (((JSONObject) s).getString("uid").equals(q.get("userid"))) shared++;
                }
                return new Html("文章统计", "<p>" + esc(u == null ? "未知用户" : u.getString("name")) + "：投稿 "
                        + count + " 篇，分享 " + shared + " 次</p>");
            }
            case "briefKeywords.do": {
                Set<String> words = new LinkedHashSet<>(seed.getJSONArray("briefKeywords").toJavaList(String.class));
                JSONObject mine = briefData.get(intOf(q.get("uid")));
                if (mine != null) words.addAll(mine.getJSONArray("keywordList").toJavaList(String.class));
                JSONArray list = new JSONArray();
                for (String w : words) list.add(o("value", w));
                return list;
            }
            case "createDataForBrief.do": {
                JSONObject u = byId(users, q.get("uid"));
                JSONObject data;
                try {
                    data = JSON.parseObject(q.get("briefData"));
                } catch (RuntimeException e) {
                    data = null;
                }
                if (u == null || data == null) return "defeat";
                // Kept per user: the keywords join the brief keyword list, the websites wait for a crawler.
                JSONObject mine = briefData.get(u.getInteger("id"));
                if (mine == null) {
                    mine = o("keywordList", new JSONArray()).fluentPut("websiteList", new JSONArray());
                    briefData.put(u.getInteger("id"), mine);
                }
                addAll(mine.getJSONArray("keywordList"), data.getJSONArray("keywordList"));
                addAll(mine.getJSONArray("websiteList"), data.getJSONArray("websiteList"));
                return "success";
            }
            case "searchNewsForBrief.do": {
                String[] parts = rest.split("/");
                String word = parts[0];
                int page = parts.length > 1 ? Math.max(1, intOf(parts[1])) : 1;
                JSONArray found = new JSONArray();
                for (Object x : articles) {
                    JSONObject a = (JSONObject) x;
                    if ("已发布".equals(a.getString("state")) && !word.isEmpty()
                            && (a.getString("subject").contains(word) || a.getString("content").contains(word))) {
                        found.add(new JSONObject().fluentPut("id", a.getIntValue("id")).fluentPut("title", a.getString("subject"))
                                .fluentPut("contentUrl", base + "web/news?id=" + a.getIntValue("id"))
                                .fluentPut("img", file(a.getJSONArray("imgs").getString(0), base)).fluentPut("keyword", word)
                                .fluentPut("publishDate", a.getString("date")).fluentPut("crawlDate", a.getString("date"))
                                .fluentPut("flag", 0));
                    }
                }
                List<Object> slice = page(found, page);
                return slice.isEmpty() ? "" : slice;
            }
            case "createBrief.do": {
                // A brief joins the author's articles, marked "简报", its text the chosen news in order, in the
                // clan it names or else the author's picked clan.
                JSONObject u = byId(users, q.get("uid"));
                List<JSONObject> news;
                try {
                    news = JSON.parseArray(q.get("newsList"), JSONObject.class);
                } catch (RuntimeException e) {
                    news = null;
                }
                if (u == null || empty(q.get("briefName")) || news == null || news.isEmpty()) return "defeat";
                StringBuilder text = new StringBuilder();
                for (JSONObject n : news) text.append(n.getString("title")).append("；");
                JSONObject first = byId(articles, news.get(0).getString("id"));
                articles.add(new JSONObject().fluentPut("id", nextId++).fluentPut("userId", u.getIntValue("id"))
                        .fluentPut("clanId", q.getOrDefault("clan_id", u.getString("clanId")))
                        .fluentPut("subject", q.get("briefName")).fluentPut("description", "简报").fluentPut("style", 2)
                        .fluentPut("imgs", first == null ? new JSONArray().fluentAdd("") : first.getJSONArray("imgs"))
                        .fluentPut("date", today())
                        .fluentPut("state", "已发布").fluentPut("content", text.toString()));
                return "success";
            }
            case "downloadImg.do":
                return files.get(first(q, "path", "imagePath"));
            case "getInfoAddToCast.do": {
                JSONObject u = byId(users, q.get("user_id"));
                if (u == null) return o("state", 500);
                JSONArray mine = new JSONArray(), friendValues = new JSONArray(), publicValues = new JSONArray();
                for (Object x : users) {
                    JSONObject f = (JSONObject) x;
                    if (friends.contains(key(u, f))) friendValues.add(o("name", f.getString("name")).fluentPut("values", new JSONArray()));
                }
                for (Object x : articles) {
                    JSONObject a = (JSONObject) x;
                    JSONArray imgs = new JSONArray();
                    for (Object img : a.getJSONArray("imgs")) {
                        // an article without a picture keeps its entry, with an empty path
                        imgs.add(o("path", empty((String) img) ? "" : base + "cn_xc_news/app/downloadImg.do?imagePath=" + img)
                                .fluentPut("type", 1).fluentPut("content", a.getString("subject")));
                    }
                    JSONObject item = o("title", a.getString("subject")).fluentPut("resType", 1).fluentPut("imgContent", imgs);
                    JSONObject author = byId(users, a.getString("userId"));
                    if (author == u) {
                        mine.add(item);
                    } else if (friends.contains(key(u, author))) {
                        for (Object fv : friendValues) {
                            if (((JSONObject) fv).getString("name").equals(author.getString("name"))) ((JSONObject) fv).getJSONArray("values").add(item);
                        }
                    } else if ("已发布".equals(a.getString("state"))) {
                        publicValues.add(item);
                    }
                }
                return o("state", 200).fluentPut("values", mine).fluentPut("friendValues", friendValues).fluentPut("publicValues", publicValues);
            }
            // ---- cn_xc_genealogy ----
            case "gongdeBangdan.do": {
                JSONArray list = new JSONArray();
                for (Object b : boards) {
                    JSONObject board = (JSONObject) b;
                    if (board.getString("clanId").equals(q.get("clanId"))) {
                        list.add(o("id", board.getIntValue("id")).fluentPut("name", board.getString("name")));
                    }
                }
                return list.isEmpty() ? o("state", -1) : o("state", 1).fluentPut("result", list);
            }
            case "donateType.do":
                return o("state", 1).fluentPut("result", seed.getJSONArray("donateTypes"));
            case "commitDonate.do": {
                if (me == null) return o("state", -1);
                JSONObject board = byId(boards, q.get("donateId"));
                JSONObject donor = byId(users, q.get("customerId"));
                int money = intOf(q.get("money"));
                // No customer id: the donor has no account yet and gets one, its user code and password in the answer.
                boolean noId = intOf(q.get("customerId")) == 0;
                if (board == null || (noId ? empty(q.get("name")) : donor == null)
                        || byId(seed.getJSONArray("donateTypes"), q.get("donateTypeId")) == null || money <= 0) {
                    return o("state", 0);
                }
                JSONObject answer = o("state", 1);
                if (noId) {
                    int id = nextId++;
                    String password = String.format("%06d", random.nextInt(1000000));
                    String img = q.get("img");
                    if (!empty(img)) files.put("photo/" + id + ".jpg", Base64.getDecoder().decode(img));
                    donor = new JSONObject().fluentPut("id", id).fluentPut("userCode", String.valueOf(5840000 + id))
                            .fluentPut("name", q.get("name")).fluentPut("realName", q.get("name")).fluentPut("phone", "")
                            .fluentPut("password", password).fluentPut("photoPath", empty(img) ? "" : "photo/" + id + ".jpg")
                            .fluentPut("address", q.get("address")).fluentPut("description", q.get("myExplain"))
                            .fluentPut("firstLogin", true);
                    users.add(donor);
                    answer.fluentPut("userCode", donor.getString("userCode")).fluentPut("password", password);
                }
                donations.add(new JSONObject().fluentPut("id", nextId++).fluentPut("boardId", board.getIntValue("id"))
                        .fluentPut("customerId", donor.getIntValue("id")).fluentPut("name", q.get("name"))
                        .fluentPut("money", money).fluentPut("typeId", intOf(q.get("donateTypeId")))
                        .fluentPut("explain", q.get("explain")).fluentPut("cashierId", me.getIntValue("id"))
                        .fluentPut("time", today()));
                return answer;
            }
            case "getRuleOfShowGdb.do": {
                if (byId(users, q.get("customerId")) == null) return o("state", "-1");
                JSONObject rule = null;
                for (Object r : rules) {
                    JSONObject x = (JSONObject) r;
                    if (x.getString("customerId").equals(q.get("customerId")) && x.getString("clanId").equals(q.get("clanId"))) {
                        rule = x;
                    }
                }
                JSONObject carousel = rule == null
                        ? o("id", 0).fluentPut("startTime", "").fluentPut("top", 0).fluentPut("distance", "")
                        : o("id", rule.getIntValue("id")).fluentPut("startTime", rule.getString("startTime"))
                        .fluentPut("top", rule.getIntValue("top")).fluentPut("distance", rule.getString("distance"));
                JSONArray list = new JSONArray();
                for (Object b : boards) {
                    JSONObject board = (JSONObject) b;
                    if (board.getString("clanId").equals(q.get("clanId"))) {
                        list.add(o("id", board.getIntValue("id")).fluentPut("name", board.getString("name")));
                    }
                }
                return o("state", "1").fluentPut("carousel", carousel).fluentPut("gdxList", list);
            }
            case "addRuleOfShowGdb.do": {
                if (me == null || !me.getString("id").equals(q.get("customerId"))) return o("state", "0");
                JSONObject rule = byId(rules, q.get("carouselId"));
                if (rule == null || !rule.getString("customerId").equals(q.get("customerId"))) {
                    rule = o("id", nextId++);
                    rules.add(rule);
                }
                rule.fluentPut("customerId", q.get("customerId")).fluentPut("clanId", q.get("clanId"))
                        .fluentPut("top", intOf(q.get("top"))).fluentPut("startTime", q.get("startTime"))
                        .fluentPut("distance", q.get("distance")).fluentPut("longitude", q.get("longitude"))
                        .fluentPut("latitude", q.get("latitude"));
                return o("state", "1").fluentPut("id", rule.getIntValue("id"));
            }
            case "getGdbData.do": {
                JSONObject board = byId(boards, q.get("gdxId"));
                if (me == null || board == null) return o("state", "-1");
                JSONObject rule = byId(rules, q.get("carouselId"));
                int top = rule == null || rule.getIntValue("top") <= 0 ? 10 : rule.getIntValue("top");
                String since = rule == null || rule.getString("startTime") == null ? "" : rule.getString("startTime");
                List<JSONObject> donors = donors(board);
                Collections.sort(donors, (a, b) -> Double.compare(b.getDoubleValue("totalAmount"), a.getDoubleValue("totalAmount")));
                JSONArray lately = new JSONArray();
                for (int i = donations.size() - 1; i >= 0; i--) {
                    JSONObject d = donations.getJSONObject(i);
                    if (d.getIntValue("boardId") == board.getIntValue("id") && d.getString("time").compareTo(since) >= 0) {
                        lately.add(donor(d.getString("name"), d.getDoubleValue("money"), byId(users, d.getString("customerId"))));
                    }
                }
                Map<String, JSONArray> cities = new TreeMap<>();
                for (JSONObject d : donors) {
                    String address = byId(users, d.getString("customerId")).getString("address");
                    if (empty(address)) address = "未知";
                    if (!cities.containsKey(address)) cities.put(address, new JSONArray());
                    cities.get(address).add(d);
                }
                JSONArray cityList = new JSONArray();
                for (Map.Entry<String, JSONArray> c : cities.entrySet()) {
                    cityList.add(o("address", c.getKey()).fluentPut("value", c.getValue()));
                }
                JSONObject r = o("state", "1").fluentPut("gdxInfoMap", o("image", board.getString("image"))
                        .fluentPut("propertyName", board.getString("name")).fluentPut("remarks", board.getString("remarks")))
                        .fluentPut("topList", donors.subList(0, Math.min(top, donors.size()))).fluentPut("latelyList", lately);
                // An empty city list is left out: the screen reads a present list's first city.
                // The cast screens read the donors near the rule's place with the board's data.
                r.put("nearbyList", rule == null ? new JSONArray() : near(board, rule));
                return cityList.isEmpty() ? r : r.fluentPut("cityList", cityList);
            }
            case "getGdbNearPeople.do": {
                JSONObject board = byId(boards, q.get("gdxId"));
                JSONObject rule = byId(rules, q.get("carouselId"));
                if (me == null || board == null || rule == null) return o("state", "-1");
                return o("state", "1").fluentPut("nearbyList", near(board, rule));
            }
            case "gongdeShare.do": {
                JSONObject board = byId(boards, q.get("donateId"));
                return board == null ? null : o("title", board.getString("name"))
                        .fluentPut("image", file(board.getString("image"), base));
            }
            case "gongdeMineShare.do": {
                JSONObject board = byId(boards, q.get("gdxInfoId"));
                return board == null ? null : o("image", file(board.getString("image"), base));
            }
            case "bindZupuInfo.do": {
                JSONObject clan = byId(seed.getJSONArray("clans"), q.get("clanId"));
                return new Html("族谱", "<p>" + esc(me == null ? "未登录" : me.getString("name")) + " · "
                        + esc(clan == null ? "未知宗族" : clan.getString("name")) + "</p>");
            }
            case "getGdbList.do": {
                if (me == null || !me.getString("id").equals(q.get("customerId"))) return o("state", "0");
                JSONArray list = new JSONArray();
                for (Object b : boards) {
                    JSONObject board = (JSONObject) b;
                    if (!cashier(board, me)) continue;
                    double total = 0;
                    int counts = 0;
                    for (Object x : donations) {
                        JSONObject d = (JSONObject) x;
                        if (d.getIntValue("boardId") == board.getIntValue("id")) {
                            total += d.getDoubleValue("money");
                            counts++;
                        }
                    }
                    list.add(o("id", board.getIntValue("id")).fluentPut("propertyName", board.getString("name"))
                            .fluentPut("wantMoney", board.getString("wantMoney")).fluentPut("totalAmount", amount(total))
                            .fluentPut("counts", String.valueOf(counts)));
                }
                return o("state", "1").fluentPut("gdxInfoMap", list);
            }
            case "getGdbDetail.do":
            case "getBookkeeperDetail.do": {
                // Only the board's cashiers see who collected what; the detail lists one cashier's gifts.
                JSONObject board = byId(boards, q.get("gdxId"));
                if (me == null) return o("state", "0");
                if (board == null || !cashier(board, me)) return o("state", "-1");
                boolean detail = name.equals("getBookkeeperDetail.do");
                Map<Integer, JSONObject> rows = new LinkedHashMap<>();
                JSONArray gifts = new JSONArray();
                for (Object x : donations) {
                    JSONObject d = (JSONObject) x;
                    int c = d.getIntValue("cashierId");
                    if (d.getIntValue("boardId") != board.getIntValue("id") || c == 0) continue;
                    if (detail) {
                        if (String.valueOf(c).equals(q.get("cashierId"))) {
                            gifts.add(o("userName", d.getString("name")).fluentPut("userCode", byId(users, d.getString("customerId")).getString("userCode"))
                                    .fluentPut("totalAmount", amount(d.getDoubleValue("money"))).fluentPut("time", d.getString("time")));
                        }
                        continue;
                    }
                    if (!rows.containsKey(c)) {
                        JSONObject u = byId(users, String.valueOf(c));
                        rows.put(c, o("cashierId", c).fluentPut("userName", u.getString("name")).fluentPut("userCode", u.getString("userCode"))
                                .fluentPut("sum", 0.0).fluentPut("n", 0));
                    }
                    JSONObject r = rows.get(c);
                    r.put("sum", r.getDoubleValue("sum") + d.getDoubleValue("money"));
                    r.put("n", r.getIntValue("n") + 1);
                }
                for (JSONObject r : rows.values()) {
                    r.put("totalAmount", amount((Double) r.remove("sum")));
                    r.put("counts", String.valueOf(r.remove("n")));
                }
                return o("state", "1").fluentPut("listMap", detail ? gifts : new ArrayList<>(rows.values()));
            }
            // ---- cn_xc_cast ----
            case "commitDataForCast.do": {
                JSONArray data;
                try {
                    data = JSON.parseArray(q.get("data"));
                } catch (RuntimeException e) {
                    return o("state", 500);
                }
                if (data == null || data.isEmpty()) return o("state", 500);
                String folder = "cast" + nextId++;
                StringBuilder index = new StringBuilder();
                StringBuilder script = new StringBuilder();
                Map<String, String> pages = new LinkedHashMap<>();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject c = data.getJSONObject(i);
                    JSONObject u = tokenUser(c.getString("token"));
                    if (u == null || u.getIntValue("id") != c.getIntValue("userId")) return o("state", 500);
                    // A picture article stays its set time for each picture; boards and videos ten seconds.
                    JSONArray imgs = c.getJSONArray("imgContent");
                    int time = c.getIntValue("castTime") > 0 && imgs != null ? c.getIntValue("castTime") * Math.max(1, imgs.size()) : 10;
                    index.append("<section data-time=\"").append(time).append("\">");
                    if (c.getIntValue("contentType") == 1) {
                        String page = "gdb" + (i + 1) + ".html";
                        pages.put(page, board(c.getJSONObject("gdbShowList"), c.getIntValue("topNum"), c.getBooleanValue("showDescInTop"),
                                c.getBooleanValue("showDescInAddress"), c.getBooleanValue("showDescInLatest"), c.getBooleanValue("showNearby")).text);
                        index.append("<iframe src=\"").append(page).append("\"></iframe>");
                        JSONObject update = o("gdxId", c.getIntValue("gdxId")).fluentPut("carouselId", c.getIntValue("carouselId"))
                                .fluentPut("token", c.getString("token")).fluentPut("topNum", c.getIntValue("topNum"))
                                .fluentPut("showDescInTop", c.getBooleanValue("showDescInTop")).fluentPut("showDescInAddress", c.getBooleanValue("showDescInAddress"))
                                .fluentPut("showDescInLatest", c.getBooleanValue("showDescInLatest")).fluentPut("showNearby", c.getBooleanValue("showNearby"))
                                .fluentPut("html", "index.html").fluentPut("html1", page).fluentPut("index", i).fluentPut("indexCount", data.size())
                                .fluentPut("nearbyUrl", base + "cn_xc_genealogy/app/getGdbNearPeople.do")
                                .fluentPut("imgPath", c.getJSONObject("gdbShowList").getJSONObject("gdxInfoMap").getString("image"))
                                .fluentPut("folderPath", folder).fluentPut("thisHtml", page);
                        script.append("android.updateGdb(JSON.stringify(").append(update.toJSONString()).append("));");
                    } else {
                        index.append("<h2>").append(esc(c.getString("newsTitle"))).append("</h2>");
                        if (c.getIntValue("newsResType") == 2) {
                            index.append("<video autoplay src=\"../").append(esc(c.getString("videoPath"))).append("\"></video>");
                        }
                        for (int k = 0; imgs != null && k < imgs.size(); k++) {
                            // an article without a picture has an entry with an empty path: no picture shown
                            String path = imgs.getJSONObject(k).getString("path");
                            if (!empty(path)) index.append("<img src=\"../").append(esc(path)).append("\">");
                        }
                    }
                    index.append("</section>");
                }
                index.append("<script>var s=document.getElementsByTagName('section'),i=0;function show(){for(var j=0;j<s.length;j++)")
                        .append("s[j].style.display=j==i?'':'none';setTimeout(function(){i=(i+1)%s.length;show();},s[i].getAttribute('data-time')*1000);}")
                        .append("show();if(window.android){").append(script).append("}</script>");
                pages.put("index.html", new Html("投屏展示", index.toString()).text);
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
                    for (Map.Entry<String, String> e : pages.entrySet()) {
                        out.putNextEntry(new java.util.zip.ZipEntry(folder + "/" + e.getKey()));
                        out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                files.put("cast/" + folder + ".zip", zip.toByteArray());
                return o("state", 200).fluentPut("zip", base + "cn_xc_cast/app/castZip.do?zipPath=" + folder + ".zip")
                        .fluentPut("oneHtml", "index.html");
            }
            case "castZip.do":
                return files.get("cast/" + q.get("zipPath"));
            case "updateDataForGdb.do": {
                // The answer is saved as the board's page: a refused update must not answer 200.
                if (me == null || byId(boards, q.get("gdxId")) == null) throw new IllegalArgumentException("refused");
                return board(JSON.parseObject(q.get("data")), intOf(q.get("topNum")), "true".equals(q.get("showDescInTop")),
                        "true".equals(q.get("showDescInAddress")), "true".equals(q.get("showDescInLatest")), "true".equals(q.get("showNearby")));
            }
            // ---- electronic genealogy: a clan's members by generation, one member's page and its edits ----
            case "dianzipuSearch.do": {
                // the page adds "data" whatever the state: every answer carries the list
                if (me == null) return o("state", "3").fluentPut("data", new JSONArray());
                int start = intOf(q.get("startDai")), end = intOf(q.get("endDai"));
                String where = q.get("where");
                JSONArray found = new JSONArray();
                for (Object x : seed.getJSONArray("clanMembers")) {
                    JSONObject m = (JSONObject) x;
                    int dai = m.getIntValue("dai");
                    if (m.getString("clanId").equals(q.get("clanId")) && (start == 0 || dai >= start) && (end == 0 || dai <= end)
                            && (empty(where) || m.getString("name").contains(where))) {
                        found.add(o("id", m.getIntValue("id")).fluentPut("customerId", m.getIntValue("customerId"))
                                .fluentPut("name", m.getString("name")).fluentPut("photo", m.getString("photo"))
                                .fluentPut("description", m.getString("description")));
                    }
                }
                List<Object> page = page(found, Math.max(1, intOf(q.get("pageIndex"))));
                return page.isEmpty() ? o("state", "2").fluentPut("data", page) : o("state", "1").fluentPut("data", page);
            }
            case "clanPersonalInfo.do": {
                if (me == null) return o("state", "3");
                JSONObject m = byId(seed.getJSONArray("clanMembers"), q.get("id"));
                return m == null ? o("state", "0") : o("state", "1").fluentPut("clanDetail", m);
            }
            case "clanUpdateInfo.do": {
                // The app counts any answer holding a "1" as saved: a refusal must hold none.
                JSONObject form = JSON.parseObject(q.get("data"));
                JSONObject m = form == null ? null : byId(seed.getJSONArray("clanMembers"), form.getString("id"));
                if (m == null || empty(form.getString("name")) || !form.getString("gender").matches("男|女")
                        || !form.getString("dead").matches("[01]") || !form.getString("befores").matches("[01]")) {
                    return o("state", "0");
                }
                for (String f : new String[]{"name", "gender", "birthday", "mobile", "seniority"}) m.put(f, form.getString(f));
                m.put("banBei", form.getString("banbei"));
                m.put("dead", "1".equals(form.getString("dead")));
                m.put("befores", "1".equals(form.getString("befores")));
                return o("state", "1");
            }
            case "clanUpdatePhotoOrAddress.do": {
                JSONObject m = byId(seed.getJSONArray("clanMembers"), q.get("id"));
                String property = q.get("property"), value = q.get("value");
                if (m == null || property == null) return o("state", "0");
                switch (property) {
                    case "description":
                        if (value == null) return o("state", "0");
                        m.put("description", value);
                        return o("state", "1");
                    case "address": case "currentAddress": {
                        // "place_longitude_latitude": the place itself may hold "_"
                        String[] p = value == null ? new String[0] : value.split("_");
                        if (p.length < 3 || empty(p[0])) return o("state", "0");
                        m.put(property, value.substring(0, value.length() - p[p.length - 1].length() - p[p.length - 2].length() - 2));
                        m.put(property + "Longitude", Double.parseDouble(p[p.length - 2]));
                        m.put(property + "Latitude", Double.parseDouble(p[p.length - 1]));
                        return o("state", "1");
                    }
                    case "photo": {
                        byte[] image = empty(q.get("imgBase")) ? new byte[0] : Base64.getDecoder().decode(q.get("imgBase"));
                        if (image.length == 0) return o("state", "0");
                        String path = "clan/" + m.getString("id") + "_" + (nextId++) + ".png";
                        files.put(path, image);
                        m.put("photo", path);
                        return o("state", "1");
                    }
                    default:
                        return o("state", "0");
                }
            }
            // ---- resource center: records a collector entered, audited by the host; income by role ----
            case "serviceList.do": {
                if (me == null) return o("state", -1);
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("rcRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (r.getIntValue("inputUserId") == me.getIntValue("id")) {
                        list.add(o("addRecordId", r.getIntValue("id")).fluentPut("donateName", r.getString("donateName"))
                                .fluentPut("address", r.getString("address")).fluentPut("photoPath", file(r.getString("photo"), base))
                                .fluentPut("introduceName", userName(r.getString("introduceUserId"))).fluentPut("nowState", r.getIntValue("state")));
                    }
                }
                return o("state", 1).fluentPut("details", list);
            }
            case "customer/getByUserCode.do": {
                JSONObject u = find(users, "userCode", q.get("userCode"));
                if (u == null) return o("state", -1);
                return o("state", 1).fluentPut("explain", o("id", u.getIntValue("id")).fluentPut("name", u.getString("name"))
                        .fluentPut("phone", u.getString("phone")).fluentPut("userCode", u.getString("userCode")));
            }
            case "addIntroduceUser.do": {
                // A recommender is set once, on a record that has none; the record then waits for the host's audit.
                JSONObject r = byId(seed.getJSONArray("rcRecords"), q.get("addRecordId"));
                JSONObject u = byId(users, q.get("userId"));
                if (r == null || u == null || r.getIntValue("state") != 0) return o("state", 0);
                r.fluentPut("introduceUserId", u.getIntValue("id")).fluentPut("state", 3);
                return o("state", 1);
            }
            case "auditPage.do": {
                if (me == null) return o("state", -1);
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("rcRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (r.getIntValue("hostUserId") == me.getIntValue("id") && r.getIntValue("state") == 3) {
                        list.add(o("recordId", r.getIntValue("id")).fluentPut("donateName", r.getString("donateName"))
                                .fluentPut("payMoney", r.getString("payMoney")).fluentPut("photoPath", file(r.getString("photo"), base))
                                .fluentPut("jobName", userName(r.getString("inputUserId")))
                                .fluentPut("introduceName", userName(r.getString("introduceUserId"))));
                    }
                }
                return o("state", 1).fluentPut("details", list);
            }
            case "auditDetails.do": {
                JSONObject r = byId(seed.getJSONArray("rcRecords"), q.get("addRecordId"));
                if (r == null) return o("state", 0);
                return o("state", 1).fluentPut("details", ((JSONObject) r.clone()).fluentPut("addRecordId", r.getIntValue("id"))
                        .fluentPut("photoPath", file(r.getString("photo"), base)).fluentPut("clanMapImages", r.getJSONArray("images"))
                        .fluentPut("jobName", userName(r.getString("inputUserId")))
                        .fluentPut("introduceName", userName(r.getString("introduceUserId"))));
            }
            case "submitAudit.do": {
                // 1 passes, 2 rejects; every record named must be waiting for audit, or none is changed.
                int type = intOf(q.get("submitType"));
                List<JSONObject> chosen = new ArrayList<>();
                for (String id : empty(q.get("addRecordIds")) ? new String[0] : q.get("addRecordIds").split(",")) {
                    JSONObject r = byId(seed.getJSONArray("rcRecords"), id);
                    if (r == null || r.getIntValue("state") != 3) return o("state", 0);
                    chosen.add(r);
                }
                if (chosen.isEmpty() || (type != 1 && type != 2)) return o("state", 0);
                for (JSONObject r : chosen) r.put("state", type);
                return o("state", 1);
            }
            case "incomeDetail.do": {
                JSONArray list = new JSONArray();
                java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
                for (Object x : seed.getJSONArray("incomes")) {
                    JSONObject i = (JSONObject) x;
                    if (me == null || i.getIntValue("userId") != me.getIntValue("id") || i.getIntValue("role") != intOf(q.get("role"))) continue;
                    JSONObject r = byId(seed.getJSONArray("rcRecords"), i.getString("recordId"));
                    list.add(o("detailId", i.getLongValue("id")).fluentPut("donateName", r.getString("donateName"))
                            .fluentPut("jobName", userName(r.getString("inputUserId"))).fluentPut("photoPath", file(r.getString("photo"), base))
                            .fluentPut("introduceName", userName(r.getString("introduceUserId"))).fluentPut("gainMoney", i.getString("earnings")));
                    sum = sum.add(new java.math.BigDecimal(i.getString("earnings")));
                }
                return o("state", me == null ? -1 : 1).fluentPut("sumEarnings", sum.toPlainString()).fluentPut("details", list);
            }
            case "serviceDetails.do": {
                JSONObject i = byId(seed.getJSONArray("incomes"), q.get("detailId"));
                if (i == null) return o("state", 0);
                JSONObject r = byId(seed.getJSONArray("rcRecords"), i.getString("recordId"));
                return o("state", 1).fluentPut("details", o("photoPath", file(r.getString("photo"), base))
                        .fluentPut("orderNumber", i.getString("orderNumber")).fluentPut("state", i.getString("state"))
                        .fluentPut("jobName", userName(r.getString("inputUserId"))).fluentPut("earnings", i.getString("earnings"))
                        .fluentPut("inputName", r.getString("donateName")).fluentPut("dealDate", i.getString("dealDate"))
                        .fluentPut("introduceName", userName(r.getString("introduceUserId"))).fluentPut("title", i.getString("title")));
            }
            // ---- cn_xc_wallet: no money is handed out here ----
            case "redPacketIsAble.do": {
                Map<String, String> signed = new TreeMap<>();
                for (String k : new String[]{"clanId", "token", "timeStamp", "channel"}) signed.put(k, q.get(k));
                // -10: no red packet for this channel; a wrong signature gets 0.
                return o("state", sign(signed).equals(q.get("sign")) ? -10 : 0);
            }
            case "redPacket.do":
                return o("respstat", "0001").fluentPut("respmsg", "暂无可领取的红包");
            case "redPacketSaveRecord.do":
                return o("state", false);
            case "changeBalance.do":
                return o("balance", "0.00");
            case "redPacketToken.do":
                return o("respstat", "0001").fluentPut("respmsg", "红包服务不可用");
            case "redPacketRecord.do": {
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("rpRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (me != null && r.getIntValue("userId") == me.getIntValue("id")) list.add(record(r));
                }
                int size = Math.max(1, intOf(q.get("pageSize")));
                return o("pageCount", (list.size() + size - 1) / size).fluentPut("list", slice(list, q));
            }
            case "findInfo.do": { // the user's cash-out accounts (cn_xc_wallet/aliPayAccount)
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("aliPayAccounts")) {
                    if (((JSONObject) x).getString("userId").equals(q.get("accountId"))) list.add(record((JSONObject) x));
                }
                return o("state", list.isEmpty() ? "500" : "200").fluentPut("msg", list);
            }
            case "addInfo.do": {
                // flag 1 adds the user's one account, flag 2 changes it; the bound phone must have been sent a code
                JSONObject user = byId(users, q.get("accountId"));
                JSONObject mine = user == null ? null : find(seed.getJSONArray("aliPayAccounts"), "userId", user.getString("id"));
                String phone = q.get("bindphone");
                boolean ok = user != null && !empty(q.get("userName")) && !empty(q.get("accountName"))
                        && String.valueOf(q.get("identityCard")).matches("\\d{17}[\\dXx]") && phone != null && phone.matches("1\\d{10}")
                        && codes.containsKey(phone) && ("1".equals(q.get("flag")) ? mine == null
                        : "2".equals(q.get("flag")) && mine != null && mine.getString("id").equals(q.get("aliPayAccountId")));
                if (!ok) return o("state", "500");
                codes.remove(phone);
                if (mine == null) {
                    mine = o("id", String.valueOf(nextId++)).fluentPut("userId", user.getIntValue("id"));
                    seed.getJSONArray("aliPayAccounts").add(mine);
                }
                for (String f : new String[]{"userName", "accountName", "identityCard", "bindphone", "type"}) mine.put(f, q.get(f));
                return o("state", "200");
            }
            // ---- clan association, accumulated money and cash-out (cn_xc_chat, cn_xc_user, cn_xc_mall) ----
            case "getAssociation.do": case "getConsumeHistory.do": case "getCashOut.do": case "isMember.do":
            case "orderBill.do": case "checkIfCashOut.do": case "cashOut.do": case "cashOutHistory.do":
            case "checkUpQrCode.do": case "verifyCashOutPassword.do": case "uploadQrCode.do":
                return association(name, q, me, base);
            // ---- worship: people, oblations, orations, music, records (cn_xc_genealogy, cn_xc_mall, cn_xc_player) ----
            case "defaultWorshipPeople.do": case "oblationType.do": case "oblationDetails.do": case "oblationScreenData.do":
            case "orationPrice.do": case "musicList.do": case "gifMusic.do": case "saveBuyRecord.do": case "buyOration.do":
            case "changeOration.do": case "worshipRecord.do": case "myWorshipRecord.do": case "worshipDetailRecord.do":
            case "isHaveUser.do":
                return worship(name, q, me, base);
            default:
                return null;
        }
    }

    // ---- worship ----
    // The people worshipped are a clan's dead members. Oblations, oration word counts and music
    // are sold through the pay page, which cannot take money here: its orders stay unpaid (seed
    // "payOrders"), and a purchase is saved only against a paid order of that user for that item. A bought oration (seed "orations") may be rewritten within its word count.
    private Object worship(String name, Map<String, String> q, JSONObject me, String base) {
        switch (name) {
            case "defaultWorshipPeople.do": {
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("clanMembers")) {
                    JSONObject m = (JSONObject) x;
                    if (m.getBooleanValue("dead") && m.getString("clanId").equals(q.get("clanId"))
                            && (empty(q.get("name")) || m.getString("name").contains(q.get("name")))) {
                        list.add(o("id", m.getIntValue("id")).fluentPut("customerId", m.getIntValue("customerId"))
                                .fluentPut("name", m.getString("name")).fluentPut("photo", m.getString("photo")));
                    }
                }
                return list.isEmpty() ? o("state", -1) : o("state", 1).fluentPut("result", list);
            }
            case "oblationType.do":
                return o("data", seed.getJSONArray("oblationTypes"));
            case "oblationDetails.do": case "oblationScreenData.do": {
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("oblations")) {
                    JSONObject ob = (JSONObject) x;
                    double price = ob.getDoubleValue("sacrificePrice");
                    if (ob.getString("typeId").equals(q.get("typeId")) && (name.equals("oblationDetails.do")
                            || price >= intOf(q.get("minPrice")) && price <= intOf(q.get("maxPrice")))) {
                        list.add(o("sacrificeId", ob.getIntValue("sacrificeId")).fluentPut("sacrificeName", ob.getString("sacrificeName"))
                                .fluentPut("sacrificePrice", ob.getString("sacrificePrice"))
                                .fluentPut("sacrificePhoto", file(ob.getString("photo"), base))
                                .fluentPut("sacrificePlay", file(ob.getString("play"), base)));
                    }
                }
                return o("data", list);
            }
            case "orationPrice.do":
                return o("data", seed.getJSONArray("orationPrices"));
            case "musicList.do": {
                JSONArray list = new JSONArray();
                for (Object x : seed.getJSONArray("musics")) {
                    JSONObject m = (JSONObject) x;
                    list.add(o("id", m.getIntValue("id")).fluentPut("musicName", m.getString("musicName"))
                            .fluentPut("singer", m.getString("singer")).fluentPut("musicPrice", m.getString("musicPrice"))
                            .fluentPut("musicPhoto", file(m.getString("photo"), base)).fluentPut("musicPlayPath", file(m.getString("file"), base)));
                }
                return o("data", list);
            }
            case "gifMusic.do": {
                JSONObject ob = find(seed.getJSONArray("oblations"), "sacrificeId", q.get("sacrificeId"));
                return ob == null ? o("state", 0) : o("sacrificeMusic", file(ob.getString("music"), base));
            }
            case "saveBuyRecord.do": case "buyOration.do": {
                if (me == null) return o("state", -1);
                // only against an order the pay page reports paid for this user and this item
                JSONObject tier = find(seed.getJSONArray("orationPrices"), "funeralOrationCount", q.get("charNumber"));
                String item = name.equals("saveBuyRecord.do") ? q.get("oblationId") : tier == null ? null : tier.getString("funeralOrationId");
                boolean paid = false;
                for (Object x : seed.getJSONArray("payOrders")) {
                    JSONObject order = (JSONObject) x;
                    paid |= order.getBooleanValue("paid") && order.getIntValue("userId") == me.getIntValue("id") && order.getString("item").equals(item);
                }
                if (!paid) return o("state", 0);
                if (name.equals("buyOration.do")) {
                    seed.getJSONArray("orations").add(o("userId", me.getIntValue("id")).fluentPut("detailId", intOf(q.get("detailId")))
                            .fluentPut("count", intOf(q.get("charNumber"))).fluentPut("content", q.get("content")));
                    return o("state", 1);
                }
                JSONObject person = byId(seed.getJSONArray("clanMembers"), q.get("detailId"));
                int id = nextId++;
                seed.getJSONArray("worshipRecords").add(o("id", id).fluentPut("detailId", intOf(q.get("detailId")))
                        .fluentPut("detailName", person == null ? "" : person.getString("name")).fluentPut("userId", me.getIntValue("id"))
                        .fluentPut("time", today()).fluentPut("items", new JSONArray().fluentAdd(o("oblationId", q.get("oblationId"))
                                .fluentPut("name", q.get("name")).fluentPut("price", q.get("price")).fluentPut("time", today()))));
                return o("state", 1).fluentPut("worshipId", id);
            }
            case "changeOration.do": {
                if (me == null) return o("state", -1);
                for (Object x : seed.getJSONArray("orations")) {
                    JSONObject ora = (JSONObject) x;
                    if (ora.getIntValue("userId") == me.getIntValue("id") && ora.getIntValue("detailId") == intOf(q.get("detailId"))
                            && !empty(q.get("content")) && q.get("content").length() <= ora.getIntValue("count")) {
                        ora.put("content", q.get("content"));
                        return o("state", 1);
                    }
                }
                return o("state", 0);
            }
            case "worshipRecord.do": case "myWorshipRecord.do": {
                if (name.equals("myWorshipRecord.do") && me == null) return o("state", -2);
                JSONArray all = new JSONArray();
                for (Object x : seed.getJSONArray("worshipRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (name.equals("worshipRecord.do") ? r.getString("detailId").equals(q.get("detailId"))
                            : r.getIntValue("userId") == me.getIntValue("id")) {
                        all.add(o("id", r.getIntValue("id")).fluentPut("detailName", r.getString("detailName"))
                                .fluentPut("userName", userName(r.getString("userId"))).fluentPut("time", r.getString("time")));
                    }
                }
                JSONArray page = slice(all, q);
                return page.isEmpty() ? o("state", 0) : o("state", 1).fluentPut("result", page);
            }
            case "worshipDetailRecord.do": {
                JSONObject r = byId(seed.getJSONArray("worshipRecords"), q.get("worshipId"));
                JSONArray page = r == null ? new JSONArray() : slice(r.getJSONArray("items"), q);
                return page.isEmpty() ? o("state", 0) : o("state", 1).fluentPut("result", page);
            }
            case "isHaveUser.do":
                // a projection device is connected when the user has a terminal
                return o("state", find(seed.getJSONArray("terminals"), "userId", q.get("redis_id")) != null ? 1 : 0);
            default:
                return null;
        }
    }

    // ---- clan association, accumulated money and cash-out, spread ----
    // Users brought in by others (seed "referrals") earn their uplines, three levels up, a share
    // (seed "rebateRates") of what they buy (seed "consumptions"). This month's shares wait; earlier
    // ones can be cashed out once a month by a member with a payee QR code and a cash-out password.
    // Nothing is paid: a cash-out is only recorded, as under review.

    private static final int ALL = 0, THIS_MONTH = 1, WITHDRAWABLE = 2;

    private Object association(String name, Map<String, String> q, JSONObject me, String base) {
        JSONArray referrals = seed.getJSONArray("referrals");
        JSONObject infos = seed.getJSONObject("cashOutInfo");
        JSONObject u = byId(users, first(q, "userId", "customerId", "id"));
        int id = u == null ? 0 : u.getIntValue("id");
        JSONObject info = infos.getJSONObject(String.valueOf(id));
        boolean member = seed.getJSONArray("members").contains(id);
        switch (name) {
            case "getAssociation.do": {
                if (u == null) return null;
                JSONObject r = o("userId", id).fluentPut("userName", u.getString("name"))
                        .fluentPut("resultMoney", rebates(id, 0, THIS_MONTH)).fluentPut("isOkMoney", rebates(id, 0, WITHDRAWABLE));
                String[] keys = {"oneUsers", "twoUsers", "threeUsers"};
                List<List<JSONObject>> levels = levels(id);
                for (int i = 0; i < 3; i++) {
                    JSONArray list = new JSONArray();
                    for (JSONObject ref : levels.get(i)) list.add(relative(id, ref, ALL, base).fluentPut("goodsDetails", new JSONArray()));
                    r.put(keys[i], list);
                }
                return r;
            }
            case "getConsumeHistory.do": {
                JSONObject x = byId(users, q.get("clickUserId"));
                // Only the users one brought in, to three levels, can be looked at.
                if (u == null || x == null || level(id, x.getIntValue("id")) == 0) return null;
                int xid = x.getIntValue("id");
                JSONObject ref = find(referrals, "userId", String.valueOf(xid));
                JSONObject top = byId(users, ref.getString("topUserId"));
                JSONArray goods = new JSONArray();
                for (Object o : seed.getJSONArray("consumptions")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getIntValue("userId") != xid) continue;
                    int months = c.getIntValue("monthsAgo");
                    int status = cashed(c, id) ? 3 : months == 0 ? 2 : 1;
                    goods.add(o("consumeDate", monthTime(months)).fluentPut("goodsName", c.getString("goodsName"))
                            .fluentPut("percentage", Math.round(rebate(id, c) * 100) / 100.0).fluentPut("status", status));
                }
                JSONArray lower = new JSONArray();
                if (Boolean.parseBoolean(q.get("flag"))) {
                    for (JSONObject r : levels(xid).get(0)) {
                        JSONObject n = byId(users, r.getString("userId"));
                        lower.add(o("imgUrl", photo(n, base)).fluentPut("countMoney", rebates(id, n.getIntValue("id"), ALL))
                                .fluentPut("date", monthTime(r.getIntValue("monthsAgo"))).fluentPut("topUserName", x.getString("name"))
                                .fluentPut("userId", n.getIntValue("id")).fluentPut("userName", n.getString("name")));
                    }
                }
                return o("clickUserId", xid).fluentPut("clickUserName", x.getString("name"))
                        .fluentPut("relevanceDate", monthTime(ref.getIntValue("monthsAgo"))).fluentPut("topUserName", top.getString("name"))
                        .fluentPut("topuserId", top.getIntValue("id")).fluentPut("threeGoodsDetails", goods).fluentPut("lowerLevelUser", lower);
            }
            case "getCashOut.do": {
                if (u == null) return null;
                int mode = Boolean.parseBoolean(q.get("flag")) ? WITHDRAWABLE : THIS_MONTH;
                JSONArray rows = new JSONArray();
                for (List<JSONObject> level : levels(id)) {
                    for (JSONObject ref : level) {
                        JSONObject row = relative(id, ref, mode, base);
                        if (row.getDoubleValue("countMoney") > 0) rows.add(row);
                    }
                }
                // This month's task: bring in one new user.
                boolean task = false;
                for (Object o : referrals) {
                    task |= ((JSONObject) o).getIntValue("topUserId") == id && ((JSONObject) o).getIntValue("monthsAgo") == 0;
                }
                return o("isOkMoney", rebates(id, 0, mode)).fluentPut("lowerLevelUser", rows).fluentPut("isOk", task)
                        .fluentPut("withdrawDeposit", member).fluentPut("explain", member ? "" : "成为族谱会员后才能提现");
            }
            case "isMember.do":
                return u == null ? o("state", "-1") : o("userType", member ? "0" : "1");
            case "orderBill.do": {
                JSONArray bills = new JSONArray();
                int month = 0;
                int sum = 0;
                String now = new SimpleDateFormat("yyyy-MM").format(new Date());
                for (Object o : seed.getJSONArray("memberBills")) {
                    JSONObject b = (JSONObject) o;
                    if (!b.getString("userId").equals(q.get("userId"))) continue;
                    bills.add(o("grantTime", b.getString("grantTime")).fluentPut("revenueType", b.getString("revenueType"))
                            .fluentPut("sumMoney", b.getIntValue("sumMoney")));
                    sum += b.getIntValue("sumMoney");
                    if (b.getString("grantTime").startsWith(now)) month += b.getIntValue("sumMoney");
                }
                return bills.isEmpty() ? o("state", "0") : o("state", "1").fluentPut("countMoney", month)
                        .fluentPut("sumMoney", sum).fluentPut("date", bills);
            }
            case "checkIfCashOut.do":
                return o("result", u != null && cashOutThisMonth(id) == null ? "success" : "fail");
            case "cashOut.do": {
                double money = rebates(id, 0, WITHDRAWABLE);
                // The password must have been checked just before, once per request.
                boolean ok = verified.remove("cashOut:" + id) && member && info != null && cashOutThisMonth(id) == null
                        && money > 0 && Math.abs(money - Double.parseDouble(q.get("money"))) < 0.005;
                if (!ok) return o("result", "fail");
                for (Object o : seed.getJSONArray("consumptions")) {
                    JSONObject c = (JSONObject) o;
                    if (c.getIntValue("monthsAgo") > 0 && !cashed(c, id) && rebate(id, c) > 0) {
                        if (c.getJSONArray("cashedBy") == null) c.put("cashedBy", new JSONArray());
                        c.getJSONArray("cashedBy").add(id);
                    }
                }
                seed.getJSONArray("cashOuts").add(o("userId", id).fluentPut("clanId", q.get("clanId")).fluentPut("money", money)
                        .fluentPut("date", System.currentTimeMillis()).fluentPut("state", "审核中"));
                return o("result", "success");
            }
            case "cashOutHistory.do": {
                JSONArray list = new JSONArray();
                for (Object o : seed.getJSONArray("cashOuts")) {
                    if (u != null && ((JSONObject) o).getIntValue("userId") == id) list.add(0, o);
                }
                return o("state", "1").fluentPut("list", list);
            }
            case "checkUpQrCode.do":
                if (u == null) return o("state", "-1");
                return info == null ? o("state", "0") : o("state", "1").fluentPut("result",
                        o("qrCode", info.getString("qrCode")).fluentPut("realName", info.getString("realName")));
            case "verifyCashOutPassword.do": {
                if (me == null || me != u) return o("state", "-1");
                boolean ok = info != null && info.getString("payPassword").equals(q.get("payPassword"));
                if (ok) verified.add("cashOut:" + id);
                return o("state", ok ? "1" : "0");
            }
            case "uploadQrCode.do": {
                if (me == null || me != u) return o("state", "-1");
                String old = q.get("oldPayPassword");
                String password = q.get("payPassword");
                String qrCode = q.get("qrCode");
                if (old != null) {
                    if (info == null || !info.getString("payPassword").equals(old)) return o("state", "0");
                    if (empty(password)) return o("state", "-2");
                    info.put("payPassword", password);
                    return o("state", "1");
                }
                // The first upload sets name, password and code; later the code alone can change.
                boolean first = q.get("realName") != null;
                if (first && info != null) return o("state", "2");
                if (first ? empty(q.get("realName")) || empty(password) : info == null) return o("state", "-2");
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(qrCode);
                } catch (RuntimeException e) {
                    return o("state", "-2");
                }
                if (image.length == 0) return o("state", "-2");
                String path = "qrcode/" + id + "-" + nextId++ + ".png";
                files.put(path, image);
                if (first) infos.put(String.valueOf(id), info = o("realName", q.get("realName")).fluentPut("payPassword", password));
                info.put("qrCode", path);
                return o("state", "1");
            }
            case "showAppActivity": // the promotion the home banner ends with
                return page("XcRoleManager/generalize/" + name, q, base);
            case "showGeneralizeDetail": {
                if (u == null) return o("state", "0");
                JSONObject data = o("userId", String.valueOf(id)).fluentPut("userName", u.getString("name"))
                        .fluentPut("countMoney", String.format("%.2f", rebates(id, 0, ALL)));
                String[] keys = {"oneUsers", "twoUsers", "threeUsers"};
                List<List<JSONObject>> levels = levels(id);
                for (int i = 0; i < 3; i++) {
                    JSONArray list = new JSONArray();
                    for (JSONObject ref : levels.get(i)) {
                        JSONObject row = relative(id, ref, ALL, base);
                        list.add(row.fluentPut("money", String.format("%.2f", row.getDoubleValue("countMoney"))));
                    }
                    data.put(keys[i], list);
                }
                return o("state", "1").fluentPut("data", data);
            }
            case "historyUserRebate": {
                JSONObject x = byId(users, q.get("clickUserId"));
                if (u == null || x == null || level(id, x.getIntValue("id")) == 0) return o("nextList", new JSONArray());
                JSONObject ref = find(referrals, "userId", x.getString("id"));
                JSONObject top = byId(users, ref.getString("topUserId"));
                JSONArray next = new JSONArray();
                for (JSONObject r : levels(x.getIntValue("id")).get(0)) {
                    JSONObject n = byId(users, r.getString("userId"));
                    next.add(o("userId", n.getString("id")).fluentPut("userName", n.getString("name"))
                            .fluentPut("date", monthTime(r.getIntValue("monthsAgo"))).fluentPut("imgUrl", photo(n, base))
                            .fluentPut("money", String.format("%.2f", rebates(id, n.getIntValue("id"), ALL))));
                }
                return o("topuserId", top.getString("id")).fluentPut("topUserName", top.getString("name"))
                        .fluentPut("clickUserId", x.getString("id")).fluentPut("clickUserName", x.getString("name"))
                        .fluentPut("relevanceDate", String.valueOf(monthTime(ref.getIntValue("monthsAgo")))).fluentPut("nextList", next);
            }
            default:
                return null;
        }
    }

    /** One user I brought in (at any of the three levels), with what they earned me in the given months. */
    private JSONObject relative(int me, JSONObject ref, int mode, String base) {
        JSONObject u = byId(users, ref.getString("userId"));
        JSONObject top = byId(users, ref.getString("topUserId"));
        return o("resultUserId", u.getIntValue("id")).fluentPut("userName", u.getString("name")).fluentPut("imgUrl", photo(u, base))
                .fluentPut("relevanceDate", monthTime(ref.getIntValue("monthsAgo"))).fluentPut("topUserId", top.getIntValue("id"))
                .fluentPut("topUserName", top.getString("name")).fluentPut("countMoney", rebates(me, u.getIntValue("id"), mode));
    }

    /** The referrals one, two and three levels below a user. */
    private List<List<JSONObject>> levels(int me) {
        List<List<JSONObject>> levels = new ArrayList<>();
        List<Integer> tops = Collections.singletonList(me);
        for (int i = 0; i < 3; i++) {
            List<JSONObject> level = new ArrayList<>();
            List<Integer> next = new ArrayList<>();
            for (Object x : seed.getJSONArray("referrals")) {
                JSONObject ref = (JSONObject) x;
                if (tops.contains(ref.getIntValue("topUserId"))) {
                    level.add(ref);
                    next.add(ref.getIntValue("userId"));
                }
            }
            levels.add(level);
            tops = next;
        }
        return levels;
    }

    /** 1, 2 or 3 when the user was brought in by me, by one I brought in, or one level further; else 0. */
    private int level(int me, int user) {
        for (int level = 1; level <= 3; level++) {
            JSONObject ref = find(seed.getJSONArray("referrals"), "userId", String.valueOf(user));
            if (ref == null) return 0;
            user = ref.getIntValue("topUserId");
            if (user == me) return level;
        }
        return 0;
    }

    /** My share of one purchase. */
    private double rebate(int me, JSONObject c) {
        int level = level(me, c.getIntValue("userId"));
        return level == 0 ? 0 : c.getDoubleValue("money") * seed.getJSONArray("rebateRates").getDoubleValue(level - 1);
    }

    /** My shares, in fen-rounded yuan, of the purchases of one user (or of all, from 0) in the given months. */
    private double rebates(int me, int from, int mode) {
        double sum = 0;
        for (Object x : seed.getJSONArray("consumptions")) {
            JSONObject c = (JSONObject) x;
            int months = c.getIntValue("monthsAgo");
            if ((from == 0 || c.getIntValue("userId") == from) && (mode == ALL || mode == THIS_MONTH && months == 0
                    || mode == WITHDRAWABLE && months > 0 && !cashed(c, me))) {
                sum += rebate(me, c);
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static boolean cashed(JSONObject consumption, int me) {
        return consumption.getJSONArray("cashedBy") != null && consumption.getJSONArray("cashedBy").contains(me);
    }

    private JSONObject cashOutThisMonth(int me) {
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        for (Object x : seed.getJSONArray("cashOuts")) {
            JSONObject c = (JSONObject) x;
            if (c.getIntValue("userId") == me && month.format(new Date(c.getLongValue("date"))).equals(month.format(new Date()))) return c;
        }
        return null;
    }

    /** The first day, ten o'clock, of the month the given number of months back. */
    private static long monthTime(int monthsAgo) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), 1, 10, 0, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.MONTH, -monthsAgo);
        return c.getTimeInMillis();
    }

    // ---- cemetery services (cn_xc_video, cn_xc_mall) and wallet records (cn_xc_wallet/Record) ----

    /** The three kinds of cemetery space, each with the upload item's field that uses it. */
    private static final String[][] SPACE = {{"textInfo", "text_length"}, {"imgInfo", "img_number"}, {"videoInfo", "video_size"}};

    /**
     * Terminals: a member applies for one (its photos uploaded with it), and a terminal reports each
     * play of what members sent to it. The player closes on an answer with "200" and no "yes":
     * "yes" tells it that more is waiting for this terminal.
     */
    private Object terminal(String name, Map<String, String> q) {
        switch (name) {
            case "addTerminal": {
                String[] photos = empty(q.get("files")) ? new String[0] : q.get("files").split(",");
                if (byId(users, q.get("userId")) == null || empty(q.get("terminalName")) || empty(q.get("principalName"))
                        || empty(q.get("principalPhone")) || empty(q.get("address")) || photos.length == 0
                        || !String.valueOf(q.get("terminalTypeId")).matches("[12]") || !String.valueOf(q.get("terminalClassify")).matches("[12]")) {
                    return o("code", 400).fluentPut("msg", "申请信息不全");
                }
                JSONObject t = o("id", String.valueOf(nextId++)).fluentPut("userId", q.get("userId"));
                for (String f : new String[]{"terminalName", "terminalTypeId", "terminalClassify", "principalName", "principalPhone",
                        "address", "longitude", "latitude", "explain"}) t.put(f, q.get(f));
                t.put("photos", JSONArray.parseArray(JSON.toJSONString(photos)));
                seed.getJSONArray("terminals").add(t);
                return o("code", 200).fluentPut("id", t.getString("id"));
            }
            case "saveInfo": {
                JSONObject play = byId(seed.getJSONArray("plays"), q.get("id"));
                if (play == null || !play.getString("terminalId").equals(q.get("terminalId"))
                        || !play.getString("userId").equals(q.get("userId"))) {
                    return o("code", 404).fluentPut("msg", "没有这条播放记录");
                }
                if (play.getBooleanValue("played")) return o("code", 409).fluentPut("msg", "已播放");
                play.put("played", true);
                play.put("flag", q.get("flag"));
                boolean more = false;
                for (Object x : seed.getJSONArray("plays")) {
                    more |= ((JSONObject) x).getString("terminalId").equals(play.getString("terminalId")) && !((JSONObject) x).getBooleanValue("played");
                }
                return o("code", 200).fluentPut("more", more ? "yes" : "no");
            }
            case "pushInfo": {
                // worship played on this phone (terminal "0"): the oblation's picture and sound, the oration read out
                JSONObject u = byId(users, q.get("customerId"));
                if (u == null) return o("state", "404");
                JSONObject ob = find(seed.getJSONArray("oblations"), "sacrificeId", q.get("sacrificeId"));
                String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                return o("state", "200").fluentPut("id", String.valueOf(nextId++)).fluentPut("terminalId", q.get("terminalId"))
                        .fluentPut("pusheduUerId", u.getString("id")).fluentPut("name", u.getString("name"))
                        .fluentPut("ttsStr", q.get("context")).fluentPut("gifStr", ob == null ? "" : file(ob.getString("play"), base))
                        .fluentPut("voiceStr", ob == null ? "" : file(ob.getString("music"), base));
            }
            default:
                return null;
        }
    }

    private Object cemetery(String name, Map<String, String> q, String base) {
        JSONArray orders = seed.getJSONArray("cemeteryOrders");
        String userId = q.get("userId");
        switch (name) {
            case "findOrderList": // every order of this cemetery, whatever its state
                return slice(orders(orders, "cemeteryId", userId, false, base), q);
            case "seeOrder":
                // one order by its number; else the orders still waiting (playState 0) of a buyer or of a cemetery
                if (!empty(q.get("orderNumber"))) return slice(orders(orders, "orderNumber", q.get("orderNumber"), false, base), q);
                return slice(empty(q.get("buyId")) ? orders(orders, "cemeteryId", userId, true, base)
                        : orders(orders, "buyId", q.get("buyId"), true, base), q);
            case "orderInfo": {
                JSONObject order = find(orders, "orderNumber", q.get("orderNumber"));
                return order == null ? "" : order(order, base);
            }
            case "orderAffirm": {
                // 1 agrees, -1 refuses; only a waiting order is answered
                JSONObject order = find(orders, "orderNumber", q.get("orders"));
                String state = q.get("state");
                if (order == null || !"0".equals(order.getString("playState")) || !("1".equals(state) || "-1".equals(state))) {
                    return o("code", 0);
                }
                order.put("playState", state);
                return o("code", 200);
            }
            case "findSpaceSize":
                return space(userId, base);
            case "findUpLoadFile": { // the user's articles not yet put into the cemetery
                JSONArray list = new JSONArray();
                for (Object x : articles) {
                    JSONObject a = (JSONObject) x;
                    if (a.getString("userId").equals(userId) && !uploaded(userId).contains(a.getIntValue("id"))) list.add(upload(a, base));
                }
                return slice(list, q);
            }
            case "saveUploadInfo": {
                JSONObject left = space(userId, base);
                Set<Integer> picked = new LinkedHashSet<>();
                for (String id : empty(q.get("contributes")) ? new String[0] : q.get("contributes").split(",")) {
                    JSONObject a = byId(articles, id);
                    if (a == null || !a.getString("userId").equals(userId) || uploaded(userId).contains(a.getIntValue("id"))
                            || !picked.add(a.getIntValue("id"))) {
                        return o("code", 0);
                    }
                    JSONObject item = upload(a, base);
                    for (String[] s : SPACE) left.put(s[0], left.getDoubleValue(s[0]) - item.getDoubleValue(s[1]));
                }
                for (String[] s : SPACE) {
                    if (left.getDoubleValue(s[0]) < 0) return o("code", 0);
                }
                if (picked.isEmpty()) return o("code", 0);
                for (int id : picked) seed.getJSONArray("cemeteryUploads").add(o("userId", intOf(userId)).fluentPut("articleId", id));
                return o("code", 200);
            }
            case "findYearAndMonth":
                return o("mapItems", yearMonths(settled(orders, q.get("cemeteryUserId"))));
            case "findConcretenessInfo":
                return o("mapItems", slice(inMonth(settled(orders, q.get("cemeteryUserId")), q.get("time")), q));
            case "findYearAndMonth.do":
                return o("mapItems", yearMonths(walletRecords(q.get("token"))));
            case "findRecord.do":
                return o("mapItems", slice(inMonth(walletRecords(q.get("token")), q.get("time")), q));
            case "findRecordById.do": {
                for (Object x : seed.getJSONArray("walletRecords")) {
                    JSONObject r = (JSONObject) x;
                    if (r.getString("id").equals(q.get("id")) && r.getString("tableType").equals(q.get("tableType"))) return record(r);
                }
                return "";
            }
            default:
                return null;
        }
    }

    /** Orders whose field holds this value, newest first, only the waiting ones when asked. */
    private JSONArray orders(JSONArray orders, String field, String value, boolean waiting, String base) {
        JSONArray list = new JSONArray();
        for (Object x : orders) {
            JSONObject order = (JSONObject) x;
            if (order.getString(field).equals(value) && (!waiting || "0".equals(order.getString("playState")))) list.add(order(order, base));
        }
        list.sort((a, b) -> ((JSONObject) b).getString("orderTime").compareTo(((JSONObject) a).getString("orderTime")));
        return list;
    }

    private JSONObject order(JSONObject order, String base) {
        JSONObject buyer = byId(users, order.getString("buyId"));
        JSONObject out = (JSONObject) order.clone();
        out.remove("cemeteryId");
        out.remove("buyId");
        return out.fluentPut("goodsImage", file(order.getString("goodsImage"), base))
                .fluentPut("userCode", buyer == null ? "" : buyer.getString("userCode"));
    }

    /** A cemetery's settled orders (done or refused) as its income records. */
    private static JSONArray settled(JSONArray orders, String cemeteryId) {
        JSONArray list = new JSONArray();
        for (Object x : orders) {
            JSONObject order = (JSONObject) x;
            if (order.getString("cemeteryId").equals(cemeteryId) && !"0".equals(order.getString("playState"))) {
                list.add(o("id", order.getString("orderNumber")).fluentPut("orders", order.getString("orderNumber"))
                        .fluentPut("description", order.getString("goodsName")).fluentPut("moneys", order.getString("orderPrice"))
                        .fluentPut("state", "1".equals(order.getString("playState")) ? "1" : "0")
                        .fluentPut("time", order.getString("orderTime")).fluentPut("type", "2").fluentPut("tableType", "1"));
            }
        }
        list.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return list;
    }

    /**
     * The wallet: balance, security password, cash-out requests and top-ups. No money moves: a cash-out
     * is a request held (its amount taken off the balance) that one right security password allows,
     * and a top-up page ends unpaid, so no top-up is ever credited.
     */
    private Object wallet(String name, Map<String, String> q) {
        JSONObject me = tokenUser(q.get("token"));
        JSONObject w = me == null ? null : find(seed.getJSONArray("wallets"), "userId", me.getString("id"));
        if (me != null && w == null) {
            w = o("userId", me.getIntValue("id")).fluentPut("surplus", "0.00");
            seed.getJSONArray("wallets").add(w);
        }
        switch (name) {
            case "findUserInfo.do":
                return w == null ? o("state", 0) : o("state", 1).fluentPut("info", o("surplus", w.getString("surplus")).fluentPut("vaild", true));
            case "getSecurity.do":
                return o("state", w != null && w.containsKey("password") ? "200" : "500");
            case "setSecurity.do": case "updatePassword.do": {
                // a phone the user was just sent a code for; a password is set once, then updated
                String phone = q.get("phone");
                boolean ok = w != null && phone != null && codes.containsKey(phone) && !empty(q.get("password"))
                        && (name.equals("updatePassword.do") || !w.containsKey("password"));
                if (!ok) return o("state", "500");
                codes.remove(phone);
                w.fluentPut("phone", phone).put("password", q.get("password"));
                return o("state", "200");
            }
            case "comparisonPassword.do": {
                boolean ok = w != null && w.containsKey("password") && w.getString("password").equals(q.get("password"));
                if (w != null) w.put("allowed", ok);
                return o("state", ok ? "200" : "500");
            }
            case "depositOrder.do": {
                JSONObject account = byId(seed.getJSONArray("aliPayAccounts"), q.get("aliPayAccountId"));
                java.math.BigDecimal amount, surplus;
                try {
                    amount = new java.math.BigDecimal(q.get("amount")).setScale(2, java.math.RoundingMode.DOWN);
                    surplus = new java.math.BigDecimal(w.getString("surplus"));
                } catch (RuntimeException e) {
                    return o("state", -1);
                }
                if (!w.getBooleanValue("allowed") || account == null || account.getIntValue("userId") != me.getIntValue("id")
                        || amount.compareTo(java.math.BigDecimal.TEN) < 0 || amount.compareTo(new java.math.BigDecimal(50000)) > 0
                        || amount.compareTo(surplus) > 0) {
                    return o("state", -1);
                }
                w.put("allowed", false);
                w.put("surplus", surplus.subtract(amount).toPlainString());
                String order = "W" + System.currentTimeMillis();
                seed.getJSONArray("walletRecords").add(o("id", String.valueOf(nextId++)).fluentPut("userId", me.getIntValue("id"))
                        .fluentPut("tableType", "2").fluentPut("type", "1").fluentPut("paytype", "1").fluentPut("state", "0")
                        .fluentPut("moneys", amount.toPlainString()).fluentPut("description", q.get("goodsname"))
                        .fluentPut("orders", order).fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
                return o("state", 200).fluentPut("orders", order);
            }
            case "topUp.do": // the payment hand-off: nothing can be paid here; webBack() answers 103, not paid
                return new Html("充值未完成", "<p>无法在此支付：充值 " + esc(q.get("money")) + " 元未支付。</p>"
                        + "<script>function webBack(){return \"103\";}</script>");
            case "addSurplus.do":
                return o("state", false);
            default:
                return null;
        }
    }

    /** The wallet records of the token's user, newest first; none without a user. */
    private JSONArray walletRecords(String token) {
        JSONObject me = tokenUser(token);
        JSONArray list = new JSONArray();
        for (Object x : seed.getJSONArray("walletRecords")) {
            if (me != null && ((JSONObject) x).getIntValue("userId") == me.getIntValue("id")) list.add(record((JSONObject) x));
        }
        list.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return list;
    }

    private static JSONObject record(JSONObject r) {
        JSONObject out = (JSONObject) r.clone();
        out.remove("userId");
        return out;
    }

    /** Years, newest first, each with its months ("3" for March) as the records' times hold them. */
    private static JSONArray yearMonths(JSONArray records) {
        Map<String, Set<String>> years = new LinkedHashMap<>();
        for (Object x : records) {
            String time = ((JSONObject) x).getString("time");
            years.computeIfAbsent(time.substring(0, 4), y -> new LinkedHashSet<>()).add(String.valueOf(intOf(time.substring(5, 7))));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Set<String>> y : years.entrySet()) list.add(o("year", y.getKey()).fluentPut("month", y.getValue()));
        return list;
    }

    /** The records of one month, asked as "2019-3". */
    private static JSONArray inMonth(JSONArray records, String yearMonth) {
        JSONArray list = new JSONArray();
        String[] ym = (yearMonth == null ? "" : yearMonth).split("-");
        for (Object x : records) {
            String time = ((JSONObject) x).getString("time");
            if (ym.length == 2 && time.startsWith(ym[0] + "-") && intOf(time.substring(5, 7)) == intOf(ym[1])) list.add(x);
        }
        return list;
    }

    /** One page as pageIndex and pageSize ask; every row when no size is given. */
    private static JSONArray slice(JSONArray all, Map<String, String> q) {
        int size = intOf(q.get("pageSize")) > 0 ? intOf(q.get("pageSize")) : all.size();
        int from = Math.min(all.size(), Math.max(0, intOf(q.get("pageIndex")) - 1) * size);
        return new JSONArray(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** An article as the cemetery's upload list shows it, with the space it takes. */
    private static JSONObject upload(JSONObject a, String base) {
        JSONArray paths = new JSONArray();
        int images = 0;
        for (Object img : a.getJSONArray("imgs")) {
            paths.add(file((String) img, base));
            if (!empty((String) img)) images++;
        }
        return o("news_contribute_id", a.getIntValue("id")).fluentPut("news_id", a.getIntValue("id"))
                .fluentPut("title", a.getString("subject")).fluentPut("content", a.getString("content"))
                .fluentPut("text_length", a.getString("content").length()).fluentPut("img_number", images)
                .fluentPut("video_size", 0).fluentPut("img_path", paths);
    }

    private Set<Integer> uploaded(String userId) {
        Set<Integer> ids = new HashSet<>();
        for (Object x : seed.getJSONArray("cemeteryUploads")) {
            if (((JSONObject) x).getString("userId").equals(userId)) ids.add(((JSONObject) x).getIntValue("articleId"));
        }
        return ids;
    }

    /** The space a user has left: the seeded size less what the user's uploads take. */
    private JSONObject space(String userId, String base) {
        JSONObject left = (JSONObject) seed.getJSONObject("cemeterySpace").clone();
        for (int id : uploaded(userId)) {
            JSONObject item = upload(byId(articles, String.valueOf(id)), base);
            for (String[] s : SPACE) left.put(s[0], left.getDoubleValue(s[0]) - item.getDoubleValue(s[1]));
        }
        return left;
    }

    // ---- web pages ----

    private Object page(String path, Map<String, String> q, String base) {
        String title = seed.getJSONObject("pages").getString(path);
        StringBuilder body = new StringBuilder();
        if (path.equals("web/news")) {
            JSONObject a = byId(articles, q.get("id"));
            if (a == null) return null;
            title = a.getString("subject");
            JSONObject author = byId(users, a.getString("userId"));
            body.append("<p>").append(esc(author == null ? "" : author.getString("name"))).append(" ")
                    .append(esc(a.getString("date"))).append("</p><p>").append(esc(a.getString("content"))).append("</p>");
        }
        if (title == null) title = path;
        JSONObject me = tokenUser(q.get("token"));
        if (me != null) body.append("<p>当前用户：").append(esc(me.getString("name"))).append("</p>");
        JSONObject clan = byId(seed.getJSONArray("clans"), first(q, "clanId", "clan_id"));
        if (clan != null) body.append("<p>宗族：").append(esc(clan.getString("name"))).append("</p>");
        body.append("<dl>");
        for (Map.Entry<String, String> e : new TreeMap<>(q).entrySet()) {
            body.append("<dt>").append(esc(e.getKey())).append("</dt><dd>").append(esc(e.getValue())).append("</dd>");
        }
        return new Html(title, body.append("</dl>").toString());
    }

    /** The feedback page: a form posting back here, and the user's earlier feedback; an empty message is refused. */
    private Html feedback(Map<String, String> q) {
        JSONObject me = tokenUser(q.get("token"));
        if (me == null) return new Html("我的建议", "<p>请先登录</p>");
        StringBuilder body = new StringBuilder();
        if (q.containsKey("content")) {
            if (q.get("content").trim().isEmpty()) {
                body.append("<p>请填写建议内容</p>");
            } else {
                feedbacks.add(o("userId", me.getIntValue("id")).fluentPut("title", q.get("title")).fluentPut("content", q.get("content")));
                body.append("<p>提交成功，谢谢您的建议</p>");
            }
        }
        body.append("<form method=\"post\" action=\"feedback\"><input type=\"hidden\" name=\"token\" value=\"")
                .append(esc(q.get("token"))).append("\"><p><input name=\"title\" placeholder=\"标题\"></p>")
                .append("<p><textarea name=\"content\" placeholder=\"建议内容\"></textarea></p><p><button>提交</button></p></form><ul>");
        for (Object x : feedbacks) {
            JSONObject f = (JSONObject) x;
            if (f.getIntValue("userId") == me.getIntValue("id")) {
                body.append("<li>").append(esc(f.getString("title"))).append("：").append(esc(f.getString("content"))).append("</li>");
            }
        }
        return new Html("我的建议", body.append("</ul>").toString());
    }

    // ---- helpers ----

    private Object articlePage(String userId, Map<String, String> q, String base) {
        int page = Math.max(1, intOf(q.get("pageIndex")));
        JSONArray mine = new JSONArray();
        for (int i = articles.size() - 1; i >= 0; i--) {
            JSONObject a = articles.getJSONObject(i);
            if (a.getString("userId").equals(userId)) {
                JSONArray imgs = new JSONArray();
                for (Object img : a.getJSONArray("imgs")) imgs.add(file((String) img, base));
                String url = base + "web/news?id=" + a.getIntValue("id");
                mine.add(o("id", a.getIntValue("id")).fluentPut("subject", a.getString("subject"))
                        .fluentPut("description", a.getString("description")).fluentPut("style", a.getIntValue("style"))
                        .fluentPut("imgs", imgs).fluentPut("date", a.getString("date")).fluentPut("state", a.getString("state"))
                        .fluentPut("url", url).fluentPut("newsUrl", url + "&share=true"));
            }
        }
        List<Object> slice = page(mine, page);
        // Past the last page the body is empty, which the list reads as "no more".
        return slice.isEmpty() && page > 1 ? "" : o("result", slice);
    }

    /** A published article as a news list row (HomeNews.ResultBean). */
    private static JSONObject newsItem(JSONObject a, String base) {
        JSONArray imgs = new JSONArray();
        for (Object img : a.getJSONArray("imgs")) imgs.add(file((String) img, base));
        return o("subject", a.getString("subject")).fluentPut("description", a.getString("description"))
                .fluentPut("style", a.getIntValue("style")).fluentPut("imgs", imgs).fluentPut("date", a.getString("date"))
                .fluentPut("url", base + "web/news?id=" + a.getIntValue("id"));
    }

    /** Published articles dated startTime..endTime (inclusive) in city_id ("0": all), by field descending when given. */
    private List<JSONObject> ranked(Map<String, String> q, String field) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        List<JSONObject> list = new ArrayList<>();
        try {
            Date from = f.parse(q.get("startTime")), to = f.parse(q.get("endTime"));
            for (Object x : articles) {
                JSONObject a = (JSONObject) x;
                Date d = f.parse(a.getString("date"));
                if ("已发布".equals(a.getString("state")) && !d.before(from) && !d.after(to)
                        && ("0".equals(q.get("city_id")) || String.valueOf(q.get("city_id")).equals(a.getString("cityId")))) {
                    list.add(a);
                }
            }
        } catch (java.text.ParseException | NullPointerException e) {
            return list;
        }
        if (field != null) list.sort((x, y) -> y.getIntValue(field) - x.getIntValue(field));
        return list;
    }

    private static List<Object> page(JSONArray all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    /** Donors of one board with their summed amounts, in order of first gift. */
    private List<JSONObject> donors(JSONObject board) {
        Map<Integer, JSONObject> sum = new LinkedHashMap<>();
        for (Object x : donations) {
            JSONObject d = (JSONObject) x;
            if (d.getIntValue("boardId") != board.getIntValue("id")) continue;
            JSONObject s = sum.get(d.getIntValue("customerId"));
            if (s == null) {
                sum.put(d.getIntValue("customerId"), donor(d.getString("name"), d.getDoubleValue("money"),
                        byId(users, d.getString("customerId"))));
            } else {
                s.put("totalAmount", s.getDoubleValue("totalAmount") + d.getDoubleValue("money"));
            }
        }
        return new ArrayList<>(sum.values());
    }

    /** Donors of a board within the rule's distance of the rule's place. */
    private JSONArray near(JSONObject board, JSONObject rule) {
        double km = Double.parseDouble(rule.getString("distance"));
        double lat = Double.parseDouble(rule.getString("latitude"));
        double lng = Double.parseDouble(rule.getString("longitude"));
        JSONArray near = new JSONArray();
        for (JSONObject d : donors(board)) {
            JSONObject u = byId(users, d.getString("customerId"));
            if (u.containsKey("latitude") && distanceKm(lat, lng, u.getDoubleValue("latitude"), u.getDoubleValue("longitude")) <= km) {
                near.add(d);
            }
        }
        return near;
    }

    private static boolean cashier(JSONObject board, JSONObject user) {
        JSONArray cashiers = board.getJSONArray("cashiers");
        return cashiers != null && cashiers.contains(user.getIntValue("id"));
    }

    private static String amount(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** "2019-5-9" as "2019-05-09", so dates compare as text; anything else throws. */
    private static String day(String date) {
        String[] p = date.split("-");
        return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** A merit board's page in a cast: its picture, ranking, latest donors, donors by place and nearby. */
    private static Html board(JSONObject list, int top, boolean descTop, boolean descAddress, boolean descLatest, boolean nearby) {
        JSONObject info = list.getJSONObject("gdxInfoMap");
        String remarks = info.getString("remarks");
        StringBuilder s = new StringBuilder();
        if (!empty(info.getString("image"))) s.append("<img src=\"../").append(esc(info.getString("image"))).append("\">");
        donorList(s, "排名", list.getJSONArray("topList"), top > 0 ? top : 10, descTop ? remarks : null);
        donorList(s, "最新上榜", list.getJSONArray("latelyList"), Integer.MAX_VALUE, descLatest ? remarks : null);
        JSONArray cities = list.getJSONArray("cityList");
        for (int i = 0; cities != null && i < cities.size(); i++) {
            donorList(s, cities.getJSONObject(i).getString("address"), cities.getJSONObject(i).getJSONArray("value"), Integer.MAX_VALUE,
                    descAddress ? remarks : null);
        }
        if (nearby) donorList(s, "附近", list.getJSONArray("nearbyList"), Integer.MAX_VALUE, null);
        return new Html(info.getString("propertyName"), s.toString());
    }

    private static void donorList(StringBuilder s, String title, JSONArray list, int max, String desc) {
        s.append("<h2>").append(esc(title)).append("</h2>");
        if (desc != null) s.append("<p>").append(esc(desc)).append("</p>");
        s.append("<ol>");
        for (int i = 0; list != null && i < Math.min(max, list.size()); i++) {
            JSONObject d = list.getJSONObject(i);
            s.append("<li>");
            if (!empty(d.getString("photoPath"))) s.append("<img src=\"../").append(esc(d.getString("photoPath"))).append("\">");
            s.append(esc(d.getString("donateName"))).append(" ¥").append(amount(d.getDoubleValue("totalAmount"))).append("</li>");
        }
        s.append("</ol>");
    }

    private static JSONObject donor(String name, double amount, JSONObject user) {
        return o("customerId", user.getIntValue("id")).fluentPut("donateName", name)
                .fluentPut("totalAmount", amount).fluentPut("photoPath", user.getString("photoPath"));
    }

    /**
     * Surname stores: types, lists near a point (by distance or popularity, by type or by keyword),
     * one user's stores, one store's details, and a new store with up to nine Base64 pictures.
     * Lists answer state false when nothing matches, as the screens show their empty view then.
     */
    private Object stores(String name, Map<String, String> q) {
        JSONArray all = seed.getJSONArray("stores");
        JSONArray types = seed.getJSONArray("storeTypes");
        if (name.equals("storeType.do")) return o("state", !types.isEmpty()).fluentPut("result", types);
        if (name.equals("storeDetails.do")) {
            JSONObject s = byId(all, q.get("id"));
            if (s == null) return o("state", false);
            JSONArray images = new JSONArray();
            for (Object img : s.getJSONArray("images")) images.add(o("img", img));
            return o("state", true).fluentPut("store_name", s.get("store_name")).fluentPut("store_type_id", s.get("store_type_id"))
                    .fluentPut("describes", s.get("describes")).fluentPut("contacts", s.get("contacts"))
                    .fluentPut("contact_phone", s.get("contact_phone")).fluentPut("address", s.get("address"))
                    .fluentPut("latitude", s.get("lat")).fluentPut("longitude", s.get("lng"))
                    .fluentPut("linkTitle", s.get("linkTitle")).fluentPut("shopLink", s.get("shopLink")).fluentPut("imageList", images);
        }
        if (name.equals("uploadStoreInfo.do")) {
            JSONObject owner = byId(users, first(q, "customerId", "token"));
            JSONObject type = byId(types, q.get("store_type_id"));
            String[] required = {"store_name", "contacts", "contact_phone", "address"};
            boolean ok = owner != null && type != null && byId(seed.getJSONArray("clans"), q.get("clan_id")) != null;
            for (String field : required) ok &= !empty(q.get(field)) && !q.get(field).trim().isEmpty();
            if (!ok) return o("state", false);
            int id = nextId++;
            JSONArray images = new JSONArray();
            String[] pictures = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};
            for (String n : pictures) {
                if (empty(q.get("picture_" + n))) continue;
                String file = "store/" + id + "_" + (images.size() + 1) + ".jpg";
                files.put(file, Base64.getDecoder().decode(q.get("picture_" + n)));
                images.add(file);
            }
            all.add(new JSONObject().fluentPut("id", id).fluentPut("clanId", q.get("clan_id"))
                    .fluentPut("customerId", owner.getIntValue("id")).fluentPut("store_name", q.get("store_name"))
                    .fluentPut("store_type_id", type.getIntValue("id")).fluentPut("contacts", q.get("contacts"))
                    .fluentPut("contact_phone", q.get("contact_phone")).fluentPut("address", q.get("address"))
                    .fluentPut("lat", Double.parseDouble(q.get("lat"))).fluentPut("lng", Double.parseDouble(q.get("lon")))
                    .fluentPut("describes", q.get("describe")).fluentPut("activity", "").fluentPut("identifying", "2")
                    .fluentPut("hits", 0).fluentPut("images", images).fluentPut("linkTitle", q.get("linkTitle"))
                    .fluentPut("shopLink", q.get("shopLink")));
            return o("state", true).fluentPut("result", id);
        }
        boolean mine = name.equals("clanMapById.do");
        String keyword = q.get("storeType");
        double lat = mine ? 0 : Double.parseDouble(q.get("lat")), lng = mine ? 0 : Double.parseDouble(q.get("lng"));
        double km = mine ? 0 : Double.parseDouble(q.get("distance"));
        List<JSONObject> found = new ArrayList<>();
        for (Object o : all) {
            JSONObject s = (JSONObject) o;
            String typeName = byId(types, s.getString("store_type_id")).getString("name");
            if (!s.getString("clanId").equals(q.get("clan_id"))) continue;
            if (mine ? s.getIntValue("customerId") != intOf(q.get("customerId"))
                    : distanceKm(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")) > km) continue;
            if (name.equals("xingshiStoreList.do") && keyword != null && !keyword.equals(typeName)) continue;
            if (name.equals("xingshiStoreListSearch.do") && !(s.getString("store_name") + typeName + s.getString("describes")).contains(keyword)) continue;
            JSONArray images = s.getJSONArray("images");
            found.add(new JSONObject().fluentPut("id", s.get("id")).fluentPut("store_name", s.get("store_name"))
                    .fluentPut("typeName", typeName).fluentPut("address", s.get("address")).fluentPut("activity", s.get("activity"))
                    .fluentPut("img", images.isEmpty() ? "" : images.get(0)).fluentPut("defaultImg", "store/1.png")
                    .fluentPut("identifying", s.get("identifying")).fluentPut("lat", s.get("lat")).fluentPut("lng", s.get("lng"))
                    .fluentPut("distance", distanceKm(lat, lng, s.getDoubleValue("lat"), s.getDoubleValue("lng")))
                    .fluentPut("hits", s.get("hits")));
        }
        // desc 2: most visited first; otherwise nearest first
        final boolean popular = "2".equals(q.get("desc"));
        Collections.sort(found, (a, b) -> popular ? b.getIntValue("hits") - a.getIntValue("hits")
                : Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return o("state", !found.isEmpty()).fluentPut("result", found);
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The red-packet signature: sorted, URL-encoded pairs, the shared key, MD5 in hex. */
    private static String sign(Map<String, String> sorted) {
        try {
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (e.getValue() == null) continue;
                if (s.length() > 0) s.append('&');
                s.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "utf-8"));
            }
            s.append("&seckey=").append(SECKEY);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean useCode(String account) {
        if (!verified.remove(account)) return false;
        codes.remove(account);
        return true;
    }

    private String newToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        return token;
    }

    private JSONObject tokenUser(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : byId(users, String.valueOf(id));
    }

    /** A user by the name typed at login: user name, phone or user code. */
    private JSONObject account(String account) {
        if (empty(account)) return null;
        JSONObject u = find(users, "name", account);
        if (u == null) u = find(users, "phone", account);
        return u != null ? u : find(users, "userCode", account);
    }

    private void befriend(int a, int b) {
        friends.add(a + ":" + b);
        friends.add(b + ":" + a);
    }

    /** A user as the friend lists show them to uid: with uid's remark for them, "" when none. */
    private JSONObject friendItem(JSONObject u, String uid, String base) {
        String remark = remarks.get(uid + ":" + u.getString("id"));
        return o("userId", u.getIntValue("id")).fluentPut("nickname", u.getString("name")).fluentPut("photo", photo(u, base))
                .fluentPut("remark", remark == null ? "" : remark).fluentPut("gender", u.getString("gender"))
                .fluentPut("mobile", u.getString("phone"));
    }

    private static String key(JSONObject a, JSONObject b) {
        return a.getIntValue("id") + ":" + b.getIntValue("id");
    }

    private static void addAll(JSONArray into, JSONArray values) {
        if (values == null) return;
        for (Object v : values) {
            if (!into.contains(v)) into.add(v);
        }
    }

    private static JSONObject find(JSONArray list, String field, String value) {
        if (value == null) return null;
        for (Object x : list) {
            if (value.equals(((JSONObject) x).getString(field))) return (JSONObject) x;
        }
        return null;
    }

    private static JSONObject byId(JSONArray list, String id) {
        return find(list, "id", id);
    }

    /** A user's name by id; empty when there is none. */
    private String userName(String id) {
        JSONObject u = byId(users, id);
        return u == null ? "" : u.getString("name");
    }

    private static String photo(JSONObject user, String base) {
        return file(user.getString("photoPath"), base);
    }

    private static String file(String path, String base) {
        return empty(path) ? "" : base + "files/" + path;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static JSONObject o(String key, Object value) {
        return new JSONObject().fluentPut(key, value);
    }

    private static String first(Map<String, String> q, String... names) {
        for (String n : names) {
            if (q.get(n) != null) return q.get(n);
        }
        return null;
    }

    private static int intOf(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Percent-decoding as UTF-8; raw non-ASCII bytes in the request line are read as UTF-8 too. */
    private static String decode(String raw) {
        try {
            boolean latin = true;
            for (char c : raw.toCharArray()) latin &= c <= 0xff;
            String text = latin ? new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : raw;
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void form(String text, Map<String, String> into) {
        if (empty(text)) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            // a repeated name (an array parameter) keeps every value, joined by commas
            if (eq > 0) into.merge(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)), (a, b) -> a + "," + b);
        }
    }

    /**
     * A multipart/form-data body: text parts join the parameters; each file part is kept under
     * files/upload/ and its path joins the parameter of its part name (several joined by commas).
     */
    private void multipart(byte[] body, String boundary, Map<String, String> into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.endsWith("\r\n")) continue;
            String headers = part.substring(0, head);
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String value = new String(content, StandardCharsets.UTF_8);
            if (file.find()) {
                value = "upload/" + (nextId++) + "_" + new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                files.put(value, content);
            }
            into.merge(name.group(1), value, (a, b) -> a + "," + b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- the family tree (electronic genealogy) over "clanMembers", linked by
    // fatherId / motherId (0: none) and spouseIds (kept on both spouses); creatorId is who entered a
    // member (FamilyMember.customerId in the tree), customerId the account that is this person ----
    private Object electronic(String name, Map<String, String> q, String base) {
        JSONArray all = seed.getJSONArray("clanMembers");
        JSONObject m = byId(all, q.get("detailId"));
        int me = intOf(q.get("customerId"));
        switch (name) {
            case "detection.do": {
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (q.get("clanId") != null && q.get("clanId").equals(c.getString("clanId")) && c.getIntValue("customerId") == intOf(q.get("userId"))) {
                        return o("state", 1).fluentPut("data", c.getIntValue("id"));
                    }
                }
                return o("state", 1).fluentPut("data", -1);
            }
            case "querySpectrum.do":
                return m == null ? o("state", 0) : o("state", 1).fluentPut("data", familyTree(m, me));
            case "getDirectory.do": {
                if (m == null) return o("state", 0);
                JSONObject clan = byId(seed.getJSONArray("clans"), m.getString("clanId"));
                String site = clan == null || clan.getString("webSite") == null ? "" : clan.getString("webSite");
                return o("state", 1).fluentPut("data", o("id", m.getIntValue("id")).fluentPut("clan_Id", intOf(m.getString("clanId")))
                        .fluentPut("customerId", creator(m)).fluentPut("webSite", site));
            }
            case "getCustomContent.do": {
                JSONObject clan = byId(seed.getJSONArray("clans"), q.get("clan_Id"));
                return clan == null ? o("state", 0) : o("state", 1).fluentPut("data", o("title", clan.getString(clan.containsKey("shareTitle") ? "shareTitle" : "name")).fluentPut("imgUrl", ""));
            }
            case "searchByName.do": {
                if (empty(q.get("name"))) return o("state", 0);
                JSONArray found = new JSONArray();
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (c.getString("clanId") != null && c.getString("clanId").equals(q.get("clanId")) && c.getString("name").contains(q.get("name"))) {
                        JSONObject father = relative(c, "fatherId");
                        found.add(o("id", c.getIntValue("id")).fluentPut("name", c.getString("name")).fluentPut("gender", c.getString("gender"))
                                .fluentPut("photo", file(c.getString("photo"), base)).fluentPut("parentName", father == null ? "" : father.getString("name"))
                                .fluentPut("flag", creator(c) == me ? "1" : "0").fluentPut("founders", creator(c) == 0 ? "" : "" + creator(c))
                                .fluentPut("dataEntryClerk", userName("" + creator(c))).fluentPut("parentFlag", father != null)
                                .fluentPut("motherFlag", relative(c, "motherId") != null));
                    }
                }
                int size = Math.max(1, intOf(q.get("pageSize"))), from = (Math.max(1, intOf(q.get("pageIndex"))) - 1) * size;
                return o("state", 1).fluentPut("data", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            }
            case "detectingMother.do":
                if (m == null) return o("state", 0).fluentPut("code", "400");
                if (relative(m, "fatherId") == null) return o("state", 0).fluentPut("code", "402");
                if (relative(m, "motherId") != null) return o("state", 0).fluentPut("code", "401");
                return o("state", 1);
            case "saveMember.do":
                return saveMember(m, q, me, all);
            case "delete.do": {
                // someone's own member stays; the children move up to the deleted member's parent
                if (m == null || m.getIntValue("customerId") > 0) return o("state", 0);
                int id = m.getIntValue("id");
                for (Object x : groupOf(m)) {
                    JSONObject c = (JSONObject) x;
                    if (c.getIntValue("fatherId") == id) c.put("fatherId", m.getIntValue("fatherId"));
                    if (c.getIntValue("motherId") == id) c.put("motherId", m.getIntValue("motherId"));
                    spouses(c).remove(Integer.valueOf(id));
                }
                all.remove(m);
                return recenter(m);
            }
            case "cullAssociation.do": {
                // cut the member off its parents and spouses: it leaves this tree
                if (m == null) return o("state", 0);
                JSONObject center = recenter(m);
                m.put("fatherId", 0);
                m.put("motherId", 0);
                for (Object s : spouses(m)) spouses(byId(all, "" + s)).remove(m.getInteger("id"));
                spouses(m).clear();
                return center;
            }
            case "detachAssociation.do":
                return detach(m, q, all);
            case "association.do": {
                // this member goes to the found one's place: 1 its father, 2 its mother, 3 its spouse, 4 its child
                JSONObject r = byId(all, q.get("relevanceDetailId"));
                String type = q.get("type");
                if (m == null || r == null || m == r) return o("state", 0).fluentPut("msg", "人物不存在");
                if ("1".equals(type) || "2".equals(type)) {
                    String f = "1".equals(type) ? "fatherId" : "motherId";
                    if (relative(r, f) != null) return o("state", 0).fluentPut("msg", "1".equals(type) ? "已有父亲" : "已有母亲");
                    r.put(f, m.getIntValue("id"));
                } else if ("3".equals(type)) {
                    if (!spouses(m).contains(r.getInteger("id"))) spouses(m).add(r.getIntValue("id"));
                    if (!spouses(r).contains(m.getInteger("id"))) spouses(r).add(m.getIntValue("id"));
                } else if ("4".equals(type)) {
                    String f = "男".equals(r.getString("gender")) ? "fatherId" : "motherId";
                    if (relative(m, f) != null) return o("state", 0).fluentPut("msg", "男".equals(r.getString("gender")) ? "已有父亲" : "已有母亲");
                    m.put(f, r.getIntValue("id"));
                } else {
                    return o("state", 0).fluentPut("msg", "关系错误");
                }
                return o("state", 1).fluentPut("data", m.getIntValue("id"));
            }
            case "queryInformationSecret.do":
            case "genealogyCard.do": {
                if (m == null) return o("state", 0);
                JSONObject card = new JSONObject();
                for (String f : new String[]{"name", "gender", "description", "birthday", "mobile", "seniority", "address", "currentAddress"}) {
                    card.put(f, m.getString(f) == null ? "" : m.getString(f));
                }
                return o("state", 1).fluentPut("data", card.fluentPut("photo", file(m.getString("photo"), base)).fluentPut("dead", m.getBooleanValue("dead"))
                        .fluentPut("algebra", m.getIntValue("dai")).fluentPut("banbei", m.getString("banBei") == null ? "" : m.getString("banBei"))
                        .fluentPut("founders", creator(m) == 0 ? "" : "" + creator(m)));
            }
            default:
                return null;
        }
    }

    /** The relative a link field names, or null. */
    private JSONObject relative(JSONObject m, String field) {
        return m.getIntValue(field) == 0 ? null : byId(seed.getJSONArray("clanMembers"), m.getString(field));
    }

    private static int creator(JSONObject m) {
        return m.containsKey("creatorId") ? m.getIntValue("creatorId") : m.getIntValue("customerId");
    }

    private static JSONArray spouses(JSONObject m) {
        if (m.getJSONArray("spouseIds") == null) m.put("spouseIds", new JSONArray());
        return m.getJSONArray("spouseIds");
    }

    /** The members of the same tree as center: the same clan, or the same repaired genealogy and draft. */
    private JSONArray groupOf(JSONObject center) {
        JSONArray group = new JSONArray();
        for (Object x : seed.getJSONArray("clanMembers")) {
            JSONObject c = (JSONObject) x;
            if (String.valueOf(c.get("clanId")).equals(String.valueOf(center.get("clanId"))) && String.valueOf(c.get("spectrumId")).equals(String.valueOf(center.get("spectrumId")))
                    && c.getBooleanValue("draft") == center.getBooleanValue("draft")) {
                group.add(c);
            }
        }
        return group;
    }

    /** One member as FamilyMember reads it, without relatives. */
    private JSONObject member(JSONObject m) {
        JSONObject mother = relative(m, "motherId");
        return o("memberId", m.getString("id")).fluentPut("memberName", m.getString("name")).fluentPut("sex", m.getString("gender"))
                .fluentPut("customerId", "" + creator(m)).fluentPut("seniority", m.getString("seniority") == null ? "" : m.getString("seniority"))
                .fluentPut("algebra", m.getString("dai")).fluentPut("memberImg", file(m.getString("photo"), "http://127.0.0.1:" + http.getAddress().getPort() + "/"))
                .fluentPut("type", "1").fluentPut("adopted", m.getBooleanValue("adopted"))
                .fluentPut("motherName", mother == null ? "" : mother.getString("name"));
    }

    /** The tree FamilyTreeView draws around center: parents, spouses, brothers and sisters, children and their children. */
    private JSONObject familyTree(JSONObject center, int meId) {
        JSONObject tree = member(center).fluentPut("flag", center.getString("id"));
        if (relative(center, "fatherId") != null) tree.put("father", member(relative(center, "fatherId")));
        if (relative(center, "motherId") != null) tree.put("mother", member(relative(center, "motherId")));
        JSONArray spouse = new JSONArray(), brothers = new JSONArray(), children = new JSONArray();
        int id = center.getIntValue("id");
        for (Object x : groupOf(center)) {
            JSONObject c = (JSONObject) x;
            int cid = c.getIntValue("id");
            if (spouses(center).contains(cid)) spouse.add(member(c));
            if (cid != id && center.getIntValue("fatherId") != 0 && c.getIntValue("fatherId") == center.getIntValue("fatherId")) brothers.add(member(c));
            if (c.getIntValue("fatherId") == id || c.getIntValue("motherId") == id) {
                JSONArray grand = new JSONArray();
                for (Object y : groupOf(center)) {
                    JSONObject g = (JSONObject) y;
                    if (g.getIntValue("fatherId") == cid || g.getIntValue("motherId") == cid) grand.add(member(g));
                }
                children.add(member(c).fluentPut("children", grand.isEmpty() ? null : grand));
            }
        }
        if (!spouse.isEmpty()) tree.put("spouse", spouse);
        if (!brothers.isEmpty()) tree.put("brothers", brothers);
        if (!children.isEmpty()) tree.put("children", children);
        return tree;
    }

    /** The answer after a member left the tree: the relative to show next. */
    private JSONObject recenter(JSONObject m) {
        for (String f : new String[]{"fatherId", "motherId"}) {
            if (relative(m, f) != null) return o("state", 1).fluentPut("data", m.getIntValue(f));
        }
        if (!spouses(m).isEmpty()) return o("state", 1).fluentPut("data", spouses(m).getIntValue(0));
        return o("state", 1).fluentPut("data", m.getIntValue("id"));
    }

    private Object saveMember(JSONObject a, Map<String, String> q, int me, JSONArray all) {
        String type = q.get("type"), name = q.get("name"), gender = q.get("gender");
        if (me == 0) return o("state", 0).fluentPut("msg", "请先登录");
        if (empty(name) || gender == null || !gender.matches("男|女")) return o("state", 0).fluentPut("msg", "请填写姓名和性别");
        JSONObject n = new JSONObject();
        if ("seeting".equals(type)) {
            if (a == null || creator(a) != me) return o("state", 0).fluentPut("msg", "只能修改自己录入的人物");
            n = a;
        } else if ("MY".equals(type) || "agent".equals(type)) {
            if ("MY".equals(type)) {
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (c.getIntValue("customerId") == me && String.valueOf(c.get("clanId")).equals(q.get("clanId"))) {
                        return o("state", 0).fluentPut("msg", "已录入本人信息");
                    }
                }
                n.put("customerId", me);
            }
            n.fluentPut("id", nextId++).fluentPut("clanId", q.get("clanId")).fluentPut("dai", 1).fluentPut("creatorId", me)
                    .fluentPut("agent", "agent".equals(type)).fluentPut("createTime", today());
        } else {
            if (a == null) return o("state", 0).fluentPut("msg", "人物不存在");
            JSONObject father = relative(a, "fatherId");
            int id = nextId, dai = a.getIntValue("dai");
            n.fluentPut("id", id).fluentPut("clanId", a.get("clanId")).fluentPut("spectrumId", a.get("spectrumId"))
                    .fluentPut("draft", a.getBooleanValue("draft")).fluentPut("creatorId", me).fluentPut("customerId", 0);
            if ("父亲".equals(type)) {
                if (father != null) return o("state", 0).fluentPut("msg", "已有父亲");
                n.put("dai", dai - 1);
                a.put("fatherId", id);
            } else if ("母亲".equals(type)) {
                if (father == null) return o("state", 0).fluentPut("msg", "请先添加父亲");
                if (relative(a, "motherId") != null) return o("state", 0).fluentPut("msg", "已有母亲");
                n.put("dai", dai - 1);
                spouses(n).add(father.getIntValue("id"));
                spouses(father).add(id);
                a.put("motherId", id);
            } else if (type != null && type.matches("哥哥|弟弟|姐姐|妹妹")) {
                if (father == null) return o("state", 0).fluentPut("msg", "请先添加父亲");
                n.fluentPut("dai", dai).fluentPut("fatherId", a.getIntValue("fatherId")).fluentPut("motherId", a.getIntValue("motherId"));
            } else if ("配偶".equals(type)) {
                n.put("dai", dai);
                spouses(n).add(a.getIntValue("id"));
                spouses(a).add(id);
            } else if (type != null && type.matches("儿子|女儿|抚(子|女|孙|孙女|曾孙|曾孙女)")) {
                // the other parent is one of the member's spouses, when one was picked
                int other = spouses(a).contains(intOf(q.get("motherId"))) ? intOf(q.get("motherId")) : 0;
                boolean man = "男".equals(a.getString("gender"));
                n.fluentPut("fatherId", man ? a.getIntValue("id") : other).fluentPut("motherId", man ? other : a.getIntValue("id"))
                        .fluentPut("dai", dai + (type.contains("曾孙") ? 3 : type.contains("孙") ? 2 : 1)).fluentPut("adopted", type.startsWith("抚"));
            } else {
                return o("state", 0).fluentPut("msg", "关系错误");
            }
            nextId++;
        }
        n.fluentPut("name", name).fluentPut("gender", gender).fluentPut("seniority", q.get("seniority")).fluentPut("birthday", q.get("birthday"));
        if (!all.contains(n)) all.add(n);
        return o("state", 1).fluentPut("data", n.getIntValue("id"));
    }

    /** Detach one relation: 1 father, 2 mother (elderRelieveFlag: the other parent too), 3 children, 4 spouses (resultJson). */
    private Object detach(JSONObject m, Map<String, String> q, JSONArray all) {
        if (m == null) return o("state", 0);
        String type = q.get("type");
        boolean both = "true".equals(q.get("elderRelieveFlag"));
        if ("1".equals(type) || "2".equals(type)) {
            m.put("1".equals(type) || both ? "fatherId" : "motherId", 0);
            if (both) m.put("motherId", 0);
        } else if ("3".equals(type)) {
            for (Object x : JSON.parseArray(q.get("resultJson"))) {
                JSONObject child = byId(all, ((JSONObject) x).getString("childrenId"));
                if (child == null) continue;
                boolean other = "true".equals(((JSONObject) x).getString("parentFlag"));
                for (String f : new String[]{"fatherId", "motherId"}) {
                    if (other || child.getIntValue(f) == m.getIntValue("id")) child.put(f, 0);
                }
            }
        } else if ("4".equals(type)) {
            for (Object x : JSON.parseArray(q.get("resultJson"))) {
                JSONObject s = byId(all, ((JSONObject) x).getString("spouseId"));
                if (s == null) continue;
                spouses(m).remove(s.getInteger("id"));
                spouses(s).remove(m.getInteger("id"));
                for (Object c : ((JSONObject) x).getJSONArray("childrenIds")) {
                    JSONObject child = byId(all, String.valueOf(c));
                    if (child != null && child.getIntValue("motherId") == s.getIntValue("id")) child.put("motherId", 0);
                    if (child != null && child.getIntValue("fatherId") == s.getIntValue("id")) child.put("fatherId", 0);
                }
            }
        } else {
            return o("state", 0);
        }
        return o("state", 1).fluentPut("data", m.getIntValue("id"));
    }

    /**
     * Part 2's group-17 endpoints: repaired genealogies ("spectrums": their members carry spectrumId,
     * the drafts a user compiles for one also "draft"), agent entries, association passwords,
     * privacy, the share title and directory of a clan, and printing a member's line. null when unknown.
     */
    private Object repair(String name, Map<String, String> q, String base) {
        JSONArray all = seed.getJSONArray("clanMembers");
        JSONObject m = byId(all, q.get("detailId"));
        int me = intOf(first(q, "customerId", "userId"));
        JSONObject spectrum = byId(seed.getJSONArray("spectrums"), q.get("clanId"));
        switch (name) {
            case "agentEntryCollection.do": {
                JSONArray found = new JSONArray();
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (c.getBooleanValue("agent") && creator(c) == me && (empty(q.get("name")) || c.getString("name").contains(q.get("name")))) {
                        found.add(o("id", c.getIntValue("id")).fluentPut("name", c.getString("name")).fluentPut("createTime", c.getString("createTime")));
                    }
                }
                return o("state", 1).fluentPut("data", page(found, Math.max(1, intOf(q.get("pageIndex")))));
            }
            case "queryGenealogy.do": {
                JSONArray found = new JSONArray();
                for (Object x : seed.getJSONArray("spectrums")) {
                    JSONObject s = (JSONObject) x;
                    if (!empty(q.get("clanName")) && s.getString("spectrumName").contains(q.get("clanName"))) {
                        found.add(o("id", s.getIntValue("id")).fluentPut("spectrumName", s.getString("spectrumName"))
                                .fluentPut("name", s.getString("name")).fluentPut("spectrumType", s.getIntValue("spectrumType")));
                    }
                }
                return found.isEmpty() ? o("state", "0") : o("state", "1").fluentPut("date", found);
            }
            case "enterGenealogy.do":
                if (spectrum == null) return o("state", "0");
                return o("state", spectrum.getString("password").equals(q.get("passWord")) ? "1" : "2");
            case "isOrganizer.do":
                return o("state", organizer(spectrum, me) ? "1" : "0");
            case "isFirst.do": case "draftPaperIs.do": {
                // the user's own member in this genealogy (isFirst) or in the draft of it (draftPaperIs)
                JSONObject own = ownIn(q.get("clanId"), me, name.startsWith("draft"));
                String key = name.startsWith("draft") ? "data" : "date";
                return own == null ? o("state", -1) : o("state", 1).fluentPut(key, own.getIntValue("id"));
            }
            case "generalQuery.do":
                if (m == null || m.get("spectrumId") == null || m.getBooleanValue("draft") != "true".equals(q.get("daft"))) return o("state", 0);
                return o("state", 1).fluentPut("data", familyTree(m, me));
            case "statistics.do": {
                if (m == null) return o("state", 0);
                JSONArray line = new JSONArray();
                line.add(m);
                line.addAll(descendants(m));
                return o("state", 1).fluentPut("data", count(groupOf(m), "cum").fluentPutAll(count(line, "current")));
            }
            case "genealogyDeletion.do":
                return electronic("delete.do", q, base);
            case "genealogyMotherSearch.do":
                return electronic("detectingMother.do", q, base);
            case "draftPaperCull.do":
                return electronic("cullAssociation.do", q, base);
            case "draftPaperDisconnect.do":
                return electronic("detachAssociation.do", q, base);
            case "draftPaperAssociation.do": {
                JSONObject r = byId(all, q.get("relevanceDetailId"));
                if (m == null || r == null || !m.getBooleanValue("draft") || !groupOf(m).contains(r)) return o("state", 0).fluentPut("msg", "人物不存在");
                return electronic("association.do", q, base);
            }
            case "draftPaperSearch.do": {
                boolean draft = "true".equals(q.get("isDaft"));
                JSONArray found = new JSONArray();
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (String.valueOf(c.get("spectrumId")).equals(q.get("clanId")) && c.getBooleanValue("draft") == draft
                            && (!draft || creator(c) == me) && !empty(q.get("name")) && c.getString("name").contains(q.get("name"))) {
                        JSONObject father = relative(c, "fatherId");
                        found.add(o("id", c.getIntValue("id")).fluentPut("name", c.getString("name")).fluentPut("gender", c.getString("gender"))
                                .fluentPut("photo", file(c.getString("photo"), base)).fluentPut("parentName", father == null ? "" : father.getString("name"))
                                .fluentPut("founders", "" + creator(c)).fluentPut("dataEntryClerk", userName("" + creator(c)))
                                .fluentPut("parentFlag", father != null).fluentPut("motherFlag", relative(c, "motherId") != null));
                    }
                }
                int size = Math.max(1, intOf(q.get("pageSize"))), from = (Math.max(1, intOf(q.get("pageIndex"))) - 1) * size;
                return o("state", 1).fluentPut("data", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            }
            case "genealogyImport.do": {
                // the user's tree in the own clan (men only when isTrue) becomes the draft of this genealogy
                JSONObject self = null;
                for (Object x : all) {
                    JSONObject c = (JSONObject) x;
                    if (c.getIntValue("customerId") == me && c.get("spectrumId") == null && String.valueOf(c.get("clanId")).equals(q.get("clanId"))) self = c;
                }
                if (self == null || byId(seed.getJSONArray("spectrums"), q.get("genealogyId")) == null) return o("state", -1);
                if (ownIn(q.get("genealogyId"), me, true) != null) return o("state", 0);
                List<JSONObject> group = new ArrayList<>();
                for (Object x : groupOf(self)) {
                    if (x == self || !"true".equals(q.get("isTrue")) || "男".equals(((JSONObject) x).getString("gender"))) group.add((JSONObject) x);
                }
                Map<Integer, Integer> ids = copy(group, intOf(q.get("genealogyId")), true, me);
                return o("state", 1).fluentPut("data", ids.get(self.getIntValue("id")));
            }
            case "officialEnterGenealogy.do": {
                // a draft member and the draft line under it are entered into the genealogy, linked to a member there
                JSONObject r = byId(all, q.get("relevanceDetailId"));
                if (m == null || r == null || !m.getBooleanValue("draft") || creator(m) != me || r.getBooleanValue("draft")
                        || !String.valueOf(m.get("spectrumId")).equals(String.valueOf(r.get("spectrumId")))) {
                    return o("state", 0).fluentPut("msg", "人物不存在");
                }
                if (m.getIntValue("customerId") > 0 && ownIn(m.getString("spectrumId"), m.getIntValue("customerId"), false) != null) {
                    return o("state", 0).fluentPut("msg", "此人已在族谱中");
                }
                List<JSONObject> line = new ArrayList<>();
                line.add(m);
                line.addAll(descendants(m));
                int id = copy(line, m.getIntValue("spectrumId"), false, me).get(m.getIntValue("id"));
                Map<String, String> link = new HashMap<>(q);
                link.put("detailId", "" + id);
                JSONObject linked = (JSONObject) electronic("association.do", link, base);
                if (linked.getIntValue("state") != 1) {
                    for (JSONObject c : descendants(byId(all, "" + id))) all.remove(c);
                    all.remove(byId(all, "" + id));
                }
                return linked;
            }
            case "officialEnterCull.do": {
                // the organiser takes a member out: 0 with its line (or keeping one child's line), 1 itself or some children's lines
                if (m == null || !organizer(spectrum, me) || !String.valueOf(m.get("spectrumId")).equals(q.get("clanId"))) return o("state", 0);
                JSONObject next = recenter(m);
                List<JSONObject> gone = new ArrayList<>();
                if ("0".equals(q.get("nodeType"))) {
                    JSONObject keep = byId(all, q.get("saveDetailId"));
                    gone.add(m);
                    for (JSONObject c : descendants(m)) {
                        if (keep == null || c != keep && !descendants(keep).contains(c)) gone.add(c);
                    }
                    if (keep != null) {
                        keep.put(m.getIntValue("id") == keep.getIntValue("fatherId") ? "fatherId" : "motherId", 0);
                        next = o("state", 1).fluentPut("data", keep.getIntValue("id"));
                    }
                } else {
                    for (String child : (empty(q.get("moneyChild")) ? "" : q.get("moneyChild")).split(",")) {
                        JSONObject c = byId(all, child);
                        if (c != null) {
                            gone.add(c);
                            gone.addAll(descendants(c));
                        }
                    }
                    if (!empty(q.get("deleteMeId"))) {
                        for (JSONObject c : groupOf(m).toJavaList(JSONObject.class)) {
                            if (c.getIntValue("fatherId") == m.getIntValue("id")) c.put("fatherId", m.getIntValue("fatherId"));
                            if (c.getIntValue("motherId") == m.getIntValue("id")) c.put("motherId", m.getIntValue("motherId"));
                        }
                        gone.add(m);
                    } else {
                        next = o("state", 1).fluentPut("data", m.getIntValue("id"));
                    }
                }
                for (JSONObject c : gone) {
                    for (Object s : spouses(c)) {
                        if (byId(all, "" + s) != null) spouses(byId(all, "" + s)).remove(c.getInteger("id"));
                    }
                    all.remove(c);
                }
                return next;
            }
            case "saveGenealogyMember.do": {
                if (!"MY".equals(q.get("type"))) return saveMember(m, q, me, all);
                boolean draft = "true".equals(q.get("daft"));
                if (me == 0) return o("state", 0).fluentPut("msg", "请先登录");
                if (empty(q.get("name")) || q.get("gender") == null || !q.get("gender").matches("男|女")) return o("state", 0).fluentPut("msg", "请填写姓名和性别");
                if (byId(seed.getJSONArray("spectrums"), q.get("genealogyId")) == null) return o("state", 0).fluentPut("msg", "族谱不存在");
                if (ownIn(q.get("genealogyId"), me, draft) != null) return o("state", 0).fluentPut("msg", "已录入本人信息");
                JSONObject n = o("id", nextId++).fluentPut("clanId", "s" + intOf(q.get("genealogyId"))).fluentPut("spectrumId", intOf(q.get("genealogyId"))).fluentPut("draft", draft).fluentPut("dai", 1)
                        .fluentPut("creatorId", me).fluentPut("customerId", me).fluentPut("name", q.get("name")).fluentPut("gender", q.get("gender"))
                        .fluentPut("seniority", q.get("seniority")).fluentPut("birthday", q.get("birthday"));
                all.add(n);
                return o("state", 1).fluentPut("data", n.getIntValue("id"));
            }
            case "electronicHang.do": {
                JSONObject h = hang(q.get("customerId"), q.get("clanId"));
                return o("state", 1).fluentPut("data", h != null ? h : o("id", 0).fluentPut("customerId", me).fluentPut("clanId", intOf(q.get("clanId")))
                        .fluentPut("isSearch", true).fluentPut("isSetPassword", false).fluentPut("password", "").fluentPut("mobilePhone", ""));
            }
            case "electronicHangPassword.do": {
                boolean lock = "true".equals(q.get("isSetPassword"));
                if (me == 0 || lock && empty(q.get("password"))) return o("state", 0);
                JSONObject h = hang(q.get("customerId"), q.get("clanId"));
                if (h == null) {
                    h = o("id", nextId++).fluentPut("customerId", me).fluentPut("clanId", intOf(q.get("clanId")));
                    seed.getJSONArray("hangSettings").add(h);
                }
                h.fluentPut("isSearch", !"false".equals(q.get("isSearch"))).fluentPut("isSetPassword", lock)
                        .fluentPut("password", q.get("password") == null ? "" : q.get("password")).fluentPut("mobilePhone", q.get("mobilePhone") == null ? "" : q.get("mobilePhone"));
                return o("state", 1);
            }
            case "stringSettingsQuery.do": {
                if (m == null) return o("state", 0);
                JSONObject privacy = new JSONObject();
                JSONArray saved = m.getJSONArray("privacy");
                for (int i = 0; i < PRIVACY.length; i++) privacy.put(PRIVACY[i], saved == null ? 0 : saved.getIntValue(i));
                return o("state", 1).fluentPut("data", privacy);
            }
            case "submitPrivacySettings.do": {
                JSONArray arr = JSON.parseArray(q.get("arr"));
                if (m == null || arr == null || arr.size() != PRIVACY.length) return o("state", 0);
                for (Object v : arr) {
                    if (!"0".equals(String.valueOf(v)) && !"1".equals(String.valueOf(v))) return o("state", 0);
                }
                m.put("privacy", arr);
                return o("state", 1);
            }
            case "setCustomContent.do": {
                JSONObject clan = byId(seed.getJSONArray("clans"), q.get("clan_Id"));
                if (clan == null || empty(q.get("title"))) return o("state", 0);
                clan.put("shareTitle", q.get("title"));
                return o("state", 1);
            }
            case "setDirectory.do": {
                JSONObject clan = m == null ? null : byId(seed.getJSONArray("clans"), m.getString("clanId"));
                if (clan == null || q.get("webSite") == null || !q.get("webSite").matches("https?://\\S+")) return o("state", 0);
                clan.put("webSite", q.get("webSite"));
                return o("state", 1);
            }
            case "printParameters.do":
                return o("state", 1).fluentPut("data", seed.getJSONObject("printParameters"));
            case "printGenealogy.do": {
                // the member's line as a CSV sheet: generation, name, gender, father (and 班辈 when asked)
                JSONObject model = JSON.parseObject(q.get("data"));
                if (m == null || model == null || empty(model.getString("spectrumName"))) return null;
                boolean girls = !"0".equals(model.getString("isPrintGirl")), shiXi = "1".equals(model.getString("printShiXi"));
                StringBuilder sheet = new StringBuilder(model.getString("spectrumName") + ",打印人," + model.getString("printUserName") + "\n世代,姓名,性别,父亲" + (shiXi ? ",班辈" : "") + "\n");
                List<JSONObject> line = new ArrayList<>();
                line.add(m);
                line.addAll(descendants(m));
                line.sort((a, b) -> a.getIntValue("dai") - b.getIntValue("dai"));
                for (JSONObject c : line) {
                    if (!girls && "女".equals(c.getString("gender"))) continue;
                    JSONObject father = relative(c, "fatherId");
                    sheet.append(c.getIntValue("dai")).append(',').append(c.getString("name")).append(',').append(c.getString("gender")).append(',')
                            .append(father == null ? "" : father.getString("name")).append(shiXi ? "," + (c.getString("banBei") == null ? "" : c.getString("banBei")) : "").append('\n');
                }
                return sheet.toString();
            }
            default:
                return null;
        }
    }

    /** The Privacy fields in the order FammilyPrivacyActivity sends its switches. */
    private static final String[] PRIVACY = {"allPrivacy", "nodePrivacy", "informationPrivacy", "hidename", "allhidename", "hidegender",
            "allhidegender", "hidebirthday", "allhidebirthday", "hidedead", "allhidedead", "hidemobile", "allhidemobile", "hideseniority",
            "allhideseniority", "hidealgebra", "allhidealgebra", "hidecurrentAddress", "allhidecurrentAddress", "hidebanBei", "allhidebanBei",
            "hideaddress", "allhideaddress", "hidedescription", "allhidedescription", "hideWord", "allHideWord", "hideMark", "allHideMark",
            "hideEducation", "allHideEducation", "hideDuty", "allHideDuty", "hideDieDate", "allHideDieDate", "hideFE", "allHideFE",
            "hideTitle1", "allHideTitle1"};

    /** Whether the user is the account of the agent holding this genealogy. */
    private boolean organizer(JSONObject spectrum, int user) {
        JSONObject agent = spectrum == null ? null : byId(seed.getJSONArray("agents"), spectrum.getString("agentId"));
        return agent != null && user != 0 && agent.getIntValue("accountId") == user;
    }

    /** The user's own member in a genealogy, or in the user's draft of it. */
    private JSONObject ownIn(String spectrumId, int user, boolean draft) {
        for (Object x : seed.getJSONArray("clanMembers")) {
            JSONObject c = (JSONObject) x;
            if (user != 0 && c.getIntValue("customerId") == user && String.valueOf(c.get("spectrumId")).equals(spectrumId) && c.getBooleanValue("draft") == draft
                    && (!draft || creator(c) == user)) {
                return c;
            }
        }
        return null;
    }

    /** Everyone below m: children through either parent, their children ... */
    private List<JSONObject> descendants(JSONObject m) {
        List<JSONObject> found = new ArrayList<>();
        for (Object x : groupOf(m)) {
            JSONObject c = (JSONObject) x;
            if (c.getIntValue("fatherId") == m.getIntValue("id") || c.getIntValue("motherId") == m.getIntValue("id")) {
                found.add(c);
                for (JSONObject d : descendants(c)) {
                    if (!found.contains(d)) found.add(d);
                }
            }
        }
        return found;
    }

    /** Copies members into a genealogy (or its draft), their links kept among the copies; old id to new id. */
    private Map<Integer, Integer> copy(List<JSONObject> members, int spectrumId, boolean draft, int creator) {
        Map<Integer, Integer> ids = new HashMap<>();
        List<JSONObject> copies = new ArrayList<>();
        for (JSONObject c : members) {
            JSONObject n = JSON.parseObject(c.toJSONString());
            ids.put(c.getIntValue("id"), nextId);
            n.remove("privacy");
            copies.add(n.fluentPut("id", nextId++).fluentPut("clanId", "s" + spectrumId).fluentPut("spectrumId", spectrumId).fluentPut("draft", draft).fluentPut("creatorId", creator));
        }
        for (JSONObject n : copies) {
            for (String f : new String[]{"fatherId", "motherId"}) {
                n.put(f, ids.containsKey(n.getIntValue(f)) ? ids.get(n.getIntValue(f)) : 0);
            }
            JSONArray spouses = new JSONArray();
            for (Object s : spouses(n)) {
                if (ids.containsKey(s)) spouses.add(ids.get(s));
            }
            n.put("spouseIds", spouses);
        }
        seed.getJSONArray("clanMembers").addAll(copies);
        return ids;
    }

    /** Statistics of some members: generations, nodes, men, the living, under this prefix. */
    private static JSONObject count(JSONArray members, String prefix) {
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE, men = 0, live = 0;
        for (Object x : members) {
            JSONObject c = (JSONObject) x;
            min = Math.min(min, c.getIntValue("dai"));
            max = Math.max(max, c.getIntValue("dai"));
            if ("男".equals(c.getString("gender"))) men++;
            if (!c.getBooleanValue("dead")) live++;
        }
        return o(prefix + "Algebra", members.isEmpty() ? 0 : max - min + 1).fluentPut(prefix + "Node", members.size())
                .fluentPut(prefix + "NodeMan", men).fluentPut(prefix + "Nodelive", live);
    }

    /** The association password settings a user keeps for a clan, or null. */
    private JSONObject hang(String customerId, String clanId) {
        for (Object x : seed.getJSONArray("hangSettings")) {
            JSONObject h = (JSONObject) x;
            if (h.getString("customerId").equals(customerId) && h.getString("clanId").equals(clanId)) return h;
        }
        return null;
    }
}
