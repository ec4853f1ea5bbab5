// The app's backend stand-in (not the real server): nickname check, mobile bind and mobile verification.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_CODE;
import static backend.Backend.BAD_PARAM;
import static backend.Backend.CODE_LIMIT;
import static backend.Backend.MOBILE_USED;
import static backend.Backend.NO_SUCH_MOBILE;

import backend.Backend.Reply;
import backend.Backend.Req;

import java.util.ArrayList;
import java.util.List;

/**
 * API host (BaseModel answers). Codes share the store and the daily limit of v1/basic/authcode
 * ({@link Backend#lastCode} reads what the SMS would carry).
 */
final class AccountExtraRoutes {
    private final Backend b;

    private AccountExtraRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        AccountExtraRoutes a = new AccountExtraRoutes(b);
        b.route("POST", "v1/user/exist/nickname", AUTH, a::nicknameExists);
        b.route("GET", "v1/user/mobile/code", AUTH, a::mobileCode);
        b.route("POST", "v1/user/mobile/bind", AUTH, a::bindMobile);
        b.route("POST", "v2/user/mobile/verify", AUTH, a::verifyMobile);
    }

    private static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    /** result true when another user already goes by this nickname. */
    Reply nicknameExists(Req r) {
        String nickname = r.str("nickname");
        if (nickname == null || nickname.trim().isEmpty()) return r.fail(BAD_PARAM, "昵称不能为空");
        nickname = nickname.trim();
        for (User o : b.users.values())
            if (o != r.user && nickname.equals(o.nickname)) return r.ok(true);
        return r.ok(false);
    }

    /** Sends a code to mobile; with check=true a mobile another user holds is refused. */
    Reply mobileCode(Req r) {
        String mobile = r.q("mobile");
        if (!validMobile(mobile)) return r.fail(BAD_PARAM, "请输入正确的手机号");
        User holder = b.userByMobile(mobile);
        if ("true".equals(r.q("check")) && holder != null && holder != r.user)
            return r.fail(MOBILE_USED, "这个手机号已经被使用过啦");
        long now = System.currentTimeMillis();
        List<Long> sends = b.codeSends.computeIfAbsent(mobile, k -> new ArrayList<>());
        sends.removeIf(t -> now - t > AccountRoutes.DAY);
        if (sends.size() >= AccountRoutes.CODES_PER_DAY) return r.fail(CODE_LIMIT, "同一个手机号一天最多只能申请3次验证码哦");
        sends.add(now);
        b.codes.put(mobile, new String[]{String.format("%06d", b.random.nextInt(1000000)),
                String.valueOf(now + AccountRoutes.CODE_TTL)});
        return r.ok(true);
    }

    /** Binds mobile to the caller once the code sent to it checks out. */
    Reply bindMobile(Req r) {
        if (r.user.guest) return r.notLoggedIn();
        String mobile = r.str("mobile"), code = r.str("code");
        if (!validMobile(mobile)) return r.fail(BAD_PARAM, "请输入正确的手机号");
        User holder = b.userByMobile(mobile);
        if (holder != null && holder != r.user) return r.fail(MOBILE_USED, "这个手机号已经被使用过啦");
        if (!useCode(mobile, code)) return r.fail(BAD_CODE, "验证码错误或已过期");
        r.user.mobile = mobile;
        return r.ok(true);
    }

    /** Checks a code sent to the caller's own bound mobile (before a withdrawal). */
    Reply verifyMobile(Req r) {
        if (r.user.mobile == null) return r.fail(NO_SUCH_MOBILE, "请先绑定手机号");
        if (!useCode(r.user.mobile, r.str("code"))) return r.fail(BAD_CODE, "验证码错误或已过期");
        return r.ok(true);
    }

    private boolean useCode(String mobile, String code) {
        String[] c = b.codes.get(mobile);
        if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1]))
            return false;
        b.codes.remove(mobile);
        return true;
    }
}
