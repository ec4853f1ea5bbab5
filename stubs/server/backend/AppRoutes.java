// The app's backend stand-in (not the real server): domain policy, skill list and version paths.
package backend;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.Backend.Skill;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AppRoutes {
    private static final Pattern UA_VERSION = Pattern.compile("^\\S+/(\\d+(?:\\.\\d+)*)");
    private final Backend b;

    private AppRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        AppRoutes a = new AppRoutes(b);
        a.seedSkills();
        b.route("GET", "v1/domain/info", 0, a::domainInfo);
        b.route("GET", "v3/appoint/skill/list", 0, a::skillList);
        b.route("GET", "v1/version", 0, a::version);
    }

    /** Seeds the skills from the asset the app ships (src/main/assets/skills, JSON list of AppointType) or a few. */
    private void seedSkills() {
        Path asset = Paths.get("src/main/assets/skills");
        try {
            if (Files.isRegularFile(asset)) {
                List<Skill> list = b.gson.fromJson(new String(Files.readAllBytes(asset), StandardCharsets.UTF_8),
                        new TypeToken<List<Skill>>() {}.getType());
                if (list != null && !list.isEmpty()) {
                    b.skills.addAll(list);
                    return;
                }
            }
        } catch (Exception e) {
            System.err.println("[backend] skills asset not read: " + e);
        }
        // These four skills are served only when the asset is missing, unreadable or empty. Price
        // is in cents, so 3000 gives "30元/小时".
        String[][] seed = {{"1", "聊天", "陪你聊天解闷", "3000"}, {"2", "游戏", "一起开黑上分", "5000"},
                {"3", "唱歌", "线上点歌", "4000"}, {"4", "看电影", "一起看电影", "8000"}};
        for (int i = 0; i < seed.length; i++) {
            Skill s = new Skill();
            s.id = seed[i][0];
            s.name = seed[i][1];
            s.des = seed[i][2];
            s.price = Integer.parseInt(seed[i][3]);
            s.units = "小时";
            s.price_desc = (s.price / 100) + "元/" + s.units;
            s.pos = i;
            s.status = 1;
            b.skills.add(s);
        }
    }

    /** DomainInfo: the policy is the host index the app switches to. */
    Reply domainInfo(Req r) {
        long now = System.currentTimeMillis();
        Map<String, Object> d = new LinkedHashMap<>();
        // The domain and ip_list are fixed values that point at this machine, and expire is always
        // one day after the call.
        d.put("domain", "prod.backend.example");
        d.put("expire", now + 24 * 3600 * 1000L);
        d.put("policy", b.policy);
        d.put("ip_list", Collections.singletonList("127.0.0.1"));
        d.put("create_time", now);
        d.put("update_time", now);
        return r.ok(d);
    }

    Reply skillList(Req r) { return r.ok(b.skills); }

    /** The release when it is newer than the version in the caller's User-Agent ("package/version ..."); else no result. */
    Reply version(Req r) {
        String ua = r.headers.getFirst("User-Agent");
        Matcher m = UA_VERSION.matcher(ua == null ? "" : ua);
        return r.ok(!m.find() || compare(b.release.version, m.group(1)) > 0 ? b.release : null);
    }

    static int compare(String x, String y) {
        String[] a = x.split("\\."), c = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, c.length); i++) {
            int d = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < c.length ? Integer.parseInt(c[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }
}
