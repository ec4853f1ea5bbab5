// The app's backend stand-in (not the real server): moment feeds, moment detail, likes, comments, discovery,
// nearby, search, rankings and appointment browsing.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Backend.Skill;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * BaseModel answers. Moments are kept as published (Backend.moments) and answered as the caller sees them: the
 * author (UserInfo), like_count/like_status, comment_count, pay (1 for the author and for buyers), reward and
 * reward_money (buyers and what they paid). Lists are newest first and paged by target_time: "DOWN" (or no since)
 * from the newest, "UP" older than since; pageSize 0 means 20. Comments run oldest first, a further page being the
 * ones newer than since. Nothing is shown across a blacklist.
 */
public final class FeedRoutes {
    static final int NOT_ALLOWED = 20010, NO_SUCH_USER = 20011, NO_SUCH_MOMENT = 20030, NO_SUCH_COMMENT = 20032;
    static final int MAX_COMMENT = 140, DEFAULT_PAGE = 20;
    static final long DAY = 24 * 3600 * 1000L;
    static final String IMAGE_HOST = "http://img.backend.example/";
    private final Backend b;
    private long lastStamp;

    private FeedRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        FeedRoutes f = new FeedRoutes(b);
        // moment feeds (remote MomentRepository by page id)
        b.route("GET", "v3/appoint/moment/recommend", AUTH, r -> f.moments(r, m -> true));
        b.route("GET", "v3/moment/latest", AUTH, r -> f.moments(r, m -> true));
        b.route("GET", "v2/moment/follow", AUTH, f::followMoments);
        b.route("GET", "v1/moment/follows", AUTH, f::followMoments);
        b.route("GET", "v1/moment/likes", AUTH, f::likedMoments);
        b.route("GET", "v1/moment/detail", AUTH, f::detail);
        b.route("POST", "v1/moment/like", AUTH, r -> f.like(r, true));
        b.route("POST", "v1/moment/unlike", AUTH, r -> f.like(r, false));
        b.route("POST", "v1/moment/del", AUTH, f::deleteMoment);
        b.route("GET", "v1/moment/like/users", AUTH, f::likeUsers);
        b.route("GET", "v1/moment/pay/users", AUTH, f::payUsers);
        // comments
        b.route("GET", "v1/comment/list", AUTH, f::comments);
        b.route("POST", "v1/comment/post", AUTH, f::postComment);
        b.route("POST", "v1/comment/del", AUTH, f::deleteComment);
        // users: hot, recommended to follow, discover, nearby, search
        b.route("GET", "v2/homepage/hot", AUTH, f::hot);
        b.route("GET", "v3/focus/recommend", AUTH, f::focusRecommend);
        b.route("GET", "v1/moment/discover", AUTH, f::discover);
        b.route("POST", "v3/homepage/near", AUTH, f::near);
        b.route("GET", "v1/user/search/no", AUTH, f::searchByNo);
        // appointment browsing and rankings
        b.route("GET", "v3/appoint/recommend", AUTH, r -> f.appoints(r, null, true));
        b.route("GET", "v3/appoint/latest", AUTH, r -> f.appoints(r, null, false));
        b.route("GET", "v3/appoint/rank", AUTH, r -> f.appoints(r, r.q("skill"), true));
        b.route("GET", "v3/appoint/home", AUTH, f::appointHome);
        b.route("GET", "v3/appoint/top", AUTH, f::top);
    }

    // ---- moments ----

    /**
     * Adds a moment as the publish path keeps it (the stand-in's own data for runs and tests): status 2 with a price
     * is a paid photo moment; image urls become both the small and the big images.
     */
    public static JsonObject addMoment(Backend b, String userId, String content, int status, long price, String... imageUrls) {
        synchronized (b) {
            JsonObject m = new JsonObject();
            long now = System.currentTimeMillis();
            for (JsonObject x : b.moments) now = Math.max(now, time(x) + 1);
            m.addProperty("moment_id", b.token());
            m.addProperty("user_id", userId);
            m.addProperty("content", content);
            m.addProperty("status", status);
            m.addProperty("price", price);
            m.addProperty("create_time", now);
            m.addProperty("target_time", now);
            JsonArray list = new JsonArray();
            for (String url : imageUrls) {
                JsonObject i = new JsonObject();
                i.addProperty("image_url", url);
                i.addProperty("width", 800);
                i.addProperty("height", 800);
                list.add(i);
            }
            JsonObject images = new JsonObject();
            images.add("small", list);
            images.add("big", list.deepCopy());
            m.add("images", images);
            b.moments.add(m);
            return m;
        }
    }

    /** A moment as the viewer sees it (MomentInfo JSON). */
    static JsonObject momentView(Backend b, JsonObject m, User viewer) {
        JsonObject o = m.deepCopy();
        String id = ProfileRoutes.str(m, "moment_id");
        User author = b.users.get(ProfileRoutes.str(m, "user_id"));
        if (author != null) o.add("user", ProfileRoutes.view(b, author, viewer));
        Map<String, Long> likes = b.likes.getOrDefault(id, Collections.emptyMap());
        o.addProperty("like_count", likes.size());
        o.addProperty("like_status", viewer != null && likes.containsKey(viewer.user_id) ? 1 : 0);
        int comments = 0;
        for (JsonObject c : b.comments) if (id.equals(ProfileRoutes.str(c, "moment_id"))) comments++;
        o.addProperty("comment_count", comments);
        int buyers = buyers(b, id).size();
        long price = ProfileRoutes.parseLong(ProfileRoutes.str(m, "price"), 0);
        o.addProperty("reward", buyers);
        o.addProperty("reward_money", buyers * price);
        boolean own = viewer != null && author != null && viewer.user_id.equals(author.user_id);
        o.addProperty("pay", own || viewer != null && b.hasPaid(viewer.user_id, id) ? 1 : 0);
        return o;
    }

    /** The users who bought the moment, each with when they paid. */
    static Map<String, Long> buyers(Backend b, String momentId) {
        Map<String, Long> out = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Long>> e : b.purchases.entrySet())
            if (e.getValue().containsKey(momentId)) out.put(e.getKey(), e.getValue().get(momentId));
        return out;
    }

    JsonObject moment(String momentId) {
        if (momentId == null) return null;
        for (JsonObject m : b.moments) if (momentId.equals(ProfileRoutes.str(m, "moment_id"))) return m;
        return null;
    }

    private boolean visible(JsonObject m, User viewer) {
        String author = ProfileRoutes.str(m, "user_id");
        return author != null && b.users.containsKey(author) && !b.blocked(viewer.user_id, author);
    }

    private static long time(JsonObject o) { return ProfileRoutes.parseLong(ProfileRoutes.str(o, "target_time"), 0); }

    private static int pageSize(Req r) {
        int size = (int) ProfileRoutes.parseLong(r.q("pageSize"), 0);
        return size <= 0 ? DEFAULT_PAGE : size;
    }

    /** One page, newest first, of items carrying target_time: "UP" with a since gives those older than since. */
    private static List<JsonObject> pageDesc(Req r, List<JsonObject> items) {
        items.sort(Comparator.comparingLong(FeedRoutes::time).reversed());
        long since = ProfileRoutes.parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = pageSize(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (out.size() >= size) break;
            if (older && time(o) >= since) continue;
            out.add(o);
        }
        return out;
    }

    Reply moments(Req r, Predicate<JsonObject> filter) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : b.moments) if (visible(m, r.user) && filter.test(m)) all.add(m);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : pageDesc(r, all)) out.add(momentView(b, m, r.user));
        return r.ok(out);
    }

    /** Moments of the users the caller follows. */
    Reply followMoments(Req r) {
        List<String> follows = b.followsOf(r.user.user_id);
        return moments(r, m -> follows.contains(ProfileRoutes.str(m, "user_id")));
    }

    /** Moments userId (default the caller) liked. */
    Reply likedMoments(Req r) {
        String id = r.q("userId") == null ? r.user.user_id : r.q("userId");
        return moments(r, m -> b.likes.getOrDefault(ProfileRoutes.str(m, "moment_id"), Collections.emptyMap()).containsKey(id));
    }

    Reply detail(Req r) {
        JsonObject m = moment(r.q("momentId"));
        if (m == null || !visible(m, r.user)) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        return r.ok(momentView(b, m, r.user));
    }

    /** Answers true when the like state changed, false when it already was so. */
    Reply like(Req r, boolean like) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject m = moment(r.str("moment_id"));
        if (m == null || !visible(m, r.user)) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        String id = ProfileRoutes.str(m, "moment_id");
        Map<String, Long> likes = b.likes.computeIfAbsent(id, k -> new LinkedHashMap<>());
        if (like) return r.ok(likes.putIfAbsent(r.user.user_id, stamp()) == null);
        return r.ok(likes.remove(r.user.user_id) != null);
    }

    /** Only the author deletes a moment; its likes and comments go with it. */
    Reply deleteMoment(Req r) {
        JsonObject m = moment(r.str("moment_id"));
        if (m == null) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        if (!r.user.user_id.equals(ProfileRoutes.str(m, "user_id"))) return r.fail(NOT_ALLOWED, "只能删除自己的动态");
        String id = ProfileRoutes.str(m, "moment_id");
        b.moments.remove(m);
        b.likes.remove(id);
        b.comments.removeIf(c -> id.equals(ProfileRoutes.str(c, "moment_id")));
        return r.ok(true);
    }

    /** Users as the caller sees them, each with target_time = its time in the map; newest first, paged. */
    private List<JsonObject> usersPage(Req r, Map<String, Long> times) {
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, Long> e : times.entrySet()) {
            User u = b.users.get(e.getKey());
            if (u == null || b.blocked(r.user.user_id, u.user_id)) continue;
            JsonObject o = ProfileRoutes.view(b, u, r.user);
            o.addProperty("target_time", e.getValue());
            all.add(o);
        }
        return pageDesc(r, all);
    }

    Reply likeUsers(Req r) {
        JsonObject m = moment(r.q("momentId"));
        if (m == null) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        return r.ok(usersPage(r, b.likes.getOrDefault(ProfileRoutes.str(m, "moment_id"), Collections.emptyMap())));
    }

    Reply payUsers(Req r) {
        JsonObject m = moment(r.q("momentId"));
        if (m == null) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        return r.ok(usersPage(r, buyers(b, ProfileRoutes.str(m, "moment_id"))));
    }

    // ---- comments ----

    /** A moment's comments, oldest first; a further page ("UP" with since) is those newer than since. */
    Reply comments(Req r) {
        JsonObject m = moment(r.q("momentId"));
        if (m == null) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        String id = ProfileRoutes.str(m, "moment_id");
        long since = ProfileRoutes.parseLong(r.q("since"), -1);
        boolean newer = "UP".equals(r.q("slipType")) && since > 0;
        int size = pageSize(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : b.comments) {
            if (out.size() >= size) break;
            if (!id.equals(ProfileRoutes.str(c, "moment_id")) || newer && time(c) <= since) continue;
            if (b.blocked(r.user.user_id, ProfileRoutes.str(c, "user_id"))) continue;
            out.add(commentView(c));
        }
        return r.ok(out);
    }

    /** CommentInfo with the commenter's current profile. */
    private JsonObject commentView(JsonObject c) {
        JsonObject o = c.deepCopy();
        User u = b.users.get(ProfileRoutes.str(c, "user_id"));
        if (u != null) {
            o.addProperty("nickname", u.nickname);
            o.addProperty("avatar", u.avatar);
            o.addProperty("gender", u.gender);
            o.addProperty("role_id", u.role_id);
            o.addProperty("level", u.level);
        }
        User to = b.users.get(ProfileRoutes.str(c, "des_user_id"));
        if (to != null) o.addProperty("des_nickname", to.nickname);
        return o;
    }

    /** SendCommentInfo: a comment, or a reply when des_user_id names another user. Empty text is refused. */
    Reply postComment(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject in = r.json();
        JsonObject m = moment(ProfileRoutes.str(in, "moment_id"));
        if (m == null || !visible(m, r.user)) return r.fail(NO_SUCH_MOMENT, "动态不存在或已删除");
        String content = ProfileRoutes.str(in, "content");
        if (content == null || content.trim().isEmpty()) return r.fail(BAD_PARAM, "评论内容不能为空");
        if (content.length() > MAX_COMMENT) return r.fail(BAD_PARAM, "评论不能超过" + MAX_COMMENT + "字");
        String id = ProfileRoutes.str(m, "moment_id");
        String author = ProfileRoutes.str(m, "user_id");
        if (ProfileRoutes.parseLong(ProfileRoutes.str(m, "status"), 0) == 2 && !r.user.user_id.equals(author)
                && !b.hasPaid(r.user.user_id, id)) return r.fail(NOT_ALLOWED, "购买后才能评论");
        String to = ProfileRoutes.str(in, "des_user_id");
        if (to != null && !to.isEmpty() && !b.users.containsKey(to)) return r.fail(NO_SUCH_USER, "用户不存在");
        long now = stamp();
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", b.token());
        c.addProperty("moment_id", id);
        c.addProperty("user_id", r.user.user_id);
        c.addProperty("content", content);
        if (to != null && !to.isEmpty()) c.addProperty("des_user_id", to);
        c.addProperty("create_time", now);
        c.addProperty("target_time", now);
        b.comments.add(c);
        return r.ok(commentView(c));
    }

    /** The commenter or the moment's author may delete a comment. */
    Reply deleteComment(Req r) {
        String commentId = r.str("comment_id");
        JsonObject c = null;
        for (JsonObject x : b.comments) if (ProfileRoutes.str(x, "comment_id").equals(commentId)) c = x;
        if (c == null) return r.fail(NO_SUCH_COMMENT, "评论不存在或已删除");
        JsonObject m = moment(ProfileRoutes.str(c, "moment_id"));
        boolean own = r.user.user_id.equals(ProfileRoutes.str(c, "user_id"));
        boolean momentOwner = m != null && r.user.user_id.equals(ProfileRoutes.str(m, "user_id"));
        if (!own && !momentOwner) return r.fail(NOT_ALLOWED, "只能删除自己的评论");
        b.comments.remove(c);
        return r.ok(true);
    }

    // ---- users ----

    /** Signed-up users other than the caller, none across a blacklist. */
    private List<User> others(User viewer) {
        List<User> out = new ArrayList<>();
        for (User u : b.users.values())
            if (!u.guest && !u.user_id.equals(viewer.user_id) && !b.blocked(viewer.user_id, u.user_id)) out.add(u);
        return out;
    }

    private int likesReceived(String userId) {
        int n = 0;
        for (JsonObject m : b.moments)
            if (userId.equals(ProfileRoutes.str(m, "user_id")))
                n += b.likes.getOrDefault(ProfileRoutes.str(m, "moment_id"), Collections.emptyMap()).size();
        return n;
    }

    private int fans(String userId) {
        int n = 0;
        for (Map<String, Long> f : b.follows.values()) if (f.containsKey(userId)) n++;
        return n;
    }

    /** Users ranked by a score (highest first), target_time counting down from the top for paging. */
    private List<JsonObject> ranked(Req r, List<User> users, Map<String, Long> score) {
        users.sort(Comparator.comparingLong((User u) -> score.getOrDefault(u.user_id, 0L)).reversed()
                .thenComparing(Comparator.comparingLong((User u) -> u.create_time).reversed()));
        Map<String, Long> times = new LinkedHashMap<>();
        for (int i = 0; i < users.size(); i++) times.put(users.get(i).user_id, (long) (users.size() - i));
        return usersPage(r, times);
    }

    /** MainFeedBean: the users whose moments were liked most (avatars), the first three also as banners. */
    Reply hot(Req r) {
        Map<String, Long> score = new HashMap<>();
        List<User> users = new ArrayList<>();
        for (User u : others(r.user)) {
            long likes = likesReceived(u.user_id);
            if (likes == 0 && !hasMoments(u.user_id)) continue;
            score.put(u.user_id, likes);
            users.add(u);
        }
        List<JsonObject> avatars = ranked(r, users, score);
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("hot_avatar_users", avatars);
        feed.put("hot_banner_users", avatars.subList(0, Math.min(3, avatars.size())));
        return r.ok(feed);
    }

    private boolean hasMoments(String userId) {
        for (JsonObject m : b.moments) if (userId.equals(ProfileRoutes.str(m, "user_id"))) return true;
        return false;
    }

    /** Users the caller does not follow yet, most followed first. */
    Reply focusRecommend(Req r) {
        List<String> follows = b.followsOf(r.user.user_id);
        Map<String, Long> score = new HashMap<>();
        List<User> users = new ArrayList<>();
        for (User u : others(r.user)) {
            if (follows.contains(u.user_id)) continue;
            score.put(u.user_id, (long) fans(u.user_id));
            users.add(u);
        }
        List<JsonObject> out = ranked(r, users, score);
        return r.ok(out);
    }

    /** Users who posted moments, the latest poster first; each with last_moment, target_time its time. */
    Reply discover(Req r) {
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : b.moments) {
            String id = ProfileRoutes.str(m, "user_id");
            if (!visible(m, r.user) || id.equals(r.user.user_id)) continue;
            if (!last.containsKey(id) || time(m) > time(last.get(id))) last.put(id, m);
        }
        List<JsonObject> all = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : last.entrySet()) {
            JsonObject o = ProfileRoutes.view(b, b.users.get(e.getKey()), r.user);
            o.add("last_moment", momentView(b, e.getValue(), r.user));
            o.addProperty("target_time", time(e.getValue()));
            all.add(o);
        }
        return r.ok(pageDesc(r, all));
    }

    /** Stores the caller's place and answers the other users with a known place, nearest first (distance in km). */
    Reply near(Req r) {
        JsonObject in = r.json();
        if (!in.has("latitude") || !in.has("longitude")) return r.fail(BAD_PARAM, "缺少位置");
        double lat = in.get("latitude").getAsDouble(), lng = in.get("longitude").getAsDouble();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return r.fail(BAD_PARAM, "位置不正确");
        r.user.latitude = lat;
        r.user.longitude = lng;
        r.user.locatedAt = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : others(r.user)) {
            if (u.latitude == 0 && u.longitude == 0) continue;
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("user_id", u.user_id);
            o.put("avatar", u.avatar);
            o.put("nickname", u.nickname);
            o.put("user_no", u.user_no);
            o.put("gender", u.gender);
            o.put("role_id", u.role_id);
            o.put("distance", km(lat, lng, u.latitude, u.longitude));
            o.put("latest_time", u.locatedAt);
            out.add(o);
        }
        out.sort(Comparator.comparingDouble(o -> (Double) o.get("distance")));
        return r.ok(out.subList(0, Math.min(out.size(), 15)));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The user with this user number (a list of one, or empty). */
    Reply searchByNo(Req r) {
        String no = r.q("userNo");
        if (no == null || no.trim().isEmpty()) return r.fail(BAD_PARAM, "请输入用户号");
        List<JsonObject> out = new ArrayList<>();
        for (User u : b.users.values())
            if (no.trim().equals(u.user_no) && !u.guest && !b.blocked(r.user.user_id, u.user_id))
                out.add(ProfileRoutes.view(b, u, r.user));
        return r.ok(out);
    }

    // ---- appointment browsing ----

    /**
     * AppointShowInfo: a bookable user (with last_moment, as discover sends it) with orders served and four images:
     * those of their latest moments, else their avatar, repeated in turn when fewer; none at all gives four entries
     * without an image.
     */
    private JsonObject show(User u, User viewer, long targetTime) {
        JsonObject o = new JsonObject();
        JsonObject user = ProfileRoutes.view(b, u, viewer);
        o.add("user", user);
        o.addProperty("orders", OrderRoutes.servedOrders(b, u.user_id));
        o.addProperty("target_time", targetTime);
        JsonArray small = new JsonArray(), big = new JsonArray();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject m : b.moments) if (u.user_id.equals(ProfileRoutes.str(m, "user_id"))) own.add(m);
        own.sort(Comparator.comparingLong(FeedRoutes::time).reversed());
        if (!own.isEmpty()) user.add("last_moment", momentView(b, own.get(0), viewer));
        for (JsonObject m : own) {
            JsonElement images = m.get("images");
            if (images == null || !images.isJsonObject()) continue;
            JsonElement s = images.getAsJsonObject().get("small"), l = images.getAsJsonObject().get("big");
            if (s != null && s.isJsonArray()) for (JsonElement e : s.getAsJsonArray()) if (small.size() < 4) small.add(e);
            if (l != null && l.isJsonArray()) for (JsonElement e : l.getAsJsonArray()) if (big.size() < 4) big.add(e);
        }
        if (small.size() == 0 && u.avatar != null) {
            JsonObject avatar = new JsonObject();
            avatar.addProperty("image_url", u.avatar);
            small.add(avatar);
            big.add(avatar);
        }
        o.add("small_list", four(small));
        o.add("big_list", four(big));
        return o;
    }

    /** Four entries, each a whole address on the app's image host (ImageLoader.BASE_URL): the show list binds them as answered. */
    private static JsonArray four(JsonArray images) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < 4; i++) {
            JsonObject image = images.size() == 0 ? new JsonObject() : images.get(i % images.size()).getAsJsonObject().deepCopy();
            String url = ProfileRoutes.str(image, "image_url");
            if (url != null && !url.contains("://")) image.addProperty("image_url", IMAGE_HOST + url);
            out.add(image);
        }
        return out;
    }

    /** Users who may be booked (for skill, when given): most orders served first, or the newest users first. */
    Reply appoints(Req r, String skill, boolean byOrders) {
        List<User> users = new ArrayList<>();
        for (User u : others(r.user)) {
            List<Skill> skills = OrderRoutes.bookableSkills(b, u.user_id);
            if (skills.isEmpty()) continue;
            if (skill != null && !skill.isEmpty() && skills.stream().noneMatch(s -> s.id.equals(skill))) continue;
            users.add(u);
        }
        if (byOrders) users.sort(Comparator.comparingLong((User u) -> OrderRoutes.servedOrders(b, u.user_id)).reversed()
                .thenComparing(Comparator.comparingLong((User u) -> u.create_time).reversed()));
        else users.sort(Comparator.comparingLong((User u) -> u.create_time).reversed());
        List<JsonObject> all = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) all.add(show(users.get(i), r.user, users.size() - i));
        return r.ok(pageDesc(r, all));
    }

    /** AppointCategoryInfo per skill: the skill and up to four of the users who may be booked for it. */
    Reply appointHome(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Skill s : b.skills) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (User u : others(r.user)) {
                if (data.size() >= 4) break;
                if (OrderRoutes.bookableSkills(b, u.user_id).stream().noneMatch(x -> x.id.equals(s.id))) continue;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("user", ProfileRoutes.view(b, u, r.user));
                d.put("target_time", 1);
                data.add(d);
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("type", s);
            c.put("data_list", data);
            out.add(c);
        }
        return r.ok(out);
    }

    /** RankInfo: providers by orders finished in the period (top=DAY|WEEK|MONTH), most first. */
    Reply top(Req r) {
        String top = r.q("top") == null ? "DAY" : r.q("top");
        long span = "MONTH".equals(top) ? 30 * DAY : "WEEK".equals(top) ? 7 * DAY : "DAY".equals(top) ? DAY : -1;
        if (span < 0) return r.fail(BAD_PARAM, "榜单类型不正确");
        long from = System.currentTimeMillis() - span;
        Map<String, Long> count = new HashMap<>();
        for (OrderRoutes.Order o : b.orders)
            if ((o.status == 6 || o.status == 7) && o.update_time >= from) count.merge(o.des_user_id, 1L, Long::sum);
        List<User> users = new ArrayList<>();
        for (User u : others(r.user)) if (count.containsKey(u.user_id)) users.add(u);
        List<JsonObject> ranked = ranked(r, users, count);
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject u : ranked) {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("user", u);
            o.put("orders", count.get(u.get("user_id").getAsString()));
            out.add(o);
        }
        return r.ok(out);
    }

    /** A strictly increasing time stamp, so paging by target_time never skips an item. */
    private long stamp() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }
}
