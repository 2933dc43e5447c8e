/*
 * Stand-in for the app's server: a small working replacement, not the real one.
 * It keeps all state in memory, seeded from stubs/data/seed.json (reset() reloads it), and speaks
 * the app's protocol: POST <prefix><path> with form field paramStr = JSON object, answer
 * {"code":..,"message":..,"data":{..}}. Built on the JDK's com.sun.net.httpserver and Gson only.
 * Its SMS gateway is itself a stand-in: it sends nothing, it logs each code as
 * "SMS to <phone>: <code>" (to System.out and to the public log list).
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    public static final String DEFAULT_URL = "http://127.0.0.1:18080/jydsApi/api/v2";
    private static final Map<String, StandInServer> RUNNING = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SECRET = "stand-in-signing-secret";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PART_NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    static class Point { String content; double points; String createTime; }

    static class User {
        String phoneNum = "", password, token, nickName = "", headImg = "", genter = "0";
        String associatedQq = "", associatedWx = "", associatedWb = "";
        double points; int freeCount, inviteNum;
        List<Point> pointsList = new ArrayList<>();
        Set<String> collected = new LinkedHashSet<>(), grades = new LinkedHashSet<>();
        Set<String> memories = new LinkedHashSet<>(), videos = new LinkedHashSet<>();
    }

    static class Word { String wordId, word, phonogram, word_explain, split, associate; transient String unitId, classId; }
    static class Unit { String unitId, unitName; List<Word> words = new ArrayList<>(); }
    static class Grade { String classId, className, version; int fullPrice, preferentialPrice; List<Unit> units = new ArrayList<>(); }
    static class Notice { String id, title, body; }
    static class NoticeType { String noticeType, typeName; List<Notice> notices = new ArrayList<>(); }
    static class Video { String videoId, videoName; double price, discountPrice; transient Memory memory; }
    static class Memory { String memoryId, memoryName; double price, discountPrice; List<Video> videos = new ArrayList<>(); }
    static class Seed { List<User> users; List<Grade> grades; List<NoticeType> noticeTypes; List<Memory> memories; }
    static class Order { String no, objectId, subject; User user; int type; double amount; boolean paid; }
    record Item(String name, double price, double discount) {}

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** Set by a test: calls to paths starting with this ("/" for all) are dropped unanswered, as offline. */
    public volatile String offline;
    /** Set by a test: each call is answered with this page (status 502) in place of the API's JSON. */
    public volatile String page;
    private final String base, prefix, seedText;
    private final HttpServer http;
    private final SecureRandom rnd = new SecureRandom();
    private long counter;

    private List<User> users;
    private List<Grade> grades;
    private List<NoticeType> noticeTypes;
    private List<Memory> memories;
    private final Map<String, Grade> gradeById = new HashMap<>();
    private final Map<String, Unit> unitById = new HashMap<>();
    private final Map<String, Word> wordById = new LinkedHashMap<>();
    private final Map<String, Memory> memoryById = new HashMap<>();
    private final Map<String, Video> videoById = new HashMap<>();
    private final Map<String, Notice> noticeById = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();

    private StandInServer(String baseUrl) throws IOException {
        base = baseUrl;
        URI u = URI.create(baseUrl);
        prefix = u.getPath() == null ? "" : u.getPath().replaceAll("/+$", "");
        seedText = loadSeed();
        reset();
        http = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        log("stand-in server listening at " + base);
    }

    public static synchronized StandInServer start(String baseUrl) {
        String b = baseUrl.replaceAll("/+$", "");
        StandInServer s = RUNNING.get(b);
        if (s == null) {
            try { s = new StandInServer(b); } catch (IOException e) { throw new UncheckedIOException(e); }
            RUNNING.put(b, s);
        }
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(System.getProperty("edictionary.url", DEFAULT_URL));
        System.out.println(s.url());
        new CountDownLatch(1).await();
    }

    public String url() { return base; }

    private static String loadSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
        }
        return Files.readString(Path.of("stubs/data/seed.json"), UTF_8);
    }

    public synchronized void reset() {
        Seed s = GSON.fromJson(seedText, Seed.class);
        users = new ArrayList<>(s.users);
        grades = s.grades;
        noticeTypes = s.noticeTypes;
        memories = s.memories;
        gradeById.clear(); unitById.clear(); wordById.clear(); memoryById.clear(); videoById.clear(); noticeById.clear();
        for (Grade g : grades) {
            gradeById.put(g.classId, g);
            for (Unit un : g.units) {
                unitById.put(un.unitId, un);
                for (Word w : un.words) { w.unitId = un.unitId; w.classId = g.classId; wordById.put(w.wordId, w); }
            }
        }
        for (Memory m : memories) {
            memoryById.put(m.memoryId, m);
            for (Video v : m.videos) { v.memory = m; videoById.put(v.videoId, v); }
        }
        for (NoticeType t : noticeTypes) for (Notice n : t.notices) noticeById.put(n.id, n);
        smsCodes.clear(); orders.clear(); avatars.clear();
        offline = null;
        page = null;
    }

    private void log(String line) {
        System.out.println(line);
        log.add(line);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (offline != null && path.startsWith(prefix + offline)) return;
            if (page != null) { send(ex, 502, "text/html; charset=utf-8", page.getBytes(UTF_8)); return; }
            if (!path.startsWith(prefix + "/")) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8)); return; }
            String p = path.substring(prefix.length());
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) { serveGet(ex, p); return; }
                int code = 200;
                String msg = "成功";
                JsonObject data = new JsonObject();
                try {
                    Map<String, byte[]> files = new HashMap<>();
                    data = api(p, params(ex, body, files), files);
                } catch (Fail f) {
                    code = f.code; msg = f.getMessage();
                } catch (RuntimeException e) {
                    code = 400; msg = "请求有误: " + e.getMessage();
                    e.printStackTrace();
                }
                log(ex.getRequestMethod() + " " + p + " -> " + code + (code == 200 ? "" : " " + msg));
                JsonObject res = obj("code", code, "message", msg, "data", data);
                send(ex, 200, JSON, GSON.toJson(res).getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head && b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private void serveGet(HttpExchange ex, String p) throws IOException {
        byte[] b = null;
        String type = "image/png";
        if (p.startsWith("/files/word/") && p.endsWith(".png")) {
            Word w = wordById.get(p.substring(12, p.length() - 4));
            if (w != null) b = png(w.wordId);
        } else if (p.startsWith("/files/avatar/")) {
            b = p.equals("/files/avatar/default.png") ? png("avatar") : avatars.get(p.substring(14));
        } else if (p.startsWith("/notice/")) {
            Notice n = noticeById.get(p.substring(8));
            if (n != null) {
                type = "text/html; charset=utf-8";
                b = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(n.title) + "</title></head><body><h1>"
                        + esc(n.title) + "</h1><p>" + esc(n.body) + "</p></body></html>").getBytes(UTF_8);
            }
        }
        if (b == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
        else send(ex, 200, type, b);
    }

    private static byte[] png(String id) throws IOException {
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) % 360 / 360f, 0.5f, 0.9f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads paramStr (form body or multipart text part) into a JSON object; file parts go to files. */
    private static JsonObject params(HttpExchange ex, byte[] body, Map<String, byte[]> files) {
        String ct = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Map<String, String> form = new LinkedHashMap<>();
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipart(body, ct);
            byte[] ps = parts.remove("paramStr");
            if (ps != null) form.put("paramStr", new String(ps, UTF_8));
            files.putAll(parts);
        } else {
            decodeForm(new String(body, UTF_8), form);
        }
        String ps = form.get("paramStr");
        JsonObject q;
        try {
            JsonElement e = ps == null || ps.isBlank() ? new JsonObject() : JsonParser.parseString(ps);
            if (!e.isJsonObject()) throw new Fail(400, "paramStr 不是 JSON 对象");
            q = e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Fail(400, "paramStr 不是合法 JSON");
        }
        return q;
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static Map<String, byte[]> multipart(byte[] b, String ct) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!m.find()) throw new Fail(400, "缺少 multipart boundary");
        byte[] delim = ("--" + m.group(1)).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int next = indexOf(b, delim, start), headEnd = indexOf(b, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            Matcher n = PART_NAME.matcher(new String(b, start, headEnd - start, UTF_8));
            int end = next - 2;
            if (n.find() && end >= headEnd + 4) parts.put(n.group(1), Arrays.copyOfRange(b, headEnd + 4, end));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean bo ? new JsonPrimitive(bo) : new JsonPrimitive(v == null ? "" : v.toString()));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static String s(JsonObject q, String k) {
        JsonElement e = q.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    static int i(JsonObject q, String k, int def) {
        String v = s(q, k);
        if (v.isEmpty()) return def;
        try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw new Fail(400, "参数错误: " + k); }
    }

    static <T> List<T> page(List<T> l, int index, boolean emptyFirstPageFails) {
        int from = (Math.max(index, 1) - 1) * 10;
        if (from >= l.size() && (emptyFirstPageFails || index > 1)) throw new Fail(106, "没有更多了");
        return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + 10));
    }

    static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String sign(JsonObject fields) {
        StringBuilder sb = new StringBuilder();
        fields.entrySet().forEach(e -> sb.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&'));
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((sb + SECRET).getBytes(UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private User byPhone(String phone) {
        if (phone.isEmpty()) return null;
        for (User u : users) if (phone.equals(u.phoneNum)) return u;
        return null;
    }

    private User phoneUser(JsonObject q) {
        User u = byPhone(s(q, "userPhone"));
        if (u == null) throw new Fail(105, "用户不存在");
        return u;
    }

    private User auth(JsonObject q) {
        String phone = s(q, "userPhone"), token = s(q, "token");
        if (!phone.isEmpty()) {
            User u = phoneUser(q);
            if (!token.equals(u.token)) throw new Fail(103, "登陆已过期");
            return u;
        }
        for (User u : users) if (!token.isEmpty() && token.equals(u.token)) return u;
        throw new Fail(103, "登陆已过期");
    }

    private User newUser(String phone, String nick, String head) {
        User u = new User();
        u.phoneNum = phone;
        u.nickName = nick;
        u.headImg = head;
        addPoints(u, "注册奖励", 10);
        users.add(u);
        return u;
    }

    private static void addPoints(User u, String content, double n) {
        Point p = new Point();
        p.content = content; p.points = n; p.createTime = now("yyyy-MM-dd HH:mm");
        u.points += n;
        u.pointsList.add(p);
    }

    private JsonObject login(User u) {
        u.token = hex(16);
        return obj("token", u.token, "user", userJson(u));
    }

    /** A user who has no picture of its own gets the default avatar's address. */
    JsonObject userJson(User u) {
        String head = u.headImg.isEmpty() ? base + "/files/avatar/default.png" : u.headImg;
        return obj("phoneNum", u.phoneNum, "nickName", u.nickName, "headImg", head, "genter", u.genter, "points", u.points,
                "freeCount", u.freeCount, "associatedQq", u.associatedQq, "associatedWx", u.associatedWx, "associatedWb", u.associatedWb);
    }

    private JsonObject wordJson(Word w, int collectionType) {
        return obj("wordId", w.wordId, "word", w.word, "unit_id", w.unitId, "class_id", w.classId,
                "imgUrl", base + "/files/word/" + w.wordId + ".png", "split", w.split, "phonogram", w.phonogram,
                "associate", w.associate, "word_explain", w.word_explain, "collectionType", collectionType);
    }

    private JsonObject wordJson(Word w, User u) { return wordJson(w, u.collected.contains(w.wordId) ? 1 : 0); }

    private static JsonObject gradeJson(Grade g, User u) {
        return obj("classId", g.classId, "className", g.className, "fullPrice", g.fullPrice,
                "preferentialPrice", g.preferentialPrice, "paytype", u.grades.contains(g.classId) ? 1 : 0);
    }

    private static JsonObject memoryJson(Memory m, User u) {
        return obj("memoryId", m.memoryId, "memoryName", m.memoryName, "price", m.price, "discountPrice", m.discountPrice,
                "paytype", u.memories.contains(m.memoryId) ? 1 : 0);
    }

    private static JsonObject videoJson(Video v, User u) {
        boolean paid = u.memories.contains(v.memory.memoryId) || u.videos.contains(v.videoId);
        return obj("videoId", v.videoId, "videoName", v.videoName, "price", v.price, "discountPrice", v.discountPrice, "paytype", paid ? 1 : 0);
    }

    private Unit unit(JsonObject q) {
        Unit un = unitById.get(s(q, "unitId"));
        if (un == null) throw new Fail(105, "没有找到该单元");
        return un;
    }

    private Word word(JsonObject q) {
        Word w = wordById.get(s(q, "wordId"));
        if (w == null) throw new Fail(105, "没有找到该单词");
        return w;
    }

    /** What can be bought: type 0 grade, 1 memory course, 2 single video. */
    private Item item(int type, String id) {
        if (type == 0 && gradeById.containsKey(id)) {
            Grade g = gradeById.get(id);
            return new Item(g.className, g.fullPrice, g.preferentialPrice);
        }
        if (type == 1 && memoryById.containsKey(id)) {
            Memory m = memoryById.get(id);
            return new Item(m.memoryName, m.price, m.discountPrice);
        }
        if (type == 2 && videoById.containsKey(id)) {
            Video v = videoById.get(id);
            return new Item(v.videoName, v.price, v.discountPrice);
        }
        throw new Fail(105, "没有找到该商品");
    }

    private Order newOrder(User u, int type, String id, String letter) {
        Item it = item(type, id);
        Order o = new Order();
        o.user = u; o.type = type; o.objectId = id; o.subject = it.name(); o.amount = it.discount();
        o.no = letter + now("yyyyMMddHHmmss") + (++counter);
        orders.put(o.no, o);
        return o;
    }

    private JsonObject alipayOrder(User u, int type, String id) {
        Order o = newOrder(u, type, id, "A");
        String biz = GSON.toJson(obj("out_trade_no", o.no, "total_amount", String.format(Locale.ROOT, "%.2f", o.amount),
                "subject", o.subject, "product_code", "QUICK_MSECURITY_PAY"));
        JsonObject d = obj("app_id", "2016000000000000", "biz_content", biz, "charset", "utf-8", "method", "alipay.trade.app.pay",
                "notify_url", base + "/pay/alipayNotify", "sign_type", "RSA2", "timestamp", now("yyyy-MM-dd HH:mm:ss"), "version", "1.0");
        // The sign is the Base64 of a SHA-256 digest over the fields as key=value& in insertion
        // order plus a fixed secret. It is not the RSA2 (SHA256withRSA) signature that sign_type
        // names and that Alipay checks, so Alipay itself would reject this order string.
        d.addProperty("sign", sign(d));
        d.addProperty("out_trade_no", o.no);
        return d;
    }

    private JsonObject weixinOrder(User u, int type, String id) {
        Order o = newOrder(u, type, id, "W");
        JsonObject d = obj("appId", "wx0000000000000000", "partnerId", "1900000109", "prepayId", "wx" + hex(14),
                "package", "Sign=WXPay", "nonceStr", hex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // This sign uses the same salted SHA-256 Base64 digest. WeChat Pay instead expects an MD5
        // or HMAC-SHA256 uppercase-hex signature over the sorted fields with the merchant key, so
        // WeChat would not accept this payload.
        d.addProperty("sign", sign(d));
        d.addProperty("out_trade_no", o.no);
        return d;
    }

    private void markPaid(Order o) {
        o.paid = true;
        (o.type == 0 ? o.user.grades : o.type == 1 ? o.user.memories : o.user.videos).add(o.objectId);
        log("order " + o.no + " paid: type " + o.type + " object " + o.objectId);
    }

    private static String acct(User u, String key) {
        return key.endsWith("Qq") ? u.associatedQq : key.endsWith("Wx") ? u.associatedWx : u.associatedWb;
    }

    // ---------------------------------------------------------------- the API

    private JsonObject api(String p, JsonObject q, Map<String, byte[]> files) {
        switch (p) {
            case "/sms/sendCode" -> {
                String phone = s(q, "phoneNum");
                if (!phone.matches("^1[3-9]\\d{9}$")) throw new Fail(400, "手机号格式不正确");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                smsCodes.put(phone, code);
                log("SMS to " + phone + ": " + code);
                return new JsonObject();
            }
            case "/login/phoneVerifyLogin" -> {
                String phone = s(q, "phoneNum"), code = s(q, "verifyCode");
                if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail(104, "验证码错误");
                smsCodes.remove(phone);
                User u = byPhone(phone);
                if (u == null) u = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), "");
                return login(u);
            }
            case "/login/phonePasswordLogin" -> {
                User u = byPhone(s(q, "phoneNum"));
                if (u == null) throw new Fail(105, "用户不存在");
                if (u.password == null || !u.password.equals(s(q, "password"))) throw new Fail(104, "密码错误");
                return login(u);
            }
            case "/login/qqLogin", "/login/weixinLogin", "/login/weiboLogin" -> {
                String key = p.contains("qq") ? "associatedQq" : p.contains("weixin") ? "associatedWx" : "associatedWb";
                String id = s(q, key);
                if (id.isEmpty()) throw new Fail(400, "缺少 " + key);
                User u = users.stream().filter(x -> id.equals(acct(x, key))).findFirst().orElse(null);
                if (u == null) {
                    u = newUser("", s(q, "nickName").isEmpty() ? "用户" : s(q, "nickName"), s(q, "headImg"));
                    if (key.endsWith("Qq")) u.associatedQq = id; else if (key.endsWith("Wx")) u.associatedWx = id; else u.associatedWb = id;
                }
                return login(u);
            }
            case "/user/getUser" -> { return obj("user", userJson(auth(q))); }
            case "/user/updateUser" -> {
                User u = phoneUser(q);
                if (!s(q, "newNickName").isEmpty()) u.nickName = s(q, "newNickName");
                if (!s(q, "sex").isEmpty()) u.genter = String.valueOf(i(q, "sex", 0));
                return obj("user", userJson(u));
            }
            case "/user/updateUserImg" -> {
                User u = phoneUser(q);
                byte[] f = files.get("posterFile");
                if (f == null || f.length == 0) throw new Fail(400, "缺少头像文件");
                String name = u.phoneNum + "-" + (++counter) + ".png";
                avatars.put(name, f);
                u.headImg = base + "/files/avatar/" + name;
                return obj("headImg", u.headImg);
            }
            case "/user/pointsList" -> {
                User u = auth(q);
                List<Point> l = new ArrayList<>(u.pointsList);
                Collections.reverse(l);
                l.sort(Comparator.comparing((Point x) -> x.createTime).reversed());
                List<JsonObject> out = new ArrayList<>();
                for (Point x : page(l, i(q, "pageIndex", 1), false)) out.add(obj("content", x.content, "points", x.points, "createTime", x.createTime));
                return obj("countPoints", u.points, "pointsList", arr(out));
            }
            case "/common/getNoticeType" -> {
                List<JsonObject> out = new ArrayList<>();
                for (NoticeType t : noticeTypes) out.add(obj("noticeType", t.noticeType, "typeName", t.typeName));
                return obj("noticeList", arr(out));
            }
            case "/common/getNoticeTypeList" -> {
                NoticeType t = noticeTypes.stream().filter(x -> x.noticeType.equals(s(q, "noticeType"))).findFirst()
                        .orElseThrow(() -> new Fail(105, "没有该类通知"));
                List<JsonObject> out = new ArrayList<>();
                for (Notice n : t.notices) out.add(obj("n_title", n.title, "n_content", base + "/notice/" + n.id));
                return obj("noticeList", arr(out));
            }
            case "/study/getGradeList" -> {
                User u = auth(q);
                String version = s(q, "version");
                boolean mine = i(q, "selectType", 0) == 1;
                List<JsonObject> out = new ArrayList<>();
                for (Grade g : grades) {
                    boolean take = mine ? u.grades.contains(g.classId) : version.equals(g.version == null ? "" : g.version);
                    if (take) out.add(gradeJson(g, u));
                }
                return obj("gradeList", arr(out));
            }
            case "/study/getUnitList" -> {
                auth(q);
                Grade g = gradeById.get(s(q, "classId"));
                if (g == null) throw new Fail(105, "没有找到该课本");
                List<JsonObject> out = new ArrayList<>();
                for (Unit un : g.units) out.add(obj("unitId", un.unitId, "unitName", un.unitName));
                return obj("unitList", arr(out));
            }
            case "/study/subWordList" -> {
                User u = auth(q);
                List<JsonObject> out = new ArrayList<>();
                for (Word w : page(unit(q).words, i(q, "pageIndex", 1), true)) out.add(wordJson(w, u));
                return obj("subWordList", arr(out));
            }
            case "/study/wordFlip" -> {
                User u = auth(q);
                List<Word> ws = unit(q).words;
                int n = i(q, "pageIndex", 1);
                if (n < 1 || n > ws.size()) throw new Fail(106, "没有更多了");
                return obj("word", wordJson(ws.get(n - 1), u));
            }
            case "/study/collectionWord" -> {
                User u = auth(q);
                Word w = word(q);
                if (!u.grades.contains(w.classId)) throw new Fail(105, "课本尚未订阅");
                u.collected.add(w.wordId);
                return new JsonObject();
            }
            case "/study/cancelCollectionWord" -> {
                auth(q).collected.remove(s(q, "wordId"));
                return new JsonObject();
            }
            case "/user/getCollectionList" -> {
                User u = auth(q);
                List<JsonObject> out = new ArrayList<>();
                for (String id : u.collected) if (wordById.containsKey(id)) out.add(wordJson(wordById.get(id), 3));
                return obj("subWordList", arr(out));
            }
            case "/study/selectWord" -> {
                String text = s(q, "word");
                Word w = wordById.values().stream().filter(x -> !text.isEmpty() && x.word.equalsIgnoreCase(text)).findFirst()
                        .orElseThrow(() -> new Fail(105, "没有找到该单词"));
                User u = null;
                if (!s(q, "userPhone").isEmpty() || !s(q, "token").isEmpty()) try { u = auth(q); } catch (Fail ignored) { }
                return obj("wordID", Integer.parseInt(w.wordId), "word", w.word, "phonogram", w.phonogram, "wordDetail", w.word_explain,
                        "wordAssociate", w.associate, "wordSplit", w.split, "wordImgUrl", base + "/files/word/" + w.wordId + ".png",
                        "wordUnitID", Integer.parseInt(w.unitId), "wordClassifyID", Integer.parseInt(w.classId),
                        "payType", u != null && u.grades.contains(w.classId) ? 1 : 0, "wordPrice", 0);
            }
            case "/video/getMemoryList" -> {
                User u = auth(q);
                boolean mine = i(q, "type", 0) == 1;
                List<JsonObject> out = new ArrayList<>();
                for (Memory m : memories) if (!mine || u.memories.contains(m.memoryId)) out.add(memoryJson(m, u));
                return obj("memoryList", arr(out));
            }
            case "/video/getMemoryVideo" -> {
                User u = auth(q);
                Memory m = memoryById.get(s(q, "memoryId"));
                if (m == null) throw new Fail(105, "没有找到该课程");
                List<JsonObject> out = new ArrayList<>();
                for (Video v : m.videos) out.add(videoJson(v, u));
                return obj("memory", memoryJson(m, u), "videoList", arr(out));
            }
            case "/pay/getOrderPrice" -> {
                User u = auth(q);
                Item it = item(i(q, "payType", 0), s(q, "objectId"));
                return obj("price", it.price(), "discountPrice", it.discount(), "inviteNum", u.inviteNum);
            }
            case "/pay/alipayCreateOrder", "/pay/weixinCreateOrder" -> {
                User u = auth(q);
                int type = i(q, "payType", 0) == 0 ? 0 : 1;
                String id = s(q, type == 0 ? "classId" : "memoryId");
                return p.contains("alipay") ? alipayOrder(u, type, id) : weixinOrder(u, type, id);
            }
            case "/pay/alipayCreateOrderOne", "/pay/weixinCreateOrderOne" -> {
                User u = auth(q);
                return p.contains("alipay") ? alipayOrder(u, 2, s(q, "memoryId")) : weixinOrder(u, 2, s(q, "memoryId"));
            }
            case "/pay/alipaySignCheck" -> {
                User u = auth(q);
                Order o = orders.get(s(q, "out_trade_no"));
                if (o == null || o.user != u) throw new Fail(105, "订单不存在");
                if (!"9000".equals(s(q, "code")) || !s(q, "result").contains(o.no)) throw new Fail(108, "支付未完成");
                if (!o.paid) markPaid(o);
                return obj("type", String.valueOf(o.type));
            }
            case "/pay/weixinNotify" -> {
                Order o = orders.get(s(q, "out_trade_no"));
                if (o == null || !"SUCCESS".equals(s(q, "result_code"))) throw new Fail(108, "支付未完成");
                if (!o.paid) markPaid(o);
                return new JsonObject();
            }
            case "/pay/weixinSignCheck" -> {
                User u = auth(q);
                Order o = orders.get(s(q, "out_trade_no"));
                if (o == null || o.user != u || !o.paid) throw new Fail(108, "支付未完成");
                return obj("type", String.valueOf(o.type));
            }
            default -> throw new Fail(404, "没有这个接口: " + p);
        }
    }
}
