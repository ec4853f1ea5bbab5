// The app's backend stand-in (not the real server): the event log the app's EventLogger posts.
package backend;

import static backend.Backend.BAD_PARAM;
import static backend.Backend.LOGIN_SHAPE;

import backend.Backend.Reply;
import backend.Backend.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * v1/log/submit: an EventCollection ({"dataCollection":[UserEvent, ...]}); each event is kept with the id of the
 * user whose credential the call carries (none for a caller without one). Answers LoginBaseModel data true.
 */
final class LogRoutes {
    private final Backend b;

    private LogRoutes(Backend b) { this.b = b; }

    static void install(Backend b) {
        LogRoutes l = new LogRoutes(b);
        b.route("POST", "v1/log/submit", LOGIN_SHAPE, l::submit);
    }

    Reply submit(Req r) {
        JsonObject in;
        try {
            in = r.json();
        } catch (RuntimeException e) {
            return r.fail(BAD_PARAM, "参数错误");
        }
        JsonElement list = in.get("dataCollection");
        if (list == null || !list.isJsonArray()) return r.fail(BAD_PARAM, "参数错误");
        for (JsonElement e : list.getAsJsonArray()) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("event")) return r.fail(BAD_PARAM, "参数错误");
        }
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject event = e.getAsJsonObject().deepCopy();
            if (r.user != null) event.addProperty("user_id", r.user.user_id);
            b.events.add(event);
        }
        return r.ok(true);
    }
}
