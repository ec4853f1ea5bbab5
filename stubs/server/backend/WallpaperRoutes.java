// The app's backend stand-in (not the real server): wallpapers (categories, feeds, likes, uses, a user's papers, publishing) and the Qiniu form upload.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * BaseModel answers; wallpapers are answered as FeedInfo JSON (video or image part by type, isLike for the caller,
 * the author as UserInfo). A published wallpaper starts in review (status -1) and is listed to others once passed
 * ({@link #approveWallpaper}, the operator's review; a test's own call). Uploads: the app asks for a Qiniu token,
 * posts the file to the Qiniu form-upload host (upload.qiniup.com, served here as "POST /" on port 80), then
 * publishes the uploaded key. Uploaded and seeded files are served back at {@code qiniu/file?key=...}.
 */
public final class WallpaperRoutes {
    static final int NO_SUCH_WALLPAPER = 30001, NOT_UPLOADED = 30002;
    static final int IN_REVIEW = -1, PASSED = 0, RECOMMENDED = 2;
    /** Channel "rmtj" (热门推荐) lists every passed wallpaper; the others list their own category. */
    static final String HOT_CHANNEL = "rmtj";
    private static final String[][] CHANNELS = {{HOT_CHANNEL, "热门推荐"}, {"dm", "动漫"}, {"fj", "风景"},
            {"mx", "明星"}, {"yx", "游戏"}, {"dw", "动物"}};

    private static WallpaperRoutes instance;
    private final Backend b;
    final List<Wallpaper> wallpapers = new ArrayList<>();
    /** Uploaded (and seeded) files by key. */
    final Map<String, Upload> files = new LinkedHashMap<>();
    /** Qiniu upload tokens issued: token -> user id. */
    final Map<String, String> uploadTokens = new HashMap<>();
    private long lastTime;
    private int nextId = 1;

    /** A wallpaper as the stand-in keeps it. */
    public static final class Wallpaper {
        public String id, owner, title, category, url, cover;
        public List<String> tags = new ArrayList<>();
        public int type, status, width, height, voice;
        public long duration, size, targetTime, pv, uses;
        public final Set<String> likedBy = new HashSet<>();
    }

    /** A file stored by the Qiniu form upload. */
    public static final class Upload {
        public String key, hash, owner;
        public byte[] bytes;
    }

    private WallpaperRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        WallpaperRoutes w = new WallpaperRoutes(b);
        instance = w;
        w.seed();
        b.route("GET", "v3/wallpaper/category", 0, w::categories);
        b.route("GET", "v3/wallpaper/category/datahot", AUTH, w::categoryDataHot);
        b.route("GET", "v3/wallpaper/category/hot", AUTH, w::categoryHot);
        b.route("GET", "v3/wallpaper/category/data", AUTH, w::categoryData);
        b.route("GET", "v3/wallpaper/like", AUTH, w::like);
        b.route("GET", "v3/wallpaper/use", AUTH, w::use);
        b.route("GET", "v3/wallpaper/userself", AUTH, w::userSelf);
        b.route("GET", "v3/wallpaper/user", AUTH, w::user);
        b.route("GET", "v3/wallpaper/user/recommend", AUTH, w::recommendUsers);
        b.route("GET", "v3/wallpaper/user/follows", AUTH, w::followedUsers);
        b.route("GET", "v3/wallpaper/upload/qiniu/token", AUTH, w::uploadToken);
        b.route("POST", "v3/wallpaper/user/upload", AUTH, w::publish);
        b.route("POST", "", 0, w::qiniuFormUpload);
        b.route("GET", "qiniu/file", 0, w::file);
    }

    /** The wallpaper routes of the running stand-in (started if needed). */
    public static WallpaperRoutes get() {
        Backend.get();
        return instance;
    }

    // ---- data helpers (tests read these) ----

    public List<Wallpaper> wallpapers() {
        synchronized (b) {
            return new ArrayList<>(wallpapers);
        }
    }

    public Wallpaper wallpaper(String id) {
        synchronized (b) {
            return find(id);
        }
    }

    public Upload upload(String key) {
        synchronized (b) {
            return files.get(key);
        }
    }

    /** Passes a wallpaper in review (the operator's review; a test's own call). */
    public void approveWallpaper(String id) {
        synchronized (b) {
            Wallpaper w = find(id);
            if (w != null && w.status == IN_REVIEW) w.status = PASSED;
        }
    }

    private Wallpaper find(String id) {
        for (Wallpaper w : wallpapers) if (w.id.equals(id)) return w;
        return null;
    }

    private long nextTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    /** Official wallpapers (no author): pictures drawn here and one video, across the categories. */
    private void seed() {
        String[][] seed = {{"晚霞", "fj", "1", "风景,天空"}, {"雪山", "fj", "1", "风景,山"}, {"猫咪", "dw", "1", "动物,猫"},
                {"樱花少女", "dm", "1", "动漫,少女"}, {"星空", "fj", "0", "风景,星空"}, {"赛车", "yx", "1", "游戏"},
                {"海浪", "fj", "0", "风景,海"}, {"柴犬", "dw", "1", "动物,狗"}};
        for (int i = 0; i < seed.length; i++) {
            Wallpaper w = new Wallpaper();
            w.id = "wp" + nextId++;
            w.title = seed[i][0];
            w.category = seed[i][1];
            w.type = Integer.parseInt(seed[i][2]);
            w.tags.addAll(Arrays.asList(seed[i][3].split(",")));
            w.status = i % 3 == 0 ? RECOMMENDED : PASSED;
            w.width = 720;
            w.height = 1280;
            w.targetTime = nextTime() - (seed.length - i) * 3600_000L;
            w.likedBy.add("seed-" + i);
            if (i % 2 == 0) w.likedBy.add("seed-x" + i);
            Upload cover = store("seed/" + w.id + ".png", picture(i), null);
            if (w.type == 1) {
                w.url = url(cover.key);
                w.size = cover.bytes.length;
            } else {
                // A stand-in video file: an MP4 file-type box only (no media), enough to download and hand on.
                Upload video = store("seed/" + w.id + ".mp4", mp4Stub(), null);
                w.url = url(video.key);
                w.cover = url(cover.key);
                w.size = video.bytes.length;
                w.duration = 15_000;
                w.voice = 1;
            }
            wallpapers.add(w);
        }
    }

    private static byte[] picture(int i) {
        try {
            BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor(i / 8f, 0.6f, 0.9f));
            g.fillRect(0, 0, 90, 160);
            g.setColor(Color.WHITE);
            g.fillOval(20 + i * 5, 40, 30, 30);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] mp4Stub() {
        byte[] brand = "ftypisom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1);
        byte[] box = new byte[4 + brand.length];
        box[3] = (byte) box.length;
        System.arraycopy(brand, 0, box, 4, brand.length);
        return box;
    }

    private Upload store(String key, byte[] bytes, String owner) {
        Upload u = new Upload();
        u.key = key;
        u.bytes = bytes;
        u.owner = owner;
        u.hash = etag(bytes);
        files.put(key, u);
        return u;
    }

    /** Where a stored file is served. */
    static String url(String key) {
        return Backend.API_URL + "/qiniu/file?key=" + key;
    }

    /**
     * Always takes one SHA-1 over the whole file behind the single-block prefix. Qiniu's etag does
     * this only for files of up to 4 MB; larger files are hashed per 4 MB block, and the block
     * digests are hashed again under another prefix. So for large uploads the "hash" returned here
     * differs from Qiniu's.
     */
    private static String etag(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(bytes);
            byte[] e = new byte[d.length + 1];
            e[0] = 0x16;
            System.arraycopy(d, 0, e, 1, d.length);
            return Base64.getUrlEncoder().encodeToString(e);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    // ---- views ----

    /** FeedInfo JSON as the viewer sees it. */
    private JsonObject feed(Wallpaper w, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("targetTime", w.targetTime);
        o.addProperty("pv", w.pv);
        o.addProperty("category", w.category);
        o.add("tags", b.gson.toJsonTree(w.tags));
        o.addProperty("type", w.type);
        o.addProperty("likes", w.likedBy.size());
        o.addProperty("isLike", viewer != null && w.likedBy.contains(viewer.user_id) ? 1 : 0);
        o.addProperty("status", w.status);
        JsonObject media = new JsonObject();
        media.addProperty("id", w.id);
        media.addProperty("title", w.title);
        media.addProperty("url", w.url);
        media.addProperty("size", w.size);
        media.addProperty("timestamp", w.targetTime);
        if (w.type == 0) {
            media.addProperty("cover", w.cover);
            media.addProperty("duration", w.duration);
            media.addProperty("voice", w.voice);
            o.add("video", media);
        } else {
            media.addProperty("width", w.width);
            media.addProperty("height", w.height);
            o.add("image", media);
        }
        User owner = w.owner == null ? null : b.users.get(w.owner);
        if (owner != null) o.add("user", ProfileRoutes.view(b, owner, viewer));
        return o;
    }

    /**
     * One page of an ordered list: "UP" continues after the item whose targetTime is since (or, when that item is
     * gone, from the first one older than since); otherwise the first page.
     */
    private List<JsonObject> page(Req r, List<Wallpaper> ordered, int defaultSize) {
        long since = parseLong(r.q("since"), -1);
        int size = (int) parseLong(r.q("pageSize"), defaultSize);
        if (size <= 0) size = defaultSize;
        int start = 0;
        if ("UP".equals(r.q("slipType")) && since > 0) {
            start = -1;
            for (int i = 0; i < ordered.size(); i++) {
                if (ordered.get(i).targetTime == since) { start = i + 1; break; }
            }
            if (start < 0) start = ordered.size();
            if (start == ordered.size() && (ordered.isEmpty() || ordered.get(ordered.size() - 1).targetTime != since))
                for (int i = 0; i < ordered.size(); i++) if (ordered.get(i).targetTime < since) { start = i; break; }
        }
        List<JsonObject> out = new ArrayList<>();
        for (int i = start; i < ordered.size() && out.size() < size; i++) out.add(feed(ordered.get(i), r.user));
        return out;
    }

    private static List<Wallpaper> byTime(List<Wallpaper> list) {
        list.sort((x, y) -> Long.compare(y.targetTime, x.targetTime));
        return list;
    }

    private static List<Wallpaper> byHeat(List<Wallpaper> list) {
        list.sort((x, y) -> x.likedBy.size() + x.uses != y.likedBy.size() + y.uses
                ? Long.compare(y.likedBy.size() + y.uses, x.likedBy.size() + x.uses) : Long.compare(y.targetTime, x.targetTime));
        return list;
    }

    /** Passed wallpapers of a channel key, or carrying a label (tag), visible to the viewer. */
    private List<Wallpaper> listed(String category, User viewer) {
        List<Wallpaper> out = new ArrayList<>();
        for (Wallpaper w : wallpapers) {
            if (w.status == IN_REVIEW) continue;
            if (w.owner != null && viewer != null && b.blocked(viewer.user_id, w.owner)) continue;
            if (category == null || HOT_CHANNEL.equals(category) || category.equals(w.category) || w.tags.contains(category))
                out.add(w);
        }
        return out;
    }

    // ---- routes ----

    Reply categories(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : CHANNELS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", c[0]);
            m.put("name", c[1]);
            m.put("icon", url("seed/" + firstOf(c[0]) + ".png"));
            m.put("isOK", true);
            out.add(m);
        }
        return r.ok(out);
    }

    private String firstOf(String category) {
        List<Wallpaper> l = listed(category, null);
        return l.isEmpty() ? "wp1" : byTime(l).get(0).id;
    }

    /** FeedBean: the first page carries the 4 hottest in "hot" and the latest others in "data"; later pages only "data". */
    Reply categoryDataHot(Req r) {
        String category = r.q("category");
        if (category == null || category.isEmpty()) return r.fail(BAD_PARAM, "缺少分类");
        List<Wallpaper> all = listed(category, r.user);
        JsonObject bean = new JsonObject();
        bean.addProperty("category", category);
        boolean first = !("UP".equals(r.q("slipType")) && parseLong(r.q("since"), -1) > 0);
        List<Wallpaper> hot = new ArrayList<>();
        if (first) {
            hot = new ArrayList<>(byHeat(new ArrayList<>(all)).subList(0, Math.min(4, all.size())));
            JsonArray h = new JsonArray();
            for (Wallpaper w : hot) h.add(feed(w, r.user));
            bean.add("hot", h);
        }
        List<Wallpaper> rest = new ArrayList<>(all);
        rest.removeAll(hot);
        bean.add("data", b.gson.toJsonTree(page(r, byTime(rest), 10)));
        return r.ok(bean);
    }

    Reply categoryHot(Req r) {
        return r.ok(page(r, byHeat(listed(r.q("category"), r.user)), 10));
    }

    Reply categoryData(Req r) {
        return r.ok(page(r, byTime(listed(r.q("category"), r.user)), 10));
    }

    /** Toggles the caller's like. */
    Reply like(Req r) {
        Wallpaper w = find(r.q("id"));
        if (w == null || (w.status == IN_REVIEW && !r.user.user_id.equals(w.owner)))
            return r.fail(NO_SUCH_WALLPAPER, "壁纸不存在");
        if (!w.likedBy.remove(r.user.user_id)) w.likedBy.add(r.user.user_id);
        return r.ok(true);
    }

    /** Counts one view (pv) and use of the wallpaper. */
    Reply use(Req r) {
        Wallpaper w = find(r.q("id"));
        if (w == null) return r.fail(NO_SUCH_WALLPAPER, "壁纸不存在");
        w.pv++;
        w.uses++;
        return r.ok(true);
    }

    /** The caller's own papers, newest first, those in review included. */
    Reply userSelf(Req r) {
        List<Wallpaper> own = new ArrayList<>();
        for (Wallpaper w : wallpapers) if (r.user.user_id.equals(w.owner)) own.add(w);
        return r.ok(page(r, byTime(own), 12));
    }

    /** Another user's passed papers. */
    Reply user(Req r) {
        String id = r.q("userId");
        if (id == null || !b.users.containsKey(id)) return r.fail(ProfileRoutes.NO_SUCH_USER, "用户不存在");
        if (id.equals(r.user.user_id)) return userSelf(r);
        List<Wallpaper> theirs = new ArrayList<>();
        if (!b.blocked(r.user.user_id, id))
            for (Wallpaper w : wallpapers) if (id.equals(w.owner) && w.status != IN_REVIEW) theirs.add(w);
        return r.ok(page(r, byTime(theirs), 12));
    }

    /** A user as UserInfo JSON with up to 3 of their papers, newest first: passed ones, and to the owner also those in review. */
    JsonObject withPapers(User u, User viewer) {
        JsonObject o = ProfileRoutes.view(b, u, viewer);
        List<Wallpaper> theirs = new ArrayList<>();
        boolean own = u.user_id.equals(viewer.user_id);
        for (Wallpaper w : wallpapers) if (u.user_id.equals(w.owner) && (own || w.status != IN_REVIEW)) theirs.add(w);
        JsonArray papers = new JsonArray();
        for (Wallpaper w : byTime(theirs)) {
            if (papers.size() == 3) break;
            papers.add(feed(w, viewer));
        }
        o.add("papers", papers);
        return o;
    }

    /** Authors with passed papers whom the caller does not follow, most papers first. */
    Reply recommendUsers(Req r) {
        Map<String, Long> followed = b.follows.getOrDefault(r.user.user_id, new LinkedHashMap<>());
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Wallpaper w : wallpapers)
            if (w.owner != null && w.status != IN_REVIEW) count.merge(w.owner, 1, Integer::sum);
        List<String> ids = new ArrayList<>(count.keySet());
        ids.removeIf(id -> id.equals(r.user.user_id) || followed.containsKey(id) || b.blocked(r.user.user_id, id));
        ids.sort((x, y) -> count.get(y) - count.get(x));
        int size = (int) parseLong(r.q("pageSize"), 8);
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            if (out.size() >= size) break;
            User u = b.users.get(id);
            if (u != null) out.add(withPapers(u, r.user));
        }
        return r.ok(out);
    }

    /** The users the caller (or userId) follows, latest followed first, each with papers; target_time = follow time. */
    Reply followedUsers(Req r) {
        String id = r.q("userId") == null || r.q("userId").isEmpty() ? r.user.user_id : r.q("userId");
        List<Map.Entry<String, Long>> all = new ArrayList<>(b.follows.getOrDefault(id, new LinkedHashMap<>()).entrySet());
        all.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        long since = parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = (int) parseLong(r.q("pageSize"), 10);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : all) {
            if (out.size() >= size) break;
            if (older && e.getValue() >= since) continue;
            User u = b.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = withPapers(u, r.user);
            o.addProperty("target_time", e.getValue());
            out.add(o);
        }
        return r.ok(out);
    }

    /** A Qiniu upload token: access key, signature and the URL-safe Base64 put policy (scope, deadline), one hour. */
    Reply uploadToken(Req r) {
        if (r.user.guest) return r.fail(Backend.NOT_LOGGED_IN, "请先登录");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "wallpaper");
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        // The middle part is URL-safe Base64 of a truncated SHA-256 hex over b.token() and the
        // encoded policy. Qiniu's sign is instead the URL-safe Base64 HMAC-SHA1 of the encoded
        // policy under the secret key.
        String token = "standin-ak:" + Base64.getUrlEncoder().encodeToString(
                Backend.sha256(b.token() + encoded).substring(0, 20).getBytes(StandardCharsets.UTF_8)) + ":" + encoded;
        uploadTokens.put(token, r.user.user_id);
        return r.ok(token);
    }

    /** Publishes an uploaded file (WpPubBean): title and a known category required; the key must be the caller's upload. */
    Reply publish(Req r) {
        JsonObject body = r.json();
        String title = str(body, "title"), category = str(body, "category"), key = str(body, "url");
        if (title == null || title.trim().isEmpty()) return r.fail(BAD_PARAM, "请输入标题");
        if (title.trim().length() > 20) return r.fail(BAD_PARAM, "标题不能超过20个字");
        boolean known = false;
        for (String[] c : CHANNELS) known |= c[0].equals(category);
        if (!known) return r.fail(BAD_PARAM, "请选择分类");
        Upload up = key == null ? null : files.get(key);
        if (up == null || !r.user.user_id.equals(up.owner)) return r.fail(NOT_UPLOADED, "文件未上传");
        int type = (int) parseLong(str(body, "type"), 1);
        Wallpaper w = new Wallpaper();
        w.id = "wp" + nextId++;
        w.owner = r.user.user_id;
        w.title = title.trim();
        w.category = category;
        w.type = type == 0 ? 0 : 1;
        w.url = url(key);
        w.size = up.bytes.length;
        w.width = (int) parseLong(str(body, "width"), 0);
        w.height = (int) parseLong(str(body, "height"), 0);
        w.duration = parseLong(str(body, "duration"), 0);
        w.voice = w.type == 0 ? 1 : 0;
        w.cover = w.type == 0 ? w.url : null;
        w.status = IN_REVIEW;
        w.targetTime = nextTime();
        for (String[] c : CHANNELS) if (c[0].equals(category)) w.tags.add(c[1]);
        wallpapers.add(w);
        return r.ok(true);
    }

    /**
     * Qiniu form upload (multipart: token, key, file): stores the bytes under the key and answers as Qiniu does,
     * {"hash", "key"}; a bad or expired token is refused with 401 {"error"}, a key already taken with 614.
     */
    Reply qiniuFormUpload(Req r) {
        String ctype = r.headers.getFirst("Content-Type");
        if (ctype == null || !ctype.startsWith("multipart/form-data")) return qiniu(400, "{\"error\":\"multipart required\"}");
        Map<String, byte[]> parts = multipart(r.body, ctype);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String owner = token == null ? null : uploadTokens.get(token);
        // A token passes only if it is a key in uploadTokens and its deadline has not passed; its
        // signature is never checked. Qiniu instead verifies the signature against the access
        // key's secret, so tokens built elsewhere are refused here even when Qiniu would take
        // them.
        if (owner == null || expired(token)) return qiniu(401, "{\"error\":\"bad token\"}");
        byte[] file = parts.get("file");
        if (file == null) return qiniu(400, "{\"error\":\"file is empty\"}");
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : etag(file);
        if (files.containsKey(key)) return qiniu(614, "{\"error\":\"file exists\"}");
        Upload u = store(key, file, owner);
        JsonObject o = new JsonObject();
        o.addProperty("hash", u.hash);
        o.addProperty("key", u.key);
        return Reply.json(o.toString());
    }

    private static boolean expired(String token) {
        try {
            String policy = new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)),
                    StandardCharsets.UTF_8);
            long deadline = new com.google.gson.JsonParser().parse(policy).getAsJsonObject().get("deadline").getAsLong();
            return deadline < System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            return true;
        }
    }

    private static Reply qiniu(int status, String json) {
        return new Reply(status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves a stored file by key. */
    Reply file(Req r) {
        Upload u = files.get(r.q("key"));
        if (u == null) return Reply.text(404, "no such file");
        String k = u.key.toLowerCase();
        String type = k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".png") ? "image/png"
                : k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Reply(200, type, u.bytes);
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<>();
        int bi = contentType.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // the CRLF before the delimiter
            int ni = headers.indexOf("name=\"");
            if (ni >= 0) {
                String name = headers.substring(ni + 6, headers.indexOf('"', ni + 6));
                parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, end)));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long parseLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
