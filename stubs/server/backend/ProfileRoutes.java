// The app's backend stand-in (not the real server): user homepage, follows and fans, blacklist, reports, profile update.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseModel answers. Users are answered as UserInfo JSON as the caller sees them: follow_status (1 when the
 * caller follows them), follows/fans counts, orders served, the skills they may be booked for.
 */
public final class ProfileRoutes {
    static final int ALREADY_REPORTED = 80001, NOT_ALLOWED = 20010, NO_SUCH_USER = 20011;
    static final String[][] CAUSES = {{"porn", "色情低俗"}, {"fraud", "欺诈骗钱"}, {"abuse", "辱骂攻击"},
            {"ads", "广告骚扰"}, {"fake", "资料虚假"}};
    private final Backend b;

    /** ReportInfo as the stand-in keeps it. */
    public static final class Report {
        public String user_id, cause_user_id, source, remark, ref_type, ref_id;
        public List<String> cause;
        public List<Map<String, Object>> images;
        public long create_time;
    }

    private ProfileRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        ProfileRoutes p = new ProfileRoutes(b);
        b.route("GET", "v1/user/info/id", AUTH, p::infoById);
        b.route("POST", "v1/user/info/update", AUTH, p::update);
        b.route("POST", "v1/user/follow", AUTH, p::follow);
        b.route("POST", "v1/user/unfollow", AUTH, p::unfollow);
        b.route("GET", "v1/user/fans", AUTH, p::fans);
        b.route("GET", "v1/user/follows", AUTH, p::followsList);
        b.route("POST", "v2/user/live/black", AUTH, p::black);
        b.route("GET", "v2/user/live/blacks", AUTH, p::blacks);
        b.route("GET", "v1/moment/personal", AUTH, p::personalMoments);
        b.route("GET", "v2/tipoff/pre", AUTH, p::tipoffPre);
        b.route("POST", "v2/tipoff/done", AUTH, p::tipoffDone);
    }

    /** A user as the viewer sees them (UserInfo JSON). */
    static JsonObject view(Backend b, User u, User viewer) {
        JsonObject o = b.gson.toJsonTree(u).getAsJsonObject();
        o.addProperty("follow_status", viewer != null && b.follows.getOrDefault(viewer.user_id, new LinkedHashMap<>())
                .containsKey(u.user_id) ? 1 : 0);
        o.addProperty("follows", b.follows.getOrDefault(u.user_id, new LinkedHashMap<>()).size());
        int fans = 0;
        for (Map<String, Long> f : b.follows.values()) if (f.containsKey(u.user_id)) fans++;
        o.addProperty("fans", fans);
        o.addProperty("orders", OrderRoutes.servedOrders(b, u.user_id));
        o.add("skills", b.gson.toJsonTree(OrderRoutes.bookableSkills(b, u.user_id)));
        JsonObject live = new JsonObject(); // LiveInfo: no calls here, so free while a push client is bound, else offline
        live.addProperty("live_black_users", b.blacklists.getOrDefault(u.user_id, new LinkedHashMap<>()).size());
        live.addProperty("live_status", u.pushClientId == null ? 2 : 0);
        o.add("live", live);
        if (viewer != u) {
            o.remove("mobile");
            o.remove("total_balance");
        }
        return o;
    }

    /** A user as the viewer sees them, with up to 3 of their papers (see WallpaperRoutes.withPapers). */
    Reply infoById(Req r) {
        User u = b.users.get(r.q("userId"));
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        return r.ok(WallpaperRoutes.get().withPapers(u, r.user));
    }

    /** Changes the caller's own profile fields that the body carries. */
    Reply update(Req r) {
        JsonObject body = r.json();
        String id = str(body, "user_id");
        if (id != null && !id.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "只能修改自己的资料");
        String nickname = str(body, "nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 16) return r.fail(BAD_PARAM, "昵称格式不正确");
            for (User o : b.users.values())
                if (o != r.user && nickname.equals(o.nickname)) return r.fail(BAD_PARAM, "昵称已被使用");
            r.user.nickname = nickname;
        }
        if (str(body, "avatar") != null) r.user.avatar = str(body, "avatar");
        if (str(body, "banner") != null) r.user.banner = str(body, "banner");
        if (str(body, "area") != null) r.user.area = str(body, "area");
        if (str(body, "remark") != null) r.user.remark = str(body, "remark");
        if (body.has("birthday") && body.get("birthday").getAsLong() > 0) r.user.birthday = body.get("birthday").getAsLong();
        if (body.has("gender") && body.get("gender").getAsInt() > 0) r.user.gender = body.get("gender").getAsInt();
        return r.ok(true);
    }

    Reply follow(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        User u = b.users.get(r.str("user_id"));
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        if (u == r.user) return r.fail(NOT_ALLOWED, "不能关注自己");
        if (b.blocked(r.user.user_id, u.user_id)) return r.fail(NOT_ALLOWED, "对方在黑名单中，无法关注");
        b.follows.computeIfAbsent(r.user.user_id, k -> new LinkedHashMap<>()).putIfAbsent(u.user_id, now());
        return r.ok(true);
    }

    Reply unfollow(Req r) {
        User u = b.users.get(r.str("user_id"));
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        Map<String, Long> f = b.follows.get(r.user.user_id);
        if (f != null) f.remove(u.user_id);
        return r.ok(true);
    }

    /** Users following userId, newest first; target_time is when they followed. */
    Reply fans(Req r) {
        String id = r.q("userId") == null ? r.user.user_id : r.q("userId");
        if (!b.users.containsKey(id)) return r.fail(NO_SUCH_USER, "用户不存在");
        Map<String, Long> since = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Long>> e : b.follows.entrySet())
            if (e.getValue().containsKey(id)) since.put(e.getKey(), e.getValue().get(id));
        return r.ok(page(r, since));
    }

    /** Users userId follows, newest first; target_time is when they were followed. */
    Reply followsList(Req r) {
        String id = r.q("userId") == null ? r.user.user_id : r.q("userId");
        if (!b.users.containsKey(id)) return r.fail(NO_SUCH_USER, "用户不存在");
        return r.ok(page(r, b.follows.getOrDefault(id, new LinkedHashMap<>())));
    }

    /** A user's moments as the caller sees them (author, counts, pay), newest first ("UP": older than since); none across a blacklist. */
    Reply personalMoments(Req r) {
        User u = b.users.get(r.q("userId"));
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        List<JsonObject> out = new ArrayList<>();
        if (b.blocked(r.user.user_id, u.user_id)) return r.ok(out);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : b.moments) if (u.user_id.equals(str(m, "user_id"))) all.add(m);
        all.sort((x, y) -> Long.compare(parseLong(str(y, "target_time"), 0), parseLong(str(x, "target_time"), 0)));
        long since = parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = (int) parseLong(r.q("pageSize"), 0);
        if (size <= 0) size = 20;
        for (JsonObject m : all) {
            if (out.size() >= size) break;
            if (older && parseLong(str(m, "target_time"), 0) >= since) continue;
            out.add(FeedRoutes.momentView(b, m, r.user));
        }
        return r.ok(out);
    }

    /** state 1 puts des_user_id on the caller's blacklist (and ends follows both ways), 0 takes them off. */
    Reply black(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        User u = b.users.get(r.str("des_user_id"));
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        if (u == r.user) return r.fail(NOT_ALLOWED, "不能拉黑自己");
        if ("1".equals(r.str("state"))) {
            b.blacklists.computeIfAbsent(r.user.user_id, k -> new LinkedHashMap<>()).putIfAbsent(u.user_id, now());
            b.follows.getOrDefault(r.user.user_id, new LinkedHashMap<>()).remove(u.user_id);
            b.follows.getOrDefault(u.user_id, new LinkedHashMap<>()).remove(r.user.user_id);
        } else if ("0".equals(r.str("state"))) {
            Map<String, Long> l = b.blacklists.get(r.user.user_id);
            if (l == null || l.remove(u.user_id) == null) return r.fail(BAD_PARAM, "该用户不在黑名单中");
        } else {
            return r.fail(BAD_PARAM, "参数错误");
        }
        return r.ok(true);
    }

    Reply blacks(Req r) {
        return r.ok(page(r, b.blacklists.getOrDefault(r.user.user_id, new LinkedHashMap<>())));
    }

    /** ReportResult: the causes a report may name; 80001 when the caller has already reported userId. */
    Reply tipoffPre(Req r) {
        String id = r.q("userId");
        for (Report rep : b.reports)
            if (rep.user_id.equals(r.user.user_id) && rep.cause_user_id.equals(id))
                return r.fail(ALREADY_REPORTED, "你已经举报过该用户，我们会尽快处理");
        JsonArray list = new JsonArray();
        for (String[] c : CAUSES) {
            JsonObject o = new JsonObject();
            o.addProperty("key", c[0]);
            o.addProperty("label", c[1]);
            list.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("cause_list", list);
        return r.ok(result);
    }

    Reply tipoffDone(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        Report rep = b.gson.fromJson(r.json(), Report.class);
        if (rep.cause_user_id == null || !b.users.containsKey(rep.cause_user_id)) return r.fail(NO_SUCH_USER, "用户不存在");
        if (rep.cause_user_id.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "不能举报自己");
        List<String> causes = new ArrayList<>();
        if (rep.cause != null) for (String c : rep.cause) for (String[] k : CAUSES) if (k[0].equals(c)) causes.add(c);
        if (causes.isEmpty() && (rep.remark == null || rep.remark.trim().isEmpty()))
            return r.fail(BAD_PARAM, "请至少选择1条原因");
        for (Report old : b.reports)
            if (old.user_id.equals(r.user.user_id) && old.cause_user_id.equals(rep.cause_user_id))
                return r.fail(ALREADY_REPORTED, "你已经举报过该用户，我们会尽快处理");
        rep.user_id = r.user.user_id;
        rep.cause = causes;
        rep.create_time = now();
        b.reports.add(rep);
        return r.ok(true);
    }

    /** One page of users from id -> time: "DOWN" from the newest, "UP" older than since; target_time set. */
    private List<JsonObject> page(Req r, Map<String, Long> times) {
        List<Map.Entry<String, Long>> all = new ArrayList<>(times.entrySet());
        all.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        long since = parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = (int) parseLong(r.q("pageSize"), 0);
        if (size <= 0) size = 20;
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : all) {
            if (out.size() >= size) break;
            if (older && e.getValue() >= since) continue;
            User u = b.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = view(b, u, r.user);
            o.addProperty("target_time", e.getValue());
            out.add(o);
        }
        return out;
    }

    /** A time not handed out before, so list cursors stay distinct. */
    private long lastTime;

    long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    static long parseLong(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
