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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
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
            rules = new JSONArray(), shares = new JSONArray();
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
            contentType = "image/png";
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
        if (path.matches(".*\\.(do|png|jpg|gif|apk)")) return null;
        if (path.equals("web/compilation")) {
            JSONObject clan = byId(seed.getJSONArray("clans"), q.get("clanId"));
            return clan == null ? o("state", 0) : o("state", 200)
                    .fluentPut("link", base + "web/catalog?clanId=" + clan.getString("id"));
        }
        return page(path, q, base);
    }

    private Object api(String name, String rest, Map<String, String> q, String base) {
        JSONObject me = tokenUser(q.get("token"));
        switch (name) {
            // ---- cn_xc_user ----
            case "registerCode.do": {
                String mobile = q.get("mobile");
                boolean ok = mobile != null && mobile.matches("1\\d{10}");
                // A code to find a password goes only to a phone an account holds.
                if ("MDYPASSWORD".equals(q.get("mark"))) ok &= find(users, "phone", mobile) != null;
                if (ok) codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return o("state", ok);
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
                if (!useCode(account)) return o("state", -2);
                int id = nextId++;
                users.add(new JSONObject().fluentPut("id", id).fluentPut("userCode", String.valueOf(5840000 + id))
                        .fluentPut("name", account).fluentPut("phone", account.matches("1\\d{10}") ? account : "")
                        .fluentPut("password", password).fluentPut("photoPath", "").fluentPut("firstLogin", true));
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
            // ---- cn_xc_news ----
            case "newsType.do":
                return seed.getJSONArray("newsTypes");
            case "provinceList.do":
                return seed.getJSONArray("provinces");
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
                // A brief joins the author's articles, marked "简报", its text the chosen news in order.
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
                        .fluentPut("subject", q.get("briefName")).fluentPut("description", "简报").fluentPut("style", 2)
                        .fluentPut("imgs", first == null ? new JSONArray().fluentAdd("") : first.getJSONArray("imgs"))
                        .fluentPut("date", today())
                        .fluentPut("state", "已发布").fluentPut("content", text.toString()));
                return "success";
            }
            case "downloadImg.do":
                return files.get(q.get("path"));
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
                return cityList.isEmpty() ? r : r.fluentPut("cityList", cityList);
            }
            case "getGdbNearPeople.do": {
                JSONObject board = byId(boards, q.get("gdxId"));
                JSONObject rule = byId(rules, q.get("carouselId"));
                if (me == null || board == null || rule == null) return o("state", "-1");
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
                return o("state", "1").fluentPut("nearbyList", near);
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
            default:
                return null;
        }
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

    private static JSONObject donor(String name, double amount, JSONObject user) {
        return o("customerId", user.getIntValue("id")).fluentPut("donateName", name)
                .fluentPut("totalAmount", amount).fluentPut("photoPath", user.getString("photoPath"));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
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
            if (eq > 0) into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
