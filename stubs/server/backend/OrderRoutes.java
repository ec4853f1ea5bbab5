// The app's backend stand-in (not the real server): skills a user offers, and the booking order life cycle.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Backend.Skill;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An order: the booker (user_id) pays total_cost for records hours of a provider's (des_user_id) skill; the amount
 * is held from the booker's balance at create. The provider confirms (0 -> 3) or rejects (-> 4), the booker may
 * cancel while unconfirmed (-> 1); unconfirmed past limit_time it cancels itself (-> 2). Confirmed, the provider may
 * return it (-> 5) and the booker finishes it (-> 6: the amount goes to the provider); past limit_time it finishes
 * itself (-> 7). After finishing the booker may apply for a refund (-> 8: the amount goes back). Every cancel,
 * reject, return and refund gives the held amount back to the booker.
 */
public final class OrderRoutes {
    static final long HOUR = 3600 * 1000L, ACCEPT_TIME = 15 * 60 * 1000L;
    static final int NOT_ALLOWED = 20010, NO_SUCH_USER = 20011, NO_SUCH_ORDER = 20020, BAD_STATE = 20021,
            NO_BALANCE = 20022, NO_SUCH_SKILL = 20023, SKILL_APPLIED = 20024;
    static final String[][] CANCEL_REASONS = {{"plan", "计划有变"}, {"wrong", "信息填写错误"}, {"late", "对方迟迟不接单"}};
    static final String[][] REJECT_REASONS = {{"busy", "时间冲突"}, {"skill", "技能不匹配"}, {"other", "暂时不方便"}};
    static final String[][] REFUND_REASONS = {{"absent", "对方未按约定服务"}, {"quality", "服务质量差"}, {"fake", "与描述不符"}};
    static final String[][] RETURN_REASONS = {{"busy", "临时有事"}, {"ill", "身体不适"}, {"booker", "对方要求退单"}};
    private final Backend b;

    /** AppointOrder fields the stand-in keeps (user is filled per caller). */
    public static final class Order {
        public String order_id, user_id, des_user_id, type, remark, reason;
        public int status, records, total_cost, user_cost, des_user_cost;
        public long start_time, limit_time, create_time, update_time, target_time;
    }

    /** AppointSkill: a user's application for a skill; status 0 in review, 1 passed, -1 refused. */
    public static final class SkillApply {
        public String user_id, skill, operator;
        public int status;
        public transient String accountId, accountName, platform, accountDesc;
    }

    private OrderRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        OrderRoutes o = new OrderRoutes(b);
        b.route("GET", "v3/appoint/user/skills", AUTH, o::mySkills);
        b.route("GET", "v3/appoint/user/skills/id", AUTH, o::skillsById);
        b.route("POST", "v3/appoint/user/skill/apply", AUTH, o::applySkill);
        b.route("POST", "v3/appoint/user/order/create", AUTH, o::create);
        b.route("POST", "v3/appoint/user/order/confirm", AUTH, o::confirm);
        b.route("POST", "v3/appoint/user/order/reject", AUTH, o::reject);
        b.route("POST", "v3/appoint/user/order/cannel", AUTH, o::cancel);
        b.route("POST", "v3/appoint/user/order/back", AUTH, o::giveBack);
        b.route("POST", "v3/appoint/user/order/finish", AUTH, o::finish);
        b.route("POST", "v3/appoint/user/order/back/apply", AUTH, o::refund);
        b.route("GET", "v3/appoint/user/orders/send", AUTH, r -> o.list(r, true));
        b.route("GET", "v3/appoint/user/orders/receive", AUTH, r -> o.list(r, false));
        b.route("GET", "v3/appoint/user/order/id", AUTH, o::byId);
        b.route("GET", "v3/appoint/user/order/cannel/reasons", 0, r -> reasons(r, CANCEL_REASONS));
        b.route("GET", "v3/appoint/user/order/reject/reasons", 0, r -> reasons(r, REJECT_REASONS));
        b.route("GET", "v3/appoint/user/money/back/reasons", 0, r -> reasons(r, REFUND_REASONS));
        b.route("GET", "v3/appoint/user/order/back/reasons", 0, r -> reasons(r, RETURN_REASONS));
    }

    // ---- skills ----

    static Skill skill(Backend b, String id) {
        for (Skill s : b.skills) if (s.id.equals(id)) return s;
        return null;
    }

    /** The skills a user has passed review for (AppointType list). */
    static List<Skill> bookableSkills(Backend b, String userId) {
        List<Skill> out = new ArrayList<>();
        for (SkillApply a : b.skillApplies)
            if (a.user_id.equals(userId) && a.status == 1 && skill(b, a.skill) != null) out.add(skill(b, a.skill));
        return out;
    }

    /** Orders a user has served to the end (finished, by hand or by time). */
    static long servedOrders(Backend b, String userId) {
        long n = 0;
        for (Order o : b.orders) if (userId.equals(o.des_user_id) && (o.status == 6 || o.status == 7)) n++;
        return n;
    }

    /** UserAppointInfo list: {apply, orders, skill}. */
    private List<Map<String, Object>> userSkills(String userId, boolean passedOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (SkillApply a : b.skillApplies) {
            Skill s = skill(b, a.skill);
            if (!a.user_id.equals(userId) || s == null || passedOnly && a.status != 1) continue;
            long n = 0;
            for (Order o : b.orders)
                if (userId.equals(o.des_user_id) && a.skill.equals(o.type) && (o.status == 6 || o.status == 7)) n++;
            Map<String, Object> info = new HashMap<>();
            info.put("apply", a);
            info.put("orders", n);
            info.put("skill", s);
            out.add(info);
        }
        return out;
    }

    Reply mySkills(Req r) { return r.ok(userSkills(r.user.user_id, false)); }

    Reply skillsById(Req r) {
        String id = r.q("userId");
        if (!b.users.containsKey(id)) return r.fail(NO_SUCH_USER, "用户不存在");
        return r.ok(userSkills(id, true));
    }

    Reply applySkill(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject p = r.json();
        String id = ProfileRoutes.str(p, "skill");
        if (id == null || skill(b, id) == null) return r.fail(NO_SUCH_SKILL, "技能不存在");
        if (r.user.mobile == null) return r.fail(NOT_ALLOWED, "请先绑定手机号");
        for (SkillApply a : b.skillApplies)
            if (a.user_id.equals(r.user.user_id) && a.skill.equals(id) && a.status >= 0)
                return r.fail(SKILL_APPLIED, a.status == 1 ? "你已拥有该技能" : "该技能正在审核中");
        b.skillApplies.removeIf(a -> a.user_id.equals(r.user.user_id) && a.skill.equals(id));
        SkillApply a = new SkillApply();
        a.user_id = r.user.user_id;
        a.skill = id;
        a.status = 0;
        a.accountId = ProfileRoutes.str(p, "accountId");
        a.accountName = ProfileRoutes.str(p, "accountName");
        a.platform = ProfileRoutes.str(p, "platform");
        a.accountDesc = ProfileRoutes.str(p, "accountDesc");
        b.skillApplies.add(a);
        return r.ok(true);
    }

    // ---- orders ----

    Reply create(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject p = r.json();
        User des = b.users.get(ProfileRoutes.str(p, "desUserId"));
        if (des == null) return r.fail(NO_SUCH_USER, "用户不存在");
        if (des == r.user) return r.fail(NOT_ALLOWED, "不能预约自己");
        if (b.blocked(r.user.user_id, des.user_id)) return r.fail(NOT_ALLOWED, "对方在黑名单中，无法预约");
        String type = ProfileRoutes.str(p, "typeId");
        Skill s = null;
        for (Skill k : bookableSkills(b, des.user_id)) if (k.id.equals(type)) s = k;
        if (s == null) return r.fail(NO_SUCH_SKILL, "对方没有该技能");
        long start = ProfileRoutes.parseLong(ProfileRoutes.str(p, "startDate"), -1);
        if (start <= 0) return r.fail(BAD_PARAM, "请选择开始时间");
        long now = System.currentTimeMillis();
        if (start < now - 60 * 1000L) return r.fail(BAD_PARAM, "不能选择该时间");
        int records = (int) ProfileRoutes.parseLong(ProfileRoutes.str(p, "records"), 0);
        if (records <= 0) return r.fail(BAD_PARAM, "请选择数量");
        long cost = ProfileRoutes.parseLong(ProfileRoutes.str(p, "totalCost"), -1);
        if (cost != (long) records * s.price) return r.fail(BAD_PARAM, "订单金额不正确");
        if (r.user.total_balance < cost) return r.fail(NO_BALANCE, "余额不足，请先充值");
        r.user.total_balance -= cost;
        Order o = new Order();
        o.order_id = b.token();
        o.user_id = r.user.user_id;
        o.des_user_id = des.user_id;
        o.type = s.id;
        o.remark = ProfileRoutes.str(p, "remark");
        o.records = records;
        o.total_cost = o.user_cost = o.des_user_cost = (int) cost;
        o.start_time = start;
        o.create_time = o.update_time = now;
        o.limit_time = now + ACCEPT_TIME;
        o.target_time = start + records * HOUR;
        o.status = 0;
        b.orders.add(o);
        return r.ok(o.order_id);
    }

    Reply confirm(Req r) {
        Order o = order(r);
        if (o == null || !o.des_user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 0) return badState(r);
        long now = System.currentTimeMillis();
        move(o, 3, null);
        o.limit_time = Math.max(now, o.start_time) + o.records * HOUR;
        return r.ok(o.order_id);
    }

    Reply reject(Req r) {
        Order o = order(r);
        if (o == null || !o.des_user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 0) return badState(r);
        if (reason(r) == null) return r.fail(BAD_PARAM, "请选择原因");
        move(o, 4, reason(r));
        payBack(o);
        return r.ok(o.order_id);
    }

    Reply cancel(Req r) {
        Order o = order(r);
        if (o == null || !o.user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 0) return badState(r);
        if (reason(r) == null) return r.fail(BAD_PARAM, "请选择原因");
        move(o, 1, reason(r));
        payBack(o);
        return r.ok(o.order_id);
    }

    /** The provider returns a confirmed order. */
    Reply giveBack(Req r) {
        Order o = order(r);
        if (o == null || !o.des_user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 3) return badState(r);
        if (reason(r) == null) return r.fail(BAD_PARAM, "请选择原因");
        move(o, 5, reason(r));
        payBack(o);
        return r.ok(o.order_id);
    }

    /** The booker confirms the service done: the held amount goes to the provider. */
    Reply finish(Req r) {
        Order o = order(r);
        if (o == null || !o.user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 3) return badState(r);
        move(o, 6, null);
        b.users.get(o.des_user_id).total_balance += o.des_user_cost;
        return r.ok(o.order_id);
    }

    /** The booker asks for the amount of a finished order back. */
    Reply refund(Req r) {
        Order o = order(r);
        if (o == null || !o.user_id.equals(r.user.user_id)) return noOrder(r);
        if (o.status != 6 && o.status != 7) return badState(r);
        if (reason(r) == null) return r.fail(BAD_PARAM, "请选择原因");
        move(o, 8, reason(r));
        b.users.get(o.des_user_id).total_balance -= o.des_user_cost;
        payBack(o);
        return r.ok(o.order_id);
    }

    /** The caller's sent (as booker) or received (as provider) orders in the listed states, latest first. */
    Reply list(Req r, boolean sent) {
        String id = r.q("userId");
        if (id != null && !id.equals(r.user.user_id)) return r.fail(NOT_ALLOWED, "无权查看");
        List<Integer> states = new ArrayList<>();
        if (r.q("status") != null)
            for (String s : r.q("status").split(",")) if (!s.trim().isEmpty()) states.add(Integer.parseInt(s.trim()));
        long since = ProfileRoutes.parseLong(r.q("since"), -1);
        boolean older = "UP".equals(r.q("slipType")) && since > 0;
        int size = (int) ProfileRoutes.parseLong(r.q("pageSize"), 0);
        if (size <= 0) size = 20;
        List<Order> all = new ArrayList<>();
        for (Order o : b.orders) {
            settle(o);
            if (!r.user.user_id.equals(sent ? o.user_id : o.des_user_id)) continue;
            if (!states.isEmpty() && !states.contains(o.status)) continue;
            if (older && o.target_time >= since) continue;
            all.add(o);
        }
        all.sort((x, y) -> Long.compare(y.target_time, x.target_time));
        List<JsonObject> out = new ArrayList<>();
        for (Order o : all) if (out.size() < size) out.add(view(o, r.user));
        return r.ok(out);
    }

    Reply byId(Req r) {
        Order o = find(r.q("orderId"));
        if (o == null || !o.user_id.equals(r.user.user_id) && !o.des_user_id.equals(r.user.user_id)) return noOrder(r);
        settle(o);
        return r.ok(view(o, r.user));
    }

    static Reply reasons(Req r, String[][] list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String[] x : list) {
            Map<String, String> m = new HashMap<>();
            m.put("key", x[0]);
            m.put("label", x[1]);
            out.add(m);
        }
        return r.ok(out);
    }

    // ---- helpers ----

    private Order find(String id) {
        for (Order o : b.orders) if (o.order_id.equals(id)) return o;
        return null;
    }

    /** The order the body names, brought up to date; null when unknown. */
    private Order order(Req r) {
        if (r.user.guest) return null;
        Order o = find(r.str("orderId"));
        if (o != null) settle(o);
        return o;
    }

    private static String reason(Req r) {
        String s = r.str("reason");
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private static Reply noOrder(Req r) { return r.fail(NO_SUCH_ORDER, "订单不存在"); }

    private static Reply badState(Req r) { return r.fail(BAD_STATE, "订单状态已改变，请刷新后重试"); }

    private static void move(Order o, int status, String reason) {
        o.status = status;
        o.update_time = System.currentTimeMillis();
        if (reason != null) o.reason = reason;
    }

    private void payBack(Order o) {
        b.users.get(o.user_id).total_balance += o.user_cost;
    }

    /** Applies the time limits: unconfirmed past limit_time cancels (2), confirmed past limit_time finishes (7). */
    private void settle(Order o) {
        long now = System.currentTimeMillis();
        if (o.status == 0 && now > o.limit_time) {
            move(o, 2, "对方超时未接单");
            payBack(o);
        } else if (o.status == 3 && now > o.limit_time) {
            move(o, 7, null);
            b.users.get(o.des_user_id).total_balance += o.des_user_cost;
        }
    }

    private static final String[] LABELS = {"待接单", "已取消", "超时取消", "进行中", "已拒绝", "已退单", "已完成",
            "已完成", "已退款"};

    /** AppointOrder JSON as the caller sees it: user is the other party. */
    private JsonObject view(Order o, User viewer) {
        JsonObject j = b.gson.toJsonTree(o).getAsJsonObject();
        User other = b.users.get(viewer.user_id.equals(o.user_id) ? o.des_user_id : o.user_id);
        j.add("user", ProfileRoutes.view(b, other, viewer));
        j.addProperty("now", System.currentTimeMillis());
        j.addProperty("status_label", LABELS[o.status]);
        j.addProperty("status_desc", LABELS[o.status] + (o.reason == null ? "" : "：" + o.reason));
        return j;
    }
}
