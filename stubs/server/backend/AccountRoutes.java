// The app's backend stand-in (not the real server): sign-in, session and user paths.
package backend;

import static backend.Backend.AUTH;
import static backend.Backend.BAD_CODE;
import static backend.Backend.BAD_PARAM;
import static backend.Backend.BAD_PASSWORD;
import static backend.Backend.CODE_LIMIT;
import static backend.Backend.LOGIN_SHAPE;
import static backend.Backend.MOBILE_USED;
import static backend.Backend.NO_SUCH_MOBILE;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Backend.StsToken;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in host (LoginService, LoginBaseModel answers): device, credential, login, register, authcode, renew.
 * API host (BaseModel answers): user info, IM token, push client report/logout, OSS STS token.
 */
final class AccountRoutes {
    static final long CODE_TTL = 10 * 60 * 1000L, DAY = 24 * 3600 * 1000L, STS_TTL = 3600 * 1000L;
    static final int CODES_PER_DAY = 3;
    private final Backend b;

    private AccountRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        AccountRoutes a = new AccountRoutes(b);
        b.route("POST", "v1/user/register/device", LOGIN_SHAPE, a::registerDevice);
        b.route("GET", "v1/user/login/credential", LOGIN_SHAPE | AUTH, a::credential);
        b.route("POST", "v1/user/login", LOGIN_SHAPE, a::login);
        b.route("POST", "v1/user/register", LOGIN_SHAPE, a::register);
        b.route("GET", "v1/basic/authcode", LOGIN_SHAPE, a::authCode);
        b.route("POST", "v1/auth/renew", LOGIN_SHAPE, a::renew);
        b.route("GET", "v1/user/info", AUTH, a::userInfo);
        b.route("GET", "v1/im/user/token", AUTH, a::imToken);
        b.route("POST", "v2/notice/report", AUTH, a::noticeReport);
        b.route("POST", "v2/notice/report/logout", AUTH, a::noticeLogout);
        b.route("GET", "v1/auth/token", AUTH, a::stsToken);
    }

    /** The user as UserInfo JSON with a fresh credential (what UserSession and the presenters store). */
    private JsonObject signedIn(User u) {
        u.last_login_time = System.currentTimeMillis();
        u.total_login_count++;
        JsonObject o = b.gson.toJsonTree(u).getAsJsonObject();
        o.addProperty("credential", b.issueCredential(u));
        return o;
    }

    private static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    /** True (and the code used up) when code is the unexpired one last sent to mobile. */
    private boolean useCode(String mobile, String code) {
        String[] c = b.codes.get(mobile);
        if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1]))
            return false;
        b.codes.remove(mobile);
        return true;
    }

    Reply registerDevice(Req r) {
        User u = b.newUser();
        u.guest = true;
        return r.ok(signedIn(u));
    }

    Reply credential(Req r) {
        r.user.last_login_time = System.currentTimeMillis();
        r.user.total_login_count++;
        return r.ok(true, b.issueCredential(r.user));
    }

    Reply login(Req r) {
        String mobile = r.str("mobile"), pwd = r.str("pwd");
        User u = b.userByMobile(mobile);
        if (u == null || !u.checkPassword(pwd)) return r.fail(BAD_PASSWORD, "手机号或密码错误");
        return r.ok(signedIn(u));
    }

    Reply authCode(Req r) {
        String mobile = r.q("mobile");
        if (!validMobile(mobile)) return r.fail(BAD_PARAM, "请输入正确的手机号");
        if ("true".equals(r.q("check")) && b.userByMobile(mobile) != null) return r.fail(MOBILE_USED, "这个手机号已经被使用过啦");
        long now = System.currentTimeMillis();
        List<Long> sends = b.codeSends.computeIfAbsent(mobile, k -> new ArrayList<>());
        sends.removeIf(t -> now - t > DAY);
        if (sends.size() >= CODES_PER_DAY) return r.fail(CODE_LIMIT, "同一个手机号一天最多只能申请3次验证码哦");
        sends.add(now);
        // No SMS goes out here, unlike a real verification-code service: the code is only stored
        // with its expiry ten minutes on, and a run or test reads it back through lastCode.
        b.codes.put(mobile, new String[]{String.format("%06d", b.random.nextInt(1000000)), String.valueOf(now + CODE_TTL)});
        return r.ok(true);
    }

    Reply register(Req r) {
        String mobile = r.str("mobile"), pwd = r.str("pwd"), code = r.str("code");
        if (!validMobile(mobile)) return r.fail(BAD_PARAM, "请输入正确的手机号");
        if (pwd == null || pwd.isEmpty()) return r.fail(BAD_PARAM, "请输入密码");
        if (b.userByMobile(mobile) != null) return r.fail(MOBILE_USED, "这个手机号已经被使用过啦");
        if (!useCode(mobile, code)) return r.fail(BAD_CODE, "验证码错误或已过期");
        User u = b.newUser();
        u.mobile = mobile;
        u.setPassword(pwd);
        return r.ok(signedIn(u));
    }

    Reply renew(Req r) {
        String mobile = r.str("mobile"), pwd = r.str("pwd"), code = r.str("code");
        if (pwd == null || pwd.isEmpty()) return r.fail(BAD_PARAM, "请输入密码");
        User u = b.userByMobile(mobile);
        if (u == null) return r.fail(NO_SUCH_MOBILE, "该手机号尚未注册");
        if (!useCode(mobile, code)) return r.fail(BAD_CODE, "验证码错误或已过期");
        u.setPassword(pwd);
        b.revokeCredentials(u);
        return r.ok(signedIn(u));
    }

    /** The caller as the other user routes answer a user, with its counts and papers. */
    Reply userInfo(Req r) { return r.ok(WallpaperRoutes.get().withPapers(r.user, r.user)); }

    Reply imToken(Req r) {
        // The IM token is not fetched from the IM service as a real server would do. It is the
        // user id, "@" and a random token, made on the first call and returned unchanged after
        // that.
        if (r.user.imToken == null) r.user.imToken = r.user.user_id + "@" + b.token();
        return r.ok(r.user.imToken);
    }

    Reply noticeReport(Req r) {
        JsonObject o = r.json();
        String client = r.str("client_id");
        if (client == null || client.isEmpty()) return r.fail(BAD_PARAM, "client_id missing");
        r.user.pushClientId = client;
        r.user.pushServiceType = o.has("service_type") ? o.get("service_type").getAsInt() : 0;
        if (o.has("latitude") && o.has("longitude")) {
            r.user.latitude = o.get("latitude").getAsDouble();
            r.user.longitude = o.get("longitude").getAsDouble();
        }
        return r.ok(true);
    }

    /** Unbinds the push client of body user_id (the caller when absent). */
    Reply noticeLogout(Req r) {
        String id = r.str("user_id");
        User u = id == null ? r.user : b.user(id);
        if (u == null) return r.fail(BAD_PARAM, "no such user");
        u.pushClientId = null;
        return r.ok(true);
    }

    /** An OSS STS token whose endpoint is this server (by its host name; the run sends the bucket host here), so OSS puts land here. */
    Reply stsToken(Req r) {
        StsToken t = new StsToken();
        t.bucket = "media";
        t.endpoint = OssRoutes.ENDPOINT;
        // The key id, secret and token are random strings kept in stsTokens, not credentials
        // issued by a real STS service.
        t.access_key_id = "STS." + b.token().substring(0, 16);
        t.access_key_secret = b.token();
        t.token = b.token() + b.token();
        t.expire_time = System.currentTimeMillis() + STS_TTL;
        t.expiration = Instant.ofEpochMilli(t.expire_time).toString();
        t.userId = r.user.user_id;
        b.stsTokens.put(t.access_key_id, t);
        return r.ok(t);
    }
}
