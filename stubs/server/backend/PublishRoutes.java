// The app's backend stand-in (not the real server): whether a user may post, and publishing moments.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BaseModel answers. v1/moment/post/able (ForbidBean) tells the publish screen whether the caller may post: status 1
 * a video moment, status 2 a paid photo moment (verified users only, at most {@link #PAID_PER_DAY} a day).
 * v1/moment/publish (MomentInfo) stores the caller's moment in Backend.moments, where the feeds read it: a photo
 * moment carries 1 to 9 uploaded images (status 1 free, status 2 paid at {@link #PRICE_PER_IMAGE} fen per image, with an
 * optional voice note), a video moment an uploaded video with its cover.
 */
final class PublishRoutes {
    static final int MAX_IMAGES = 9, MAX_CONTENT = 500, PAID_PER_DAY = 3;
    static final long PRICE_PER_IMAGE = 10;
    static final int NOT_ALLOWED = 20010, LIMITED = 20040;
    private final Backend b;

    private PublishRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        PublishRoutes p = new PublishRoutes(b);
        b.route("GET", "v1/moment/post/able", AUTH, p::postAble);
        b.route("POST", "v1/moment/publish", AUTH, p::publish);
    }

    /** The caller's paid moments since midnight (stand-in's clock). */
    private int paidToday(User u) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long midnight = c.getTimeInMillis();
        int n = 0;
        for (JsonObject m : b.moments) {
            if (u.user_id.equals(ProfileRoutes.str(m, "user_id")) && "2".equals(ProfileRoutes.str(m, "status"))
                    && ProfileRoutes.parseLong(ProfileRoutes.str(m, "create_time"), 0) >= midnight) n++;
        }
        return n;
    }

    Reply postAble(Req r) {
        int status = (int) ProfileRoutes.parseLong(r.q("status"), 0);
        if (status != 1 && status != 2) return r.fail(BAD_PARAM, "status must be 1 or 2");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("user_id", r.user.user_id);
        f.put("forbid", false);
        if (r.user.guest) {
            f.put("forbid", true);
            f.put("forbid_code", "not_logged_in");
            f.put("forbid_msg", "请先登录");
        }
        if (status == 2) {
            int paid = paidToday(r.user);
            f.put("pay_moment_cnt", paid);
            f.put("post_desc", String.format("付费照片每张%.2f元，其他用户付费后才能查看", PRICE_PER_IMAGE / 100f));
            if (!r.user.guest && r.user.role_id <= 0) {
                f.put("forbid", true);
                f.put("forbid_code", "not_verified");
                f.put("forbid_msg", "认证用户才能发布付费照片");
            } else if (paid >= PAID_PER_DAY) {
                f.put("limit_code", "daily_limit");
                f.put("limit_msg", "每天最多发布" + PAID_PER_DAY + "条付费动态");
            }
        }
        return r.ok(f);
    }

    private static JsonArray array(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject object(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    Reply publish(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject body = r.json();
        String author = ProfileRoutes.str(body, "user_id");
        if (author != null && !author.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "只能以自己的身份发布");
        String content = ProfileRoutes.str(body, "content");
        if (content != null && content.length() > MAX_CONTENT) return r.fail(BAD_PARAM, "内容不能超过" + MAX_CONTENT + "字");
        int status = (int) ProfileRoutes.parseLong(ProfileRoutes.str(body, "status"), 1);
        if (status != 1 && status != 2) return r.fail(BAD_PARAM, "status must be 1 or 2");
        JsonArray images = array(object(body, "images"), "big");
        JsonObject video = object(body, "video");
        JsonObject audio = object(body, "audio");
        boolean isVideo = video != null && !blank(ProfileRoutes.str(video, "video_url"));
        if (isVideo) {
            if (images.size() > 0) return r.fail(BAD_PARAM, "视频动态不能带图片");
            if (status != 1) return r.fail(BAD_PARAM, "视频动态不能设为付费");
            if (blank(ProfileRoutes.str(video, "cover"))) return r.fail(BAD_PARAM, "请上传视频封面");
        } else {
            if (video != null) return r.fail(BAD_PARAM, "请上传视频");
            if (images.size() == 0) return r.fail(BAD_PARAM, "必须上传图片");
            if (images.size() > MAX_IMAGES) return r.fail(BAD_PARAM, "最多上传" + MAX_IMAGES + "张图片");
            for (JsonElement e : images) {
                if (!e.isJsonObject() || blank(ProfileRoutes.str(e.getAsJsonObject(), "image_url")))
                    return r.fail(BAD_PARAM, "图片地址不能为空");
            }
        }
        if (audio != null && blank(ProfileRoutes.str(audio, "audio_url"))) audio = null;
        long price = 0;
        if (status == 2) {
            if (r.user.role_id <= 0) return r.fail(NOT_ALLOWED, "认证用户才能发布付费照片");
            if (paidToday(r.user) >= PAID_PER_DAY) return r.fail(LIMITED, "每天最多发布" + PAID_PER_DAY + "条付费动态");
            price = PRICE_PER_IMAGE * images.size();
            if (ProfileRoutes.parseLong(ProfileRoutes.str(body, "price"), -1) != price)
                return r.fail(BAD_PARAM, String.format("价格应为每张%.2f元", PRICE_PER_IMAGE / 100f));
        }

        JsonObject m = new JsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject x : b.moments) now = Math.max(now, ProfileRoutes.parseLong(ProfileRoutes.str(x, "target_time"), 0) + 1);
        m.addProperty("moment_id", b.token());
        m.addProperty("user_id", r.user.user_id);
        m.addProperty("content", content == null ? "" : content);
        m.addProperty("status", status);
        m.addProperty("price", price);
        m.addProperty("create_time", now);
        m.addProperty("target_time", now);
        if (isVideo) {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"video_url", "cover", "duration", "size"}) if (video.has(k)) v.add(k, video.get(k));
            m.add("video", v);
        } else {
            JsonObject imageBean = new JsonObject();
            imageBean.add("small", images.deepCopy());
            imageBean.add("big", images.deepCopy());
            m.add("images", imageBean);
        }
        if (audio != null) {
            JsonObject a = new JsonObject();
            a.add("audio_url", audio.get("audio_url"));
            a.addProperty("duration", ProfileRoutes.parseLong(ProfileRoutes.str(audio, "duration"), 0));
            m.add("audio", a);
        }
        b.moments.add(m);
        return r.ok(true);
    }
}
