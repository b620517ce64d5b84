/* Stand-in for the app's server, which cannot be had here: see the class comment. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's server, which cannot be had here. It keeps its state (verify codes,
 * users, tokens, comments, charges, balances, likes, switches, uploaded files) in memory, seeded
 * from seed.json, and also takes the Qiniu form upload that reaches it through the JVM proxy setting.
 */
public class StubServer implements HttpHandler {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final String AK = "stub-ak";
    /** The routes that carry a token; all others are public. */
    private static final Pattern TOKEN_ROUTES = Pattern.compile("GET /user/info|GET /upload/token|POST /user/\\d+/edit"
            + "|(GET|POST) /posts/\\d+/comments|GET /charge/options|POST /charge(/back)?|POST /withdrawals|GET /user/\\d+/likes");

    static class User {
        int id;
        String name = "", avatar = "";
        int gender;
        String signature = "", phone = "", contact_price = "0";
        int all_money, can_with_draw_rmb;
        String alipay_account = "";
        int like_count, followers_count;
    }

    static class Post {
        int id, author;
        String content = "", image = "";
    }

    /** A comment; reply_id 0 for a root comment. The seed gives minutes_ago, time is set from it. */
    static class Comment {
        int id, post, reply_id, user;
        String content;
        long minutes_ago, time;
    }

    static class Charge {
        int id, user;
        String option;
        boolean paid;

        Charge(int id, int user, String option) {
            this.id = id;
            this.user = user;
            this.option = option;
        }
    }

    static class Seed {
        List<Map<String, String>> charge_options;
        List<User> users;
        List<Post> posts;
        List<Comment> comments;
        Map<String, List<Integer>> likes;
        Map<String, String> switches;
    }

    private Seed s;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Charge> charges = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Mac mac;
    private final MessageDigest sha1;
    private HttpServer server;
    private ExecutorService pool;

    private StubServer() throws GeneralSecurityException {
        byte[] secret = new byte[20];
        random.nextBytes(secret);
        mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret, "HmacSHA1"));
        sha1 = MessageDigest.getInstance("SHA-1");
    }

    /** Starts on port (0 = a free one) at 127.0.0.1, seeded from /stubserver/seed.json. */
    public static StubServer start(int port) throws Exception {
        StubServer st = new StubServer();
        try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            st.s = gson.fromJson(r, Seed.class);
        }
        long now = System.currentTimeMillis();
        for (Comment c : st.s.comments) c.time = now - c.minutes_ago * 60000;
        st.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        st.pool = Executors.newFixedThreadPool(4);
        st.server.setExecutor(st.pool);
        st.server.createContext("/", st);
        st.server.start();
        return st;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The last code sent to phone (what the SMS would carry), or null. */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    public synchronized void setSwitch(String channel, boolean on) {
        s.switches.put(channel, String.valueOf(on));
    }

    public void stop() {
        server.stop(0);
        pool.shutdown();
    }

    public static void main(String[] args) throws Exception {
        StubServer st = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + st.url());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String method = ex.getRequestMethod(), path = uri.getPath();
            if (uri.getHost() != null || path == null) {
                // Came through the proxy setting: only the Qiniu form upload is answered.
                if ("POST".equals(method) && "/".equals(path)) {
                    upload(ex, body);
                } else {
                    send(ex, 404, "{\"error\":\"not found\"}");
                }
                return;
            }
            byte[] file = "GET".equals(method) && path.startsWith("/files/") ? files.get(path.substring(7)) : null;
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            Map<String, String> q = form(uri.getRawQuery());
            if ("POST".equals(method)) q.putAll(form(new String(body, StandardCharsets.UTF_8)));
            Object reply;
            try {
                reply = route(method, path, q);
            } catch (RuntimeException e) {
                reply = fail(400, "参数错误");
            }
            send(ex, reply == null ? 404 : 200, gson.toJson(reply == null ? fail(404, "接口不存在") : reply));
        } finally {
            ex.close();
        }
    }

    /** Answers one API call from the state; null when no route matches. */
    private synchronized Object route(String method, String path, Map<String, String> q) {
        String r = method + " " + path;
        if (r.equals("GET /user/verify_code")) {
            String phone = q.get("phone");
            if (phone == null || !phone.matches("^1[3-9]\\d{9}$")) return fail(1, "手机号格式错误");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("verify code for " + phone + ": " + code);
            return ok(map());
        }
        if (r.equals("POST /user/login")) {
            String phone = q.get("phone"), code = q.get("verify_code");
            if (phone == null || code == null || !code.equals(codes.get(phone))) return fail(1, "验证码错误");
            codes.remove(phone);
            User u = null;
            for (User x : s.users) if (x.phone.equals(phone)) u = x;
            if (u == null) {
                u = new User();
                for (User x : s.users) u.id = Math.max(u.id, x.id);
                u.id++;
                u.name = "用户" + phone.substring(phone.length() - 4);
                u.phone = phone;
                s.users.add(u);
            }
            String token = new BigInteger(128, random).toString(16);
            tokens.put(token, u.id);
            return ok(map("token", token, "user", userJson(u)));
        }
        if (r.equals("GET /users/up")) {
            List<User> sorted = new ArrayList<>(s.users);
            Collections.sort(sorted, (a, b) -> b.followers_count - a.followers_count);
            List<Object> users = new ArrayList<>();
            for (User u : sorted) users.add(map("name", u.name, "avatar", avatarUrl(u.avatar), "signature", u.signature, "followers_count", u.followers_count));
            return ok(map("users", users));
        }
        if (r.equals("GET /switch")) return ok(map("alipay", s.switches.get("alipay"), "wx", s.switches.get("wx")));
        if (!TOKEN_ROUTES.matcher(r).matches()) return null;
        Integer uid = q.get("token") == null ? null : tokens.get(q.get("token"));
        User me = uid == null ? null : user(uid);
        if (me == null) return fail(401, "请先登录");
        Matcher m;
        if (r.equals("GET /user/info")) return ok(map("user", userJson(me)));
        if ((m = Pattern.compile("POST /user/(\\d+)/edit").matcher(r)).matches()) {
            if (me.id != Integer.parseInt(m.group(1))) return fail(403, "无权修改");
            if (q.containsKey("name")) me.name = q.get("name");
            if (q.containsKey("gender")) me.gender = Integer.parseInt(q.get("gender"));
            if (q.containsKey("signature")) me.signature = q.get("signature");
            if (q.containsKey("contact_way")) me.phone = q.get("contact_way");
            if (q.containsKey("contact_price")) me.contact_price = q.get("contact_price");
            String avatar = q.get("avatar");
            if (avatar != null && !avatar.isEmpty()) me.avatar = avatar;
            return ok(map());
        }
        if (r.equals("GET /upload/token")) {
            String policy = "{\"scope\":\"fl-avatar\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            return ok(map("token", AK + ":" + sign(encoded) + ":" + encoded));
        }
        if ((m = Pattern.compile("(GET|POST) /posts/(\\d+)/comments").matcher(r)).matches()) {
            int postId = Integer.parseInt(m.group(2)), replyId = Integer.parseInt(q.get("reply_id"));
            Comment root = null;
            for (Comment c : s.comments) if (c.id == replyId && c.post == postId) root = c;
            if (post(postId) == null || root == null) return fail(404, "评论不存在");
            if (method.equals("POST")) {
                String content = q.get("content");
                if (content == null || content.trim().isEmpty()) return fail(1, "评论内容不能为空");
                Comment c = new Comment();
                for (Comment x : s.comments) c.id = Math.max(c.id, x.id);
                c.id++;
                c.post = postId;
                c.reply_id = replyId;
                c.user = me.id;
                c.content = content;
                c.time = System.currentTimeMillis();
                s.comments.add(c);
                return ok(map());
            }
            List<Comment> replies = new ArrayList<>();
            for (Comment c : s.comments) if (c.post == postId && c.reply_id == replyId) replies.add(c);
            Collections.sort(replies, (a, b) -> a.time != b.time ? Long.compare(a.time, b.time) : a.id - b.id);
            List<Object> comments = new ArrayList<>();
            for (Comment c : replies) {
                comments.add(map("id", c.id, "content", c.content, "publish_past_time", pastTime(c.time),
                        "reply_user", brief(user(c.user)), "replied_user", brief(user(root.user))));
            }
            return ok(map("comments", comments));
        }
        if (r.equals("GET /charge/options")) return ok(map("charge_options", s.charge_options));
        if (r.equals("POST /charge")) {
            Map<String, String> option = option(q.get("option_id"));
            if (option == null) return fail(1, "充值选项不存在");
            String channel = q.get("channel");
            if (channel == null || !channel.matches("wx|alipay") || !"true".equals(s.switches.get(channel))) return fail(1, "该支付方式已关闭");
            Charge c = new Charge(charges.size() + 1, me.id, option.get("id"));
            charges.add(c);
            int amount = new BigDecimal(option.get("rmb_money")).movePointRight(2).intValue();
            return ok(map("charge", map("id", "ch_" + c.id, "channel", channel, "amount", amount, "option_id", c.option)));
        }
        if (r.equals("POST /charge/back")) {
            Charge pending = null;
            for (Charge c : charges) if (pending == null && !c.paid && c.user == me.id && c.option.equals(q.get("option_id"))) pending = c;
            if (pending == null) return fail(1, "没有待确认的充值");
            pending.paid = true;
            Map<String, String> option = option(pending.option);
            me.all_money += Integer.parseInt(option.get("app_money")) + Integer.parseInt(option.get("gift_money"));
            return ok(map("user", userJson(me)));
        }
        if (r.equals("POST /withdrawals")) {
            if (me.all_money <= 0) return fail(1, "没有可用金额");
            me.all_money = 0;
            me.can_with_draw_rmb = 0;
            return ok(map());
        }
        // GET /user/{userId}/likes, the last token route
        List<Object> likes = new ArrayList<>();
        List<Integer> ids = s.likes.get(path.split("/")[2]);
        for (int id : ids == null ? Collections.<Integer>emptyList() : ids) {
            Post p = post(id);
            if (p != null) likes.add(map("content", p.content, "image", p.image));
        }
        return ok(map("likes", likes));
    }

    /** Checks the upload token, keeps the file under its key and answers like Qiniu does. */
    private synchronized void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] token = parts.get("token"), key = parts.get("key"), file = parts.get("file");
        if (token == null || !validUploadToken(new String(token, StandardCharsets.UTF_8))) {
            send(ex, 401, "{\"error\":\"bad token\"}");
            return;
        }
        if (key == null || file == null) {
            send(ex, 400, "{\"error\":\"key or file missing\"}");
            return;
        }
        String k = new String(key, StandardCharsets.UTF_8);
        // A file already stored under the key is overwritten here. Qiniu instead refuses an
        // existing key with status 614 when the policy's scope names only the bucket, as the
        // tokens from GET /upload/token do.
        files.put(k, file);
        // The hash here is the URL-safe base64 of the file's plain SHA-1. Qiniu's hash is its
        // etag: for a file of up to 4 MB, the encoded bytes are a 0x16 byte followed by the SHA-1,
        // and larger files are hashed block by block.
        send(ex, 200, gson.toJson(map("key", k, "hash", Base64.getUrlEncoder().encodeToString(sha1.digest(file)))));
    }

    private boolean validUploadToken(String token) {
        try {
            String[] p = token.split(":");
            // Only the access key, the signature and the deadline are checked, and the policy's
            // scope is never read. Qiniu also holds an upload to the bucket, and to the key if one
            // is given, that the scope names.
            if (p.length != 3 || !p[0].equals(AK) || !p[1].equals(sign(p[2]))) return false;
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            return policy.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /** Qiniu's sign: urlsafe base64 of the HmacSHA1 of data with the secret. */
    private String sign(String data) {
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** Splits a multipart/form-data body into its named parts (bytes kept as sent). */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        for (String chunk : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = chunk.indexOf("\r\n\r\n");
            if (h < 0) continue;
            Matcher n = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(chunk.substring(0, h));
            if (!n.find()) continue;
            String value = chunk.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            parts.put(n.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private User user(int id) {
        for (User u : s.users) if (u.id == id) return u;
        return null;
    }

    private Post post(int id) {
        for (Post p : s.posts) if (p.id == id) return p;
        return null;
    }

    private Map<String, String> option(String id) {
        for (Map<String, String> o : s.charge_options) if (o.get("id").equals(id)) return o;
        return null;
    }

    private String avatarUrl(String key) {
        return key == null || key.isEmpty() ? "" : url() + "files/" + key;
    }

    private JsonObject userJson(User u) {
        JsonObject o = gson.toJsonTree(u).getAsJsonObject();
        o.addProperty("avatar", avatarUrl(u.avatar));
        return o;
    }

    private Map<String, Object> brief(User u) {
        return map("name", u.name, "avatar", avatarUrl(u.avatar));
    }

    static String pastTime(long time) {
        long min = (System.currentTimeMillis() - time) / 60000;
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return map("ret", 0, "msg", "success", "data", data);
    }

    static Map<String, Object> fail(int ret, String msg) {
        return map("ret", ret, "msg", msg);
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
