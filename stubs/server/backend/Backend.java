// The app's backend stand-in (not the real server): in-memory HTTP(S) server on 127.0.0.1, for runs and tests.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's API on 127.0.0.1:8888 (host index 3, computer IP 127.0.0.1), 127.0.0.1:80 (hosts fixed in code
 * that the run's hosts file maps to 127.0.0.1, e.g. prod.backend.example for v1/domain/info) and the sign-in host
 * https://auth.accounts.example/ on 127.0.0.1:443 (certificate target/net-test/server.p12). One route table and one
 * data set behind all three. Route files ({@link AccountRoutes}, {@link AppRoutes}) add one method per path.
 */
public final class Backend {
    public static final int API_PORT = 8888, HTTP_PORT = 80, HTTPS_PORT = 443;
    public static final String API_URL = "http://127.0.0.1:" + API_PORT;
    /** Route flags: the caller must carry a valid credential; the answer uses LoginBaseModel (data = payload). */
    public static final int AUTH = 1, LOGIN_SHAPE = 2;
    /** Answer codes. */
    public static final int OK = 0, NOT_LOGGED_IN = 10000, BAD_PARAM = 20001, BAD_PASSWORD = 20002, BAD_CODE = 20003,
            CODE_LIMIT = 20004, MOBILE_USED = 20005, NO_SUCH_MOBILE = 20006;
    private static final String STOPPER = "backend.standin.stopper";

    public interface Route {
        Reply handle(Req r) throws Exception;
    }

    private static Backend instance;
    private static Runnable stopper;

    public final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Object[]> routes = new HashMap<>();
    private final List<Object> servers = new ArrayList<>();
    private ExecutorService executor;

    // ---- data, kept in memory ----
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> credentials = new HashMap<>(); // credential -> user id
    final Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, expiry ms}
    final Map<String, List<Long>> codeSends = new HashMap<>(); // mobile -> send times
    final Map<String, StsToken> stsTokens = new LinkedHashMap<>(); // access key id -> token
    final List<Skill> skills = new ArrayList<>();
    final Map<String, Map<String, Long>> follows = new HashMap<>(); // user id -> followed user id -> since (ms)
    final Map<String, Map<String, Long>> blacklists = new HashMap<>(); // user id -> blacklisted user id -> since (ms)
    final List<ProfileRoutes.Report> reports = new ArrayList<>();
    final List<OrderRoutes.Order> orders = new ArrayList<>();
    final List<OrderRoutes.SkillApply> skillApplies = new ArrayList<>();
    final List<JsonObject> moments = new ArrayList<>(); // MomentInfo JSON as published (moment_id, user_id, target_time, ...)
    final Map<String, Map<String, Long>> likes = new HashMap<>(); // moment id -> user id -> liked at (ms)
    final List<JsonObject> comments = new ArrayList<>(); // CommentInfo JSON (comment_id, moment_id, user_id, content, ...), oldest first
    final Map<String, Map<String, Long>> purchases = new HashMap<>(); // user id -> moment id paid through v2/pay/vir/deal -> paid at (ms)
    final Map<String, byte[]> objects = new LinkedHashMap<>(); // OSS puts: "bucket/key" -> bytes
    final List<JsonObject> events = new ArrayList<>(); // UserEvent JSON posted to v1/log/submit
    final List<JsonObject> slips = new ArrayList<>(); // money slips (OrderDetail JSON), see addSlip
    final Map<String, String> inviters = new LinkedHashMap<>(); // invited user id -> inviting user id
    /** Policy handed out by v1/domain/info; the app switches to this host index. */
    public int policy = 3;
    /** The newest release; v1/version offers it to clients whose User-Agent names an older version. */
    public Release release = new Release("1.0.1", API_URL + "/download/app-1.0.1.apk", false, "", System.currentTimeMillis());
    private long nextId = 10001;

    private Backend() {
        AccountRoutes.install(this);
        AccountExtraRoutes.install(this);
        AppRoutes.install(this);
        ProfileRoutes.install(this);
        OrderRoutes.install(this);
        PayRoutes.install(this);
        FeedRoutes.install(this);
        LogRoutes.install(this);
        OssRoutes.install(this);
        WallpaperRoutes.install(this);
        PublishRoutes.install(this);
        UserCenterRoutes.install(this);
    }

    // ---- start / stop ----

    /** Starts the stand-in once per class loader (an instance left running by another loader is stopped first). */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        Object old = System.getProperties().get(STOPPER);
        if (old instanceof Runnable) ((Runnable) old).run();
        Backend b = new Backend();
        b.open();
        instance = b;
        stopper = Backend::stop;
        System.getProperties().put(STOPPER, stopper);
        return b;
    }

    /** The running stand-in, started if needed. */
    public static Backend get() { return start(); }

    public static synchronized void stop() {
        if (instance == null) return;
        for (Object s : instance.servers) ((HttpServer) s).stop(0);
        instance.executor.shutdownNow();
        instance = null;
        System.getProperties().remove(STOPPER, stopper);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[backend] stand-in running on " + API_URL + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    private void open() {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        try {
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", API_PORT), 0));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: cannot bind 127.0.0.1:" + API_PORT, e);
        }
        try {
            serve(HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0));
        } catch (IOException e) {
            System.err.println("[backend] port " + HTTP_PORT + " not served: " + e);
        }
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(s);
        } catch (Exception e) {
            System.err.println("[backend] port " + HTTPS_PORT + " not served: " + e);
        }
    }

    private void serve(HttpServer s) {
        s.setExecutor(executor);
        s.createContext("/", this::exchange);
        s.start();
        servers.add(s);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        File f = new File(System.getProperty("nettest.dir", "target/net-test"), "server.p12");
        try (InputStream in = new FileInputStream(f)) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        // Robolectric puts Conscrypt first; the JDK's own TLS server breaks then.
        SSLContext ctx = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- routing ----

    /** Adds a path (without leading slash), e.g. route("GET", "v1/user/info", AUTH, this::userInfo). */
    public void route(String method, String path, int flags, Route r) {
        routes.put(method + " " + path, new Object[]{flags, r});
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Throwable t) {
            t.printStackTrace();
            reply = Reply.text(500, "backend stand-in error: " + t);
        }
        ex.getResponseHeaders().add("Content-Type", reply.type);
        reply.headers.forEach(ex.getResponseHeaders()::add);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Object[] route = routes.get(ex.getRequestMethod() + " " + path);
        if (route == null) route = routes.get(ex.getRequestMethod() + " " + path.replaceFirst("/.*", "/*"));
        if (route == null) return Reply.text(404, "backend stand-in: no route " + ex.getRequestMethod() + " /" + path);
        Req r = new Req(this, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body,
                (Integer) route[0]);
        synchronized (this) {
            r.credential = credentialOf(ex.getRequestHeaders());
            String owner = r.credential == null ? null : credentials.get(r.credential);
            String claimed = ex.getRequestHeaders().getFirst("userId");
            if (owner != null && (claimed == null || claimed.isEmpty() || claimed.equals(owner))) r.user = users.get(owner);
            if ((r.flags & AUTH) != 0 && r.user == null) return r.notLoggedIn();
            return ((Route) route[1]).handle(r);
        }
    }

    /** The credential a call carries: header "credential", else any User-Agent token that is an issued credential. */
    private String credentialOf(Headers h) {
        String c = h.getFirst("credential");
        if (c != null) return c;
        String ua = h.getFirst("User-Agent");
        if (ua != null) for (String t : ua.split("[\\s/;(),=:]+")) if (credentials.containsKey(t)) return t;
        return null;
    }

    // ---- data helpers and views (tests and the start command read these) ----

    public synchronized Collection<User> users() { return new ArrayList<>(users.values()); }

    public synchronized User user(String userId) { return users.get(userId); }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile != null && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The user a credential belongs to, or null. */
    public synchronized User userOfCredential(String credential) {
        String id = credentials.get(credential);
        return id == null ? null : users.get(id);
    }

    /** The auth code last sent to this mobile and not yet used (what the SMS would carry), or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    /** Whether the user bought this moment (v2/pay/vir/deal, pay_style 1); moment answers show it as pay 1. */
    public synchronized boolean hasPaid(String userId, String momentId) {
        Map<String, Long> paid = purchases.get(userId);
        return paid != null && paid.containsKey(momentId);
    }

    /** An object put to the OSS stand-in ("bucket/key"), or null. */
    public synchronized byte[] object(String bucketAndKey) { return objects.get(bucketAndKey); }

    /**
     * Records a change of userId's money for v1/order/history/detail (OrderDetail JSON): fee in cents, negative when
     * money leaves. pay_style as the app's style_desc names it (e.g. 7 withdrawal; 8/9 an invitee's recharge/reward
     * sharing, with payerId the invitee). Paid actions that move a balance add one here.
     */
    public synchronized JsonObject addSlip(String userId, int payStyle, long fee, String title, String desc) {
        return addSlip(userId, null, payStyle, fee, title, desc);
    }

    public synchronized JsonObject addSlip(String userId, String payerId, int payStyle, long fee, String title, String desc) {
        long now = System.currentTimeMillis();
        for (JsonObject s : slips) now = Math.max(now, s.get("target_time").getAsLong() + 1);
        JsonObject s = new JsonObject();
        s.addProperty("trade_no", token());
        s.addProperty("in_account_id", userId);
        if (payerId != null) s.addProperty("pay_account_id", payerId);
        s.addProperty("total_fee", fee);
        s.addProperty("fee_reward", fee);
        s.addProperty("pay_style", payStyle);
        s.addProperty("trade_title", title);
        s.addProperty("style_desc", desc);
        s.addProperty("publish_time", now);
        s.addProperty("target_time", now);
        slips.add(s);
        return s;
    }

    /** Records that inviterId invited inviteeId (the share link's sign-up; a run's or test's own call). */
    public synchronized void invite(String inviterId, String inviteeId) {
        if (!users.containsKey(inviterId) || !users.containsKey(inviteeId) || inviterId.equals(inviteeId))
            throw new IllegalArgumentException("no such users");
        inviters.put(inviteeId, inviterId);
    }

    /** The events the app's log posted, in order. */
    public synchronized List<JsonObject> events() { return new ArrayList<>(events); }

    /** Sets a user's balance in cents (a test's own call; the app changes it only by its paid actions). */
    public synchronized void setBalance(String userId, long cents) {
        users.get(userId).total_balance = cents;
    }

    public synchronized List<Skill> skills() { return skills; }

    /** The ids the user follows, oldest first. */
    public synchronized List<String> followsOf(String userId) {
        return new ArrayList<>(follows.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    /** The ids on the user's blacklist. */
    public synchronized List<String> blacklistOf(String userId) {
        return new ArrayList<>(blacklists.getOrDefault(userId, new LinkedHashMap<>()).keySet());
    }

    /** True when either user has blacklisted the other. */
    public synchronized boolean blocked(String a, String b) {
        return blacklists.getOrDefault(a, new HashMap<>()).containsKey(b) || blacklists.getOrDefault(b, new HashMap<>()).containsKey(a);
    }

    public synchronized List<ProfileRoutes.Report> reports() { return new ArrayList<>(reports); }

    public synchronized List<OrderRoutes.Order> orders() { return new ArrayList<>(orders); }

    public synchronized List<OrderRoutes.SkillApply> skillApplies() { return new ArrayList<>(skillApplies); }

    /** Passes a user's application for a skill (the operator's review; a test's own call). */
    public synchronized void approveSkill(String userId, String skillId) {
        for (OrderRoutes.SkillApply a : skillApplies)
            if (a.user_id.equals(userId) && a.skill.equals(skillId)) { a.status = 1; a.operator = "admin"; }
    }

    public synchronized Collection<StsToken> stsTokens() { return new ArrayList<>(stsTokens.values()); }

    synchronized User newUser() {
        User u = new User();
        u.user_id = String.valueOf(nextId++);
        u.user_no = String.valueOf(600000 + Long.parseLong(u.user_id) - 10000);
        u.create_time = System.currentTimeMillis();
        users.put(u.user_id, u);
        return u;
    }

    /** Issues a new credential for the user; earlier ones stay valid until revoked. */
    synchronized String issueCredential(User u) {
        String c = token();
        credentials.put(c, u.user_id);
        return c;
    }

    synchronized void revokeCredentials(User u) {
        credentials.values().removeIf(u.user_id::equals);
    }

    String token() { return UUID.randomUUID().toString().replace("-", ""); }

    static String sha256(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- request and reply ----

    /** One call: method, path, query, headers, body, and the user its credential names (null if none). */
    public static final class Req {
        public final Backend backend;
        public final String method, path;
        public final Headers headers;
        public final byte[] body;
        public final Map<String, String> query = new HashMap<>();
        final int flags;
        public String credential;
        public User user;
        private final long start = System.currentTimeMillis();

        Req(Backend backend, String method, String path, String rawQuery, Headers headers, byte[] body, int flags) {
            this.backend = backend; this.method = method; this.path = path;
            this.headers = headers; this.body = body; this.flags = flags;
            if (rawQuery != null) for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }

        private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        public String q(String name) { return query.get(name); }

        /** The JSON body as an object (empty when there is none). */
        public JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
        }

        /** A string member of the JSON body, or null. */
        public String str(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public Reply ok(Object result) { return ok(result, null); }

        /** Success: LoginBaseModel routes put the payload in data, BaseModel routes in data.result. */
        public Reply ok(Object result, Object attached) {
            JsonElement payload = result == null ? null : backend.gson.toJsonTree(result);
            JsonElement data = payload;
            if ((flags & LOGIN_SHAPE) == 0) {
                JsonObject d = new JsonObject();
                if (payload != null) d.add("result", payload);
                data = d;
            }
            return envelope(OK, "success", data, attached == null ? null : backend.gson.toJsonTree(attached));
        }

        /** Failure: the code and message the app shows; no data. */
        public Reply fail(int code, String message) { return envelope(code, message, null, null); }

        /** Unknown or missing credential: code 10000, and for BaseModel routes an empty data (no result). */
        public Reply notLoggedIn() {
            return envelope(NOT_LOGGED_IN, "请先登录", (flags & LOGIN_SHAPE) == 0 ? new JsonObject() : null, null);
        }

        private Reply envelope(int code, String message, JsonElement data, JsonElement attached) {
            JsonObject o = new JsonObject();
            o.addProperty("requestId", UUID.randomUUID().toString());
            o.addProperty("requestStartTime", start);
            o.addProperty("requestEndTime", System.currentTimeMillis());
            o.addProperty("code", code);
            o.addProperty("message", message);
            if (data != null) o.add("data", data);
            if (attached != null) o.add("attached", attached);
            return Reply.json(o.toString());
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        /** Extra response headers. */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- small records (JSON field names as the app's entities declare them) ----

    /** AppointType. */
    public static final class Skill {
        public String id, name, des, des1, icon, price_desc, units;
        public int pos, status, price;
    }

    /** VersionInfo. */
    public static final class Release {
        public String version, url, desc;
        public boolean force;
        public long time;

        public Release(String version, String url, boolean force, String desc, long time) {
            this.version = version; this.url = url; this.force = force; this.desc = desc; this.time = time;
        }
    }

    /** AliStsToken; transient fields stay on the server. */
    public static final class StsToken {
        public String bucket, endpoint, access_key_id, access_key_secret, expiration, token;
        public long expire_time;
        public transient String userId;
    }
}
