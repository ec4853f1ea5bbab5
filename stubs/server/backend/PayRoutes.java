// The app's backend stand-in (not the real server): payments from the balance, and real-money recharge orders.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_PARAM;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * v2/pay/vir/deal (PayInfo, balance only: pay_type 3) moves total_fee fen from the caller's total_balance to
 * des_user_id's; pay_style 1 buys a moment (the fee must be the moment's price, the payee its author) and records
 * the purchase, so the moment comes back unlocked; a short balance is refused. Recharge is real-money billing:
 * v2/pay/order/create opens an order (CheckOrderInfo) and v2/pay/order/check answers whether the billing provider
 * confirmed it, which no provider does here, so every recharge stays unpaid and no balance grows by it.
 */
final class PayRoutes {
    static final int STYLE_MOMENT = 1, TYPE_BEAN = 3;
    static final int NO_SUCH_USER = 20011, NO_BALANCE = 20022, NO_SUCH_MOMENT = 20030, NO_SUCH_PAY_ORDER = 20031;
    private final Backend b;
    /** Every deal made, in order (PayInfo fields plus deal_id and create_time). */
    final List<Deal> deals = new ArrayList<>();
    /** Recharge orders by out_trade_no. */
    final Map<String, RechargeOrder> rechargeOrders = new LinkedHashMap<>();

    /** A payment from the balance. */
    public static final class Deal {
        public String deal_id, user_id, des_user_id, moment_id, content;
        public int pay_style, pay_type;
        public long total_fee, create_time;
    }

    /** A real-money recharge order; paid only when the billing provider confirms it. */
    public static final class RechargeOrder {
        public String out_trade_no, user_id;
        public long price, create_time;
        public int pay_style;
        public boolean paid;
    }

    private PayRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        PayRoutes p = new PayRoutes(b);
        b.route("POST", "v2/pay/vir/deal", AUTH, p::deal);
        b.route("POST", "v2/pay/order/create", AUTH, p::createRecharge);
        b.route("POST", "v2/pay/order/check", AUTH, p::checkRecharge);
    }

    Reply deal(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject in = r.json();
        int style = num(in, "pay_style"), type = num(in, "pay_type");
        long fee = lng(in, "total_fee");
        String payer = ProfileRoutes.str(in, "user_id"), payee = ProfileRoutes.str(in, "des_user_id");
        String momentId = ProfileRoutes.str(in, "moment_id");
        if (payer != null && !payer.equals(r.user.user_id)) return r.fail(BAD_PARAM, "参数错误");
        if (type != TYPE_BEAN) return r.fail(BAD_PARAM, "不支持的支付方式");
        if (fee <= 0) return r.fail(BAD_PARAM, "金额错误");
        if (style == STYLE_MOMENT) {
            JsonObject m = moment(momentId);
            if (m == null) return r.fail(NO_SUCH_MOMENT, "动态不存在");
            String author = ProfileRoutes.str(m, "user_id");
            if (payee != null && !payee.equals(author)) return r.fail(BAD_PARAM, "参数错误");
            payee = author;
            if (fee != ProfileRoutes.parseLong(ProfileRoutes.str(m, "price"), 0)) return r.fail(BAD_PARAM, "金额错误");
            if (r.user.user_id.equals(author) || b.hasPaid(r.user.user_id, momentId)) return r.ok(true);
        }
        User to = payee == null ? null : b.users.get(payee);
        if (to == null) return r.fail(NO_SUCH_USER, "用户不存在");
        if (to == r.user) return r.fail(BAD_PARAM, "不能给自己付款");
        if (r.user.total_balance < fee) return r.fail(NO_BALANCE, "余额不足，请先充值");
        r.user.total_balance -= fee;
        to.total_balance += fee;
        if (style == STYLE_MOMENT) b.purchases.computeIfAbsent(r.user.user_id, k -> new HashMap<>()).put(momentId, System.currentTimeMillis());
        Deal d = new Deal();
        d.deal_id = b.token();
        d.user_id = r.user.user_id;
        d.des_user_id = to.user_id;
        d.moment_id = momentId;
        d.content = ProfileRoutes.str(in, "content");
        d.pay_style = style;
        d.pay_type = type;
        d.total_fee = fee;
        d.create_time = System.currentTimeMillis();
        deals.add(d);
        return r.ok(true);
    }

    /** CheckOrderInfo: price (fen) and pay_style 0 WeChat / 1 Alipay; answers the merchant order number. */
    Reply createRecharge(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        JsonObject in = r.json();
        String userId = ProfileRoutes.str(in, "user_id");
        if (userId != null && !userId.equals(r.user.user_id)) return r.fail(BAD_PARAM, "参数错误");
        long price = lng(in, "price");
        int style = num(in, "pay_style");
        if (price <= 0 || (style != 0 && style != 1)) return r.fail(BAD_PARAM, "参数错误");
        RechargeOrder o = new RechargeOrder();
        o.out_trade_no = b.token();
        o.user_id = r.user.user_id;
        o.price = price;
        o.pay_style = style;
        o.create_time = System.currentTimeMillis();
        rechargeOrders.put(o.out_trade_no, o);
        return r.ok(o.out_trade_no);
    }

    /** Whether the order was paid: only a billing provider's confirmation sets it, and none reaches the stand-in. */
    Reply checkRecharge(Req r) {
        RechargeOrder o = rechargeOrders.get(ProfileRoutes.str(r.json(), "out_trade_no"));
        if (o == null || !o.user_id.equals(r.user.user_id)) return r.fail(NO_SUCH_PAY_ORDER, "订单不存在");
        return r.ok(o.paid);
    }

    private JsonObject moment(String momentId) {
        if (momentId == null) return null;
        for (JsonObject m : b.moments) if (momentId.equals(ProfileRoutes.str(m, "moment_id"))) return m;
        return null;
    }

    private static int num(JsonObject o, String name) { return (int) lng(o, name); }

    private static long lng(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException x) {
            return 0;
        }
    }
}
