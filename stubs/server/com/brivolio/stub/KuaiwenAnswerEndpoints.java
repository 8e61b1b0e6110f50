/*
 * Stand-in for the Q&A SDK's answer, comment and message server (ask.example, see ApiUrls):
 * answer detail, add and update (kept in memory), picture upload (multipart, served back from
 * /upload/), comments listed and added, reports, the expert sign-up page and form, and the message
 * list by type with its signature checked; data in stubs/server/data/kuaiwen. Same envelope and
 * codes as KuaiwenEndpoints.
 */
package com.brivolio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class KuaiwenAnswerEndpoints {
    private static final int PAGE_SIZE = 10;
    private static final List<JsonObject> ANSWERS = new ArrayList<>();
    private static final List<JsonObject> COMMENTS = new ArrayList<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    private KuaiwenAnswerEndpoints() {
    }

    static void register() {
        StubServer.route(KuaiwenEndpoints.HOST, "/api/answer/detail", req -> {
            JsonObject a = KuaiwenEndpoints.find(answers(), req.param("answer_id"));
            if (a == null) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            JsonObject out = a.deepCopy();
            out.addProperty("comment_count", String.valueOf(commentsOf(a.get("id").getAsString()).size()));
            KuaiwenEndpoints.answer(req, "0", out);
        });
        StubServer.route(KuaiwenEndpoints.HOST, "/api/answer/add", req -> KuaiwenEndpoints.post(req, "answer", () -> {
            JsonObject q = KuaiwenEndpoints.find(KuaiwenEndpoints.questions(), req.param("question_id"));
            if (q == null) {
                return null;
            }
            q.addProperty("answer_num", String.valueOf(q.get("answer_num").getAsInt() + 1));
            JsonObject a = entry(req, answers(), "answer");
            a.addProperty("question_id", q.get("id").getAsString());
            a.addProperty("user_id", req.param("user_id"));
            a.addProperty("admire_count", "0");
            a.addProperty("state", "0");
            return a;
        }));
        StubServer.route(KuaiwenEndpoints.HOST, "/api/answer/update", req -> KuaiwenEndpoints.post(req, "answer", () -> {
            JsonObject a = KuaiwenEndpoints.find(answers(), req.param("answer_id"));
            if (a == null || !a.get("user_id").getAsString().equals(req.param("user_id"))) {
                return null;
            }
            a.addProperty("answer", req.param("answer"));
            return a;
        }));
        StubServer.route(KuaiwenEndpoints.HOST, "/api/comment/list", req -> {
            JsonObject a = KuaiwenEndpoints.find(answers(), req.param("answer_id"));
            int page = KuaiwenEndpoints.number(req.param("page"));
            if (a == null || page < 1) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            KuaiwenEndpoints.answer(req, "0", page(commentsOf(a.get("id").getAsString()), page));
        });
        StubServer.route(KuaiwenEndpoints.HOST, "/api/comment/add", req -> KuaiwenEndpoints.post(req, "comment", () -> {
            if (KuaiwenEndpoints.find(answers(), req.param("answer_id")) == null) {
                return null;
            }
            JsonObject c = entry(req, comments(), "comment");
            c.addProperty("answer_id", req.param("answer_id"));
            return c;
        }));
        StubServer.route(KuaiwenEndpoints.HOST, "/api/answer/report", req -> KuaiwenEndpoints.post(req, "reason", () -> {
            JsonObject a = KuaiwenEndpoints.find(answers(), req.param("answer_id"));
            if (a == null || "1".equals(a.get("state").getAsString())) {
                return null;
            }
            JsonObject r = new JsonObject();
            r.addProperty("answer_id", a.get("id").getAsString());
            r.addProperty("reason", req.param("reason"));
            return r;
        }));
        StubServer.route(KuaiwenEndpoints.HOST, "/api/image/upload", KuaiwenAnswerEndpoints::upload);
        StubServer.route(KuaiwenEndpoints.HOST, "/upload/*", req -> {
            byte[] bytes = UPLOADS.get(req.path.substring("/upload/".length()));
            if (bytes == null) {
                req.send(404, "text/plain", "no such picture");
            } else {
                req.send(200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
            }
        });
        StubServer.route(KuaiwenEndpoints.HOST, "/api/recruit/info", req -> {
            JsonElement page = KuaiwenEndpoints.load("recruit.json").getAsJsonObject().get(String.valueOf(req.param("id")));
            KuaiwenEndpoints.answer(req, page == null ? "400" : "0", page);
        });
        StubServer.route(KuaiwenEndpoints.HOST, "/api/recruit/submit", req -> {
            JsonObject form = new JsonObject();
            for (String name : Arrays.asList("name", "email", "qq_num", "brief")) {
                String value = req.param(name);
                if (value == null || value.trim().isEmpty()) {
                    KuaiwenEndpoints.answer(req, "400", null);
                    return;
                }
                form.addProperty(name, value.trim());
            }
            if (!form.get("email").getAsString().matches("[^@\\s]+@[^@\\s]+\\.[a-zA-Z]{2,}")) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            KuaiwenEndpoints.answer(req, "0", form);
        });
        StubServer.route(KuaiwenEndpoints.HOST, "/api/message/list", req -> {
            String id = req.param("user_id");
            String type = req.param("data_type");
            int page = KuaiwenEndpoints.number(req.param("paper"));
            if (!StubServer.md5("YOUR_SIGN_KEY" + id + type + req.param("paper")).equals(req.param("xcode"))) {
                KuaiwenEndpoints.answer(req, "201", null);
                return;
            }
            if (page < 1) {
                KuaiwenEndpoints.answer(req, "400", null);
                return;
            }
            if (KuaiwenEndpoints.userId(req) == null) {
                return;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement m : KuaiwenEndpoints.load("messages.json").getAsJsonArray()) {
                JsonObject msg = m.getAsJsonObject();
                if (id.equals(msg.get("user_id").getAsString()) && msg.get("data_type").getAsString().equals(type)) {
                    list.add(msg);
                }
            }
            KuaiwenEndpoints.answer(req, "0", page(list, page));
        });
    }

    /** A new entry with the next id, the user's nickname, today's date and the text, added to the list. */
    private static JsonObject entry(StubServer.Request req, List<JsonObject> list, String field) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(list.stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1));
        e.addProperty("nickname", KuaiwenEndpoints.user(req.param("user_id")).get("nickname").getAsString());
        e.addProperty(field, req.param(field));
        e.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        list.add(e);
        return e;
    }

    /** Takes the "file" part of a multipart body; only PNG and JPEG pictures are kept. */
    private static void upload(StubServer.Request req) throws IOException {
        byte[] part = req.filePart();
        byte[] bytes = part == null ? new byte[0] : part;
        boolean png = bytes.length > 8 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        boolean jpeg = bytes.length > 3 && bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8;
        if (!png && !jpeg) {
            KuaiwenEndpoints.answer(req, "400", null);
            return;
        }
        String key = UPLOADS.size() + 1 + (png ? ".png" : ".jpg");
        UPLOADS.put(key, bytes);
        KuaiwenEndpoints.answer(req, "0", new JsonPrimitive("http://" + KuaiwenEndpoints.HOST + "/upload/" + key));
    }

    private static JsonArray page(List<JsonObject> list, int page) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return KuaiwenEndpoints.slice(sorted, page, PAGE_SIZE);
    }

    private static List<JsonObject> commentsOf(String answerId) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments()) {
            if (c.get("answer_id").getAsString().equals(answerId)) {
                list.add(c);
            }
        }
        return list;
    }

    static synchronized List<JsonObject> answers() throws IOException {
        return fill(ANSWERS, "answers.json");
    }

    private static synchronized List<JsonObject> comments() throws IOException {
        return fill(COMMENTS, "comments.json");
    }

    private static List<JsonObject> fill(List<JsonObject> list, String name) throws IOException {
        if (list.isEmpty()) {
            for (JsonElement e : KuaiwenEndpoints.load(name).getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }
}
