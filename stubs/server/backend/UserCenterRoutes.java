// The app's backend stand-in (not the real server): labels, verification, wallet, invites and ratings.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseModel answers for the 我的 tab's screens:
 * <ul>
 * <li>v2/userlabel/pre answers the label choices (Label: industry, character); v2/userlabel/save stores the caller's
 * INDUSTRY (one) or CHARACTER (one to {@link #MAX_CHARACTERS}) labels, taken from those choices, on the user.</li>
 * <li>v1/user/auth/freedom (VerifyBean) takes a verification: 2 to 6 uploaded photos and an uploaded video with its
 * cover, from a user with a bound mobile who is neither verified nor under review; the user is then under review
 * (role_id -1) until {@link #review} decides.</li>
 * <li>v2/user/cash/able says whether a withdrawal may be applied for (none pending); v1/user/cash (CashBean) takes
 * one: the amount leaves total_balance and waits in total_cashing (cash_type 1) until {@link #payOut}; the amount
 * must be positive and within the balance. The other rules (minimum, whole hundreds, SMS check) are the app's.</li>
 * <li>v1/order/history/detail pages the caller's money slips (OrderDetail) from Backend.slips.</li>
 * <li>v2/user/invites (InviteBalance) lists the users the caller invited ({@link Backend#invite}) and the sharing
 * fee; v2/call/random/count/add records a share (ope_type, channel).</li>
 * <li>v2/comment/evaluate stores a rating (1 to 5 stars, up to {@link #MAX_RATING_TEXT} characters) of another
 * user, once per rater and rated user; v2/comment/evaluations pages a user's received ratings (LiveEvaluateInfo).</li>
 * </ul>
 * Lists are newest first, paged by target_time: "UP" with since gives the older ones; pageSize 0 means 20.
 */
final class UserCenterRoutes {
    static final int NOT_ALLOWED = 20010, NO_SUCH_USER = 20011, NO_BALANCE = 20022, PENDING = 20050, DONE_ALREADY = 20051;
    static final int MAX_CHARACTERS = 3, MAX_RATING_TEXT = 300, DEFAULT_PAGE = 20;
    static final List<String> INDUSTRIES = Arrays.asList("学生", "IT/互联网", "金融", "教育", "医疗", "传媒/艺术",
            "设计", "销售", "服务业", "公务员", "自由职业", "其他");
    static final List<String> CHARACTERS = Arrays.asList("阳光", "温柔", "幽默", "文艺", "安静", "活泼", "高冷",
            "可爱", "成熟", "逗比", "知性", "运动");
    private final Backend b;
    /** Ratings (LiveEvaluateInfo fields plus des_user_id, channel_name), oldest first. */
    final List<JsonObject> ratings = new ArrayList<>();
    /** Verification submissions (VerifyBean JSON plus status 0 in review, 1 passed, -1 refused, create_time). */
    final List<JsonObject> verifications = new ArrayList<>();
    /** Share records (user_id, ope_type, channel, create_time). */
    final List<JsonObject> shares = new ArrayList<>();
    private long lastStamp;

    private static UserCenterRoutes installed;

    private UserCenterRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        UserCenterRoutes u = new UserCenterRoutes(b);
        installed = u;
        b.route("GET", "v2/userlabel/pre", AUTH, u::labelChoices);
        b.route("POST", "v2/userlabel/save", AUTH, u::saveLabels);
        b.route("POST", "v1/user/auth/freedom", AUTH, u::verify);
        b.route("GET", "v2/user/cash/able", AUTH, u::cashAble);
        b.route("POST", "v1/user/cash", AUTH, u::cash);
        b.route("GET", "v1/order/history/detail", AUTH, u::slips);
        b.route("GET", "v2/user/invites", AUTH, u::invites);
        b.route("POST", "v2/call/random/count/add", AUTH, u::share);
        b.route("POST", "v2/comment/evaluate", AUTH, u::evaluate);
        b.route("GET", "v2/comment/evaluations", AUTH, u::evaluations);
    }

    // ---- the stand-in's own operations (the operator's side; runs and tests call these) ----

    /** Decides the user's latest verification: passed makes the user verified (role_id 1), else unverified (-2). */
    static void review(Backend b, String userId, boolean passed) {
        synchronized (b) {
            for (int i = installed.verifications.size() - 1; i >= 0; i--) {
                JsonObject v = installed.verifications.get(i);
                if (userId.equals(ProfileRoutes.str(v, "user_id")) && "0".equals(ProfileRoutes.str(v, "status"))) {
                    v.addProperty("status", passed ? 1 : -1);
                    b.users.get(userId).role_id = passed ? 1 : -2;
                    return;
                }
            }
        }
    }

    /** Pays out the user's pending withdrawal: total_cashing goes to 0 and cash_type back to 0. */
    static void payOut(Backend b, String userId) {
        synchronized (b) {
            User u = b.users.get(userId);
            u.total_cashing = 0;
            u.cash_type = 0;
        }
    }

    /** The verification submissions, oldest first. */
    static List<JsonObject> verifications(Backend b) {
        synchronized (b) { return new ArrayList<>(installed.verifications); }
    }

    // ---- helpers ----

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static long time(JsonObject o) { return ProfileRoutes.parseLong(ProfileRoutes.str(o, "target_time"), 0); }

    private static List<JsonObject> page(Req r, List<JsonObject> items) {
        items.sort(Comparator.comparingLong(UserCenterRoutes::time).reversed());
        long since = ProfileRoutes.parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = (int) ProfileRoutes.parseLong(r.q("pageSize"), 0);
        if (size <= 0) size = DEFAULT_PAGE;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (out.size() >= size) break;
            if (older && time(o) >= since) continue;
            out.add(o);
        }
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        return out;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    /** A success envelope (code 0) whose data.result is the value and whose message is the app's text. */
    private Reply answer(Object result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("requestId", b.token());
        o.addProperty("requestStartTime", System.currentTimeMillis());
        o.addProperty("requestEndTime", System.currentTimeMillis());
        o.addProperty("code", Backend.OK);
        o.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.add("result", b.gson.toJsonTree(result));
        o.add("data", data);
        return Reply.json(o.toString());
    }

    // ---- labels ----

    Reply labelChoices(Req r) {
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("industry", INDUSTRIES);
        label.put("character", CHARACTERS);
        return r.ok(label);
    }

    Reply saveLabels(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject body = r.json();
        String id = ProfileRoutes.str(body, "user_id");
        if (id != null && !id.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "只能修改自己的标签");
        String type = ProfileRoutes.str(body, "type");
        List<String> labels = strings(body.get("labels"));
        if (labels.isEmpty()) return r.fail(BAD_PARAM, "至少选择一项");
        List<String> choices;
        String field;
        if ("INDUSTRY".equals(type)) {
            if (labels.size() > 1) return r.fail(BAD_PARAM, "职业只能选择一项");
            choices = INDUSTRIES;
            field = "industry";
        } else if ("CHARACTER".equals(type)) {
            if (labels.size() > MAX_CHARACTERS) return r.fail(BAD_PARAM, "气质最多选择" + MAX_CHARACTERS + "项");
            choices = CHARACTERS;
            field = "character";
        } else {
            return r.fail(BAD_PARAM, "未知的标签类型");
        }
        for (String l : labels) if (!choices.contains(l)) return r.fail(BAD_PARAM, "没有这个标签：" + l);
        if (r.user.labels == null) r.user.labels = new JsonObject();
        r.user.labels.add(field, b.gson.toJsonTree(new ArrayList<>(new java.util.LinkedHashSet<>(labels))));
        return r.ok(true);
    }

    // ---- verification ----

    Reply verify(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject body = r.json();
        String id = ProfileRoutes.str(body, "user_id");
        if (id != null && !id.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "只能提交自己的认证");
        if (r.user.role_id > 0) return r.fail(DONE_ALREADY, "你已经通过认证");
        if (r.user.role_id == -1) return r.fail(PENDING, "认证正在审核中，请耐心等待");
        if (blank(r.user.mobile)) return r.fail(NOT_ALLOWED, "请先绑定手机号");
        JsonElement imagesBean = body.get("images");
        JsonArray images = imagesBean != null && imagesBean.isJsonObject() && imagesBean.getAsJsonObject().has("big")
                && imagesBean.getAsJsonObject().get("big").isJsonArray()
                ? imagesBean.getAsJsonObject().getAsJsonArray("big") : new JsonArray();
        if (images.size() < 2 || images.size() > 6) return r.fail(BAD_PARAM, "请上传2-6张照片");
        for (JsonElement e : images) {
            if (!e.isJsonObject() || blank(ProfileRoutes.str(e.getAsJsonObject(), "image_url")))
                return r.fail(BAD_PARAM, "照片地址不能为空");
        }
        JsonElement video = body.get("video");
        if (video == null || !video.isJsonObject() || blank(ProfileRoutes.str(video.getAsJsonObject(), "video_url")))
            return r.fail(BAD_PARAM, "请上传认证视频");
        if (blank(ProfileRoutes.str(video.getAsJsonObject(), "cover"))) return r.fail(BAD_PARAM, "请上传视频封面");
        JsonObject v = new JsonObject();
        v.addProperty("user_id", r.user.user_id);
        v.addProperty("nickname", r.user.nickname);
        JsonObject imageBean = new JsonObject();
        imageBean.add("big", images.deepCopy());
        v.add("images", imageBean);
        v.add("video", video.deepCopy());
        v.addProperty("status", 0);
        v.addProperty("create_time", stamp());
        verifications.add(v);
        r.user.role_id = -1;
        return r.ok(true);
    }

    // ---- wallet ----

    Reply cashAble(Req r) {
        if (r.user.cash_type == 1) {
            return answer(false, "你有一笔提现正在进行中，暂不能提现哦");
        }
        return r.ok(true);
    }

    Reply cash(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject body = r.json();
        long amount = ProfileRoutes.parseLong(ProfileRoutes.str(body, "amount"), 0);
        if (amount <= 0) return r.fail(BAD_PARAM, "请输入提现金额");
        if (blank(ProfileRoutes.str(body, "account_id"))) return r.fail(BAD_PARAM, "请输入帐号");
        if (blank(ProfileRoutes.str(body, "account_name"))) return r.fail(BAD_PARAM, "请输入真实姓名");
        if (r.user.cash_type == 1) return r.fail(PENDING, "你有一笔提现正在进行中，暂不能提现哦");
        if (amount > r.user.total_balance) return r.fail(NO_BALANCE, "提现金额大于余额");
        r.user.total_balance -= amount;
        r.user.total_cashing += amount;
        r.user.cash_type = 1;
        String account = ProfileRoutes.str(body, "account_id");
        b.addSlip(r.user.user_id, 7, -amount, "提现", "提现至" + (account.length() > 4
                ? "*" + account.substring(account.length() - 4) : account));
        return r.ok(true);
    }

    Reply slips(Req r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject s : b.slips) if (r.user.user_id.equals(ProfileRoutes.str(s, "in_account_id"))) mine.add(s);
        return r.ok(page(r, mine));
    }

    // ---- invites and shares ----

    Reply invites(Req r) {
        List<JsonObject> items = new ArrayList<>();
        long fee = 0;
        for (Map.Entry<String, String> e : b.inviters.entrySet()) {
            if (!r.user.user_id.equals(e.getValue())) continue;
            User u = b.users.get(e.getKey());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.user_id);
            o.addProperty("nickname", u.nickname);
            o.addProperty("avatar", u.avatar);
            o.addProperty("gender", u.gender);
            o.addProperty("role_id", u.role_id);
            o.addProperty("create_time", u.create_time);
            o.addProperty("target_time", u.create_time);
            long reward = 0, recharge = 0;
            for (JsonObject s : b.slips) {
                if (!r.user.user_id.equals(ProfileRoutes.str(s, "in_account_id"))
                        || !u.user_id.equals(ProfileRoutes.str(s, "pay_account_id"))) continue;
                long fee1 = ProfileRoutes.parseLong(ProfileRoutes.str(s, "fee_reward"), 0);
                if ("8".equals(ProfileRoutes.str(s, "pay_style"))) recharge += fee1; else if ("9".equals(ProfileRoutes.str(s, "pay_style"))) reward += fee1;
            }
            o.addProperty("reward_sharing", reward);
            o.addProperty("recharge_sharing", recharge);
            fee += reward + recharge;
            items.add(o);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sharing_fee", fee);
        result.put("invite_sharing_infos", page(r, items));
        return r.ok(result);
    }

    Reply share(Req r) {
        JsonObject body = r.json();
        if (!body.has("ope_type")) return r.fail(BAD_PARAM, "ope_type missing");
        JsonObject s = new JsonObject();
        s.addProperty("user_id", r.user.user_id);
        s.add("ope_type", body.get("ope_type"));
        if (body.has("channel")) s.add("channel", body.get("channel"));
        s.addProperty("create_time", stamp());
        shares.add(s);
        return r.ok(true);
    }

    // ---- ratings ----

    Reply evaluate(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject body = r.json();
        String target = ProfileRoutes.str(body, "des_user_id");
        User u = target == null ? null : b.users.get(target);
        if (u == null) return r.fail(NO_SUCH_USER, "用户不存在");
        if (u == r.user) return r.fail(NOT_ALLOWED, "不能评价自己");
        if (b.blocked(r.user.user_id, u.user_id)) return r.fail(NOT_ALLOWED, "对方在黑名单中，无法评价");
        double stars;
        try {
            stars = Double.parseDouble(ProfileRoutes.str(body, "star_level"));
        } catch (Exception e) {
            return r.fail(BAD_PARAM, "必须评分");
        }
        if (stars < 1 || stars > 5) return r.fail(BAD_PARAM, "评分应为1-5星");
        String content = ProfileRoutes.str(body, "content");
        if (content != null && content.length() > MAX_RATING_TEXT) return r.fail(BAD_PARAM, "评价不能超过" + MAX_RATING_TEXT + "字");
        for (JsonObject e : ratings) {
            if (r.user.user_id.equals(ProfileRoutes.str(e, "user_id")) && u.user_id.equals(ProfileRoutes.str(e, "des_user_id")))
                return r.fail(DONE_ALREADY, "你已经评价过了");
        }
        JsonObject e = new JsonObject();
        long now = stamp();
        e.addProperty("evaluate_id", b.token());
        e.addProperty("user_id", r.user.user_id);
        e.addProperty("des_user_id", u.user_id);
        e.addProperty("channel_name", ProfileRoutes.str(body, "channel_name"));
        e.addProperty("star_level", stars == Math.rint(stars) ? String.valueOf((int) stars) : String.valueOf(stars));
        e.addProperty("content", content == null ? "" : content.trim());
        e.addProperty("create_time", now);
        e.addProperty("target_time", now);
        ratings.add(e);
        return r.ok(true);
    }

    Reply evaluations(Req r) {
        String id = r.q("userId") == null ? r.user.user_id : r.q("userId");
        if (!b.users.containsKey(id)) return r.fail(NO_SUCH_USER, "用户不存在");
        List<JsonObject> received = new ArrayList<>();
        for (JsonObject e : ratings) {
            String rater = ProfileRoutes.str(e, "user_id");
            if (id.equals(ProfileRoutes.str(e, "des_user_id")) && b.users.containsKey(rater) && !b.blocked(r.user.user_id, rater))
                received.add(e);
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : page(r, received)) {
            JsonObject o = new JsonObject();
            o.add("evaluate_id", e.get("evaluate_id"));
            o.add("user_info", ProfileRoutes.view(b, b.users.get(ProfileRoutes.str(e, "user_id")), r.user));
            o.add("star_level", e.get("star_level"));
            o.add("content", e.get("content"));
            o.add("create_time", e.get("create_time"));
            o.add("target_time", e.get("target_time"));
            out.add(o);
        }
        return r.ok(out);
    }
}
