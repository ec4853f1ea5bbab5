// The app's backend stand-in (not the real server): a user as the stand-in keeps it.
package backend;

/**
 * Public fields are answered as UserInfo JSON (same names); transient fields stay on the server.
 */
public final class User {
    public String user_id, user_no, nickname, avatar, mobile;
    public String banner, area, remark;
    public long birthday;
    public int gender, role_id, level;
    public long total_balance; // cents
    /** cash_type 1: a withdrawal of total_cashing (cents) is pending; labels: Label JSON (industry, character). */
    public int cash_type;
    public long total_cashing;
    public com.google.gson.JsonObject labels;
    public long create_time, last_login_time, total_login_count;

    /** No mobile and password yet: made by v1/user/register/device. */
    public transient boolean guest;
    transient String salt, pwdHash;
    /** Push client reported by v2/notice/report (null after logout), its service type and place. */
    public transient String pushClientId;
    public transient int pushServiceType;
    public transient double latitude, longitude;
    /** When v3/homepage/near last stored latitude/longitude (0: never). */
    public transient long locatedAt;
    /** IM token issued by v1/im/user/token. */
    public transient String imToken;

    /** Stores the client's (already hashed) password salted and hashed again. */
    void setPassword(String clientHash) {
        salt = Long.toHexString(System.nanoTime()) + user_id;
        pwdHash = Backend.sha256(salt + clientHash);
    }

    boolean checkPassword(String clientHash) {
        return pwdHash != null && clientHash != null && pwdHash.equals(Backend.sha256(salt + clientHash));
    }
}
