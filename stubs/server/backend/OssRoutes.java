// The app's backend stand-in (not the real server): the object storage endpoint that v1/auth/token names.
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Backend.StsToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PUT /{bucket}/{key} (path style), or PUT /{key} to host {bucket}.{@link #ENDPOINT_HOST} as the OSS SDK sends it for the
 * {@link #ENDPOINT} that v1/auth/token names (the run's hosts file sends that host here), signed with an STS token from
 * v1/auth/token ("OSS accessKeyId:signature", header x-oss-security-token): the token must be issued, unexpired,
 * for this bucket, and the HMAC-SHA1 signature over the canonical request must match. GET serves stored objects, also by
 * key alone to the app's image host (ImageLoader.BASE_URL, which the run's hosts file sends here).
 */
final class OssRoutes {
    static final String ENDPOINT_HOST = "oss-cn-hangzhou.aliyuncs.com", ENDPOINT = "http://" + ENDPOINT_HOST;
    private final Backend b;

    private OssRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        OssRoutes o = new OssRoutes(b);
        b.route("PUT", "media/*", 0, o::put);
        for (String dir : new String[]{"image/*", "audio/*", "video/*"}) {
            b.route("PUT", dir, 0, o::put);
            b.route("GET", dir, 0, r -> o.get("media/" + r.path)); // the bucket's host, and the app's image host (ImageLoader.BASE_URL)
        }
        b.route("GET", "media/*", 0, r -> o.get(r.path));
    }

    Reply put(Req r) throws Exception {
        String auth = r.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return error(403, "AccessDenied", "Authorization missing");
        }
        String keyId = auth.substring(4, auth.lastIndexOf(':')), signature = auth.substring(auth.lastIndexOf(':') + 1);
        StsToken t = b.stsTokens.get(keyId);
        if (t == null) return error(403, "InvalidAccessKeyId", "The access key id does not exist");
        if (System.currentTimeMillis() >= t.expire_time) return error(403, "SecurityTokenExpired", "The security token expired");
        if (!t.token.equals(r.headers.getFirst("x-oss-security-token"))) {
            return error(403, "InvalidSecurityToken", "The security token is invalid");
        }
        String host = r.headers.getFirst("Host");
        String object = host != null && host.endsWith("." + ENDPOINT_HOST)
                ? host.substring(0, host.length() - ENDPOINT_HOST.length() - 1) + "/" + r.path : r.path;
        String bucket = object.substring(0, object.indexOf('/'));
        if (!bucket.equals(t.bucket)) return error(403, "AccessDenied", "The token does not grant this bucket");
        if (!sign(t.access_key_secret, canonical(r, object)).equals(signature)) {
            return error(403, "SignatureDoesNotMatch", "The request signature does not match");
        }
        // The body is stored without checking it against Content-MD5 or checking the Date header's
        // age, unlike OSS, which rejects a digest that does not match (InvalidDigest) and a Date
        // more than 15 minutes off its clock (RequestTimeTooSkewed).
        b.objects.put(object, r.body);
        Reply ok = new Reply(200, "text/plain", new byte[0]);
        ok.headers.put("ETag", "\"" + md5Hex(r.body) + "\"");
        ok.headers.put("x-oss-request-id", b.token());
        return ok;
    }

    /** A stored object; "KEY-ms", the app's small style of an image (ImageLoader.thumbnailUrl), is the image itself. */
    Reply get(String object) {
        byte[] data = b.objects.get(object);
        if (data == null && object.endsWith("-ms")) data = b.objects.get(object.substring(0, object.length() - 3));
        if (data == null) return error(404, "NoSuchKey", "The specified key does not exist");
        return new Reply(200, "application/octet-stream", data);
    }

    /** VERB, Content-MD5, Content-Type, Date, the x-oss- headers (lower-case, sorted) and /bucket/key. */
    static String canonical(Req r, String object) {
        StringBuilder s = new StringBuilder(r.method).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            String v = r.headers.getFirst(h);
            s.append(v == null ? "" : v.trim()).append('\n');
        }
        List<String> oss = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : r.headers.entrySet()) {
            String name = e.getKey().toLowerCase(Locale.ROOT);
            // Only the first value of each x-oss- header is signed, unlike OSS, which joins
            // repeated values of one header with commas.
            if (name.startsWith("x-oss-")) oss.add(name + ":" + e.getValue().get(0).trim());
        }
        oss.sort(null);
        for (String h : oss) s.append(h).append('\n');
        // The canonical resource here is /bucket/key alone, unlike OSS, which also signs query
        // sub-resources such as ?acl.
        return s.append('/').append(object).toString();
    }

    static String sign(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5Hex(byte[] data) throws Exception {
        StringBuilder h = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) h.append(String.format("%02X", x));
        return h.toString();
    }

    private static Reply error(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Long.toHexString(System.nanoTime()) + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        return new Reply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
