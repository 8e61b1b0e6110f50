/*
 * Stand-in for the Q&A SDK's server (ask.example, see ApiUrls): head images and questions,
 * all questions, search, ask (kept in memory and listed back), the user sync with its signature
 * checked, and new-message counts, from stubs/server/data/kuaiwen. Answers are the SDK's
 * {error_code, result} envelope: "0" ok, "200" not signed in, "201" refused, "400" bad request.
 */
package com.brivolio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class KuaiwenEndpoints {
    static final String HOST = "ask.example";
    private static final int PAGE_SIZE = 20;
    private static final Gson GSON = new Gson();
    private static final List<JsonObject> QUESTIONS = new ArrayList<>();

    private KuaiwenEndpoints() {
    }

    static void register() {
        StubServer.route(HOST, "/api/head/images", req -> {
            if (userId(req) != null) {
                answer(req, "0", load("images.json"));
            }
        });
        StubServer.route(HOST, "/api/head/questions", req -> page(req, byId(), q -> true));
        StubServer.route(HOST, "/api/question/list", req -> page(req,
                Comparator.comparing((JsonObject q) -> Integer.parseInt(q.get("answer_num").getAsString())).reversed()
                        .thenComparing(byId()), q -> true));
        StubServer.route(HOST, "/api/question/search", req -> {
            String keyword = req.param("keyword");
            if (keyword == null || keyword.trim().isEmpty()) {
                answer(req, "400", null);
            } else {
                page(req, byId(), q -> q.get("title").getAsString().toLowerCase().contains(keyword.trim().toLowerCase()));
            }
        });
        StubServer.route(HOST, "/api/question/ask", req -> post(req, "question", () -> {
            String id = req.param("user_id");
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(questions().stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1));
            q.addProperty("title", req.param("question").trim());
            q.addProperty("nickname", user(id).get("nickname").getAsString());
            q.addProperty("answer_num", "0");
            q.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            QUESTIONS.add(q);
            return q;
        }));
        StubServer.route(HOST, "/api/user/update", req -> {
            String id = req.param("user_id");
            if (!StubServer.md5("YOUR_SIGN_SALT" + id + "1006tv").equals(req.param("xcode"))) {
                answer(req, "201", null);
            } else if (userId(req) != null) {
                answer(req, "0", user(id));
            }
        });
        StubServer.route(HOST, "/api/message/new", req -> {
            String id = userId(req);
            if (id == null) {
                return;
            }
            int[] counts = new int[2];
            for (JsonElement m : load("messages.json").getAsJsonArray()) {
                JsonObject msg = m.getAsJsonObject();
                if (id.equals(msg.get("user_id").getAsString()) && !msg.get("read").getAsBoolean()) {
                    counts[Integer.parseInt(msg.get("data_type").getAsString())]++;
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("notify", counts[0]);
            result.addProperty("admire", counts[1]);
            answer(req, "0", result);
        });
        StubServer.route(HOST, "/img/*", req -> {
            String name = req.path.substring("/img/".length()).replaceAll("[^a-z0-9_.]", "");
            if (StubServer.data("kuaiwen/" + name).isFile()) {
                req.send(200, "image/png", Files.readAllBytes(StubServer.data("kuaiwen/" + name).toPath()));
            } else {
                req.send(404, "text/plain", "no such image");
            }
        });
    }

    interface Change {
        JsonObject apply() throws IOException;
    }

    /** A signed-in, unmuted user's post with the text field filled; the change gives null when refused. */
    static synchronized void post(StubServer.Request req, String field, Change change) throws IOException {
        String id = userId(req);
        String text = req.param(field);
        if (id == null) {
            return;
        }
        JsonObject done = null;
        if (id.equals("-2")) {
            answer(req, "200", null);
        } else if (user(id).get("noTalking").getAsBoolean()) {
            answer(req, "201", null);
        } else if (text == null || text.trim().isEmpty() || (done = change.apply()) == null) {
            answer(req, "400", null);
        } else {
            answer(req, "0", done);
        }
    }

    /** One page ("page", from 1) of the questions that match, in the given order. */
    private static synchronized void page(StubServer.Request req, Comparator<JsonObject> order,
            Predicate<JsonObject> match) throws IOException {
        int page = number(req.param("page"));
        if (page < 1) {
            answer(req, "400", null);
            return;
        }
        if (userId(req) == null) {
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questions()) {
            if (match.test(q)) {
                list.add(q);
            }
        }
        list.sort(order);
        answer(req, "0", slice(list, page, PAGE_SIZE));
    }

    /** Page "page" (from 1) of the list, "size" a page. */
    static JsonArray slice(List<JsonObject> list, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static Comparator<JsonObject> byId() {
        return Comparator.comparing((JsonObject q) -> q.get("id").getAsInt()).reversed();
    }

    /** The guest "-2" or a signed-in numeric id; any other id is answered "200" and gives null. */
    static String userId(StubServer.Request req) throws IOException {
        String id = req.param("user_id");
        if (id != null && (id.equals("-2") || id.matches("[1-9]\\d*"))) {
            return id;
        }
        answer(req, "200", null);
        return null;
    }

    static JsonObject user(String id) throws IOException {
        if (KuaiwenUserEndpoints.CHANGED.containsKey(id)) {
            return KuaiwenUserEndpoints.CHANGED.get(id);
        }
        JsonElement known = load("users.json").getAsJsonObject().get(id);
        if (known != null) {
            return known.getAsJsonObject();
        }
        JsonObject user = new JsonObject();
        user.addProperty("nickname", "用户" + id);
        user.addProperty("brief", "");
        user.addProperty("noTalking", false);
        user.addProperty("thirdtype", "0");
        return user;
    }

    static List<JsonObject> questions() throws IOException {
        if (QUESTIONS.isEmpty()) {
            for (JsonElement q : load("questions.json").getAsJsonArray()) {
                QUESTIONS.add(q.getAsJsonObject());
            }
        }
        return QUESTIONS;
    }

    static JsonElement load(String name) throws IOException {
        return GSON.fromJson(StubServer.readData("kuaiwen/" + name), JsonElement.class);
    }

    static void answer(StubServer.Request req, String code, JsonElement result) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", code);
        out.add("result", result);
        req.json(GSON.toJson(out));
    }

}
