/*
 * Stand-in for the Q&A SDK's user pages on its server (ask.example, see ApiUrls): the user's own
 * answers by time ("1") or likes ("2"), followed and collected questions (data in
 * stubs/server/data/kuaiwen/user_pages.json), all paged by 10; brief, nickname and password
 * changes, kept in memory, with their xcode checked; the contribution value (2 for each answer
 * plus its likes). Same envelope and codes as KuaiwenEndpoints; "202": the old password is wrong
 * or the account keeps none here (third-party).
 */
package com.brivolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KuaiwenUserEndpoints {
    private static final int PAGE_SIZE = 10;
    /** Users whose info was changed, by id; KuaiwenEndpoints.user reads them first. */
    static final Map<String, JsonObject> CHANGED = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();

    private KuaiwenUserEndpoints() {
    }

    interface UserPage {
        void handle(StubServer.Request req, String id) throws IOException;
    }

    static void register() {
        route("/api/user/answers", false, (req, id) -> {
            Comparator<JsonObject> byTime = Comparator.comparing((JsonObject a) -> a.get("answer_id").getAsInt()).reversed();
            Comparator<JsonObject> order = "1".equals(req.param("type")) ? byTime
                    : "2".equals(req.param("type")) ? Comparator.comparing((JsonObject a) -> a.get("admire_count").getAsInt()).reversed().thenComparing(byTime)
                    : null;
            if (order == null) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : answersOf(id)) {
                JsonObject row = KuaiwenEndpoints.find(KuaiwenEndpoints.questions(), a.get("question_id").getAsString()).deepCopy();
                row.addProperty("answer_id", a.get("id").getAsString());
                row.addProperty("answer", a.get("answer").getAsString());
                row.addProperty("admire_count", a.get("admire_count").getAsString());
                rows.add(row);
            }
            rows.sort(order);
            page(req, rows);
        });
        route("/api/user/attention", false, (req, id) -> page(req, listed(id, "attention")));
        route("/api/user/collections", false, (req, id) -> page(req, listed(id, "collections")));
        route("/api/user/change_info", true, (req, id) -> {
            JsonObject user = KuaiwenEndpoints.user(id).deepCopy();
            if (!change(user, "brief", req.param("brief"), 25) && !change(user, "nickname", req.param("nickname"), 12)) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            CHANGED.put(id, user);
            KuaiwenEndpoints.answer(req, "0", user);
        });
        route("/api/user/change_password", true, (req, id) -> {
            String password = req.param("password");
            if (!PASSWORDS.containsKey(id)) {
                JsonElement stored = pages(id).get("password");
                if (stored != null && "0".equals(KuaiwenEndpoints.user(id).get("thirdtype").getAsString())) {
                    PASSWORDS.put(id, stored.getAsString());
                }
            }
            String stored = PASSWORDS.get(id);
            if (stored == null || !stored.equals(req.param("old_password"))) {
                KuaiwenEndpoints.answer(req, "202", null);
            } else if (password == null || !password.matches("[0-9a-f]{32}") || !password.equals(req.param("re_password"))) {
                KuaiwenEndpoints.answer(req, "400", null);
            } else {
                PASSWORDS.put(id, password);
                KuaiwenEndpoints.answer(req, "0", null);
            }
        });
        route("/api/user/contribute", false, (req, id) -> {
            int value = 0;
            for (JsonObject a : answersOf(id)) {
                value += 2 + a.get("admire_count").getAsInt();
            }
            KuaiwenEndpoints.answer(req, "0", new JsonPrimitive(String.valueOf(value)));
        });
    }

    /** A signed-in user's page ("200" for the guest), with the xcode checked where signed ("201"). */
    private static void route(String path, boolean signed, UserPage page) {
        StubServer.route(KuaiwenEndpoints.HOST, path, req -> {
            String id = KuaiwenEndpoints.userId(req);
            if (id == null) {
                return;
            }
            if (id.equals("-2")) {
                KuaiwenEndpoints.answer(req, "200", null);
            } else if (signed && !StubServer.md5("YOUR_SIGN_SECRET" + id + "YOUR_APP_ID").equals(req.param("xcode"))) {
                KuaiwenEndpoints.answer(req, "201", null);
            } else {
                synchronized (KuaiwenUserEndpoints.class) {
                    page.handle(req, id);
                }
            }
        });
    }

    private static boolean change(JsonObject user, String field, String value, int max) {
        if (value == null || value.trim().isEmpty() || value.trim().length() > max) {
            return false;
        }
        user.addProperty(field, value.trim());
        return true;
    }

    private static void page(StubServer.Request req, List<JsonObject> list) throws IOException {
        int page = KuaiwenEndpoints.number(req.param("page"));
        if (page < 1) {
            KuaiwenEndpoints.answer(req, "400", null);
            return;
        }
        KuaiwenEndpoints.answer(req, "0", KuaiwenEndpoints.slice(list, page, PAGE_SIZE));
    }

    private static List<JsonObject> answersOf(String id) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : KuaiwenAnswerEndpoints.answers()) {
            if (id.equals(a.get("user_id").getAsString())) {
                list.add(a);
            }
        }
        return list;
    }

    /** The questions under the user's list, in its order; ids no longer found are left out. */
    private static List<JsonObject> listed(String id, String name) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        JsonElement ids = pages(id).get(name);
        for (JsonElement q : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
            JsonObject found = KuaiwenEndpoints.find(KuaiwenEndpoints.questions(), q.getAsString());
            if (found != null) {
                list.add(found);
            }
        }
        return list;
    }

    private static JsonObject pages(String id) throws IOException {
        JsonElement user = KuaiwenEndpoints.load("user_pages.json").getAsJsonObject().get(id);
        return user == null ? new JsonObject() : user.getAsJsonObject();
    }
}
