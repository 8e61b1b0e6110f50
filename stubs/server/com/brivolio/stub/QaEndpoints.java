/*
 * Stand-in for the Q&A and news server (ask.example) of the stand-in server: the hall lists
 * (by tab, topic, keyword; pages of 10), question detail, counts, question comments (kept in
 * memory), news list with its banner, news items and their comments, the answer images, and the
 * quick-ask promo (by channel and app) with the app it offers.
 */
package com.brivolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class QaEndpoints {
    private static final Map<String, JSONObject> QUESTIONS = new LinkedHashMap<>();
    private static final Map<String, List<JSONObject>> COMMENTS = new LinkedHashMap<>();
    private static JSONObject news;

    private QaEndpoints() {
    }

    static void register() {
        try {
            JSONArray questions = new JSONArray(StubServer.readData("qa/questions.json"));
            for (int i = 0; i < questions.length(); i++) {
                QUESTIONS.put(questions.getJSONObject(i).getString("qid"), questions.getJSONObject(i));
            }
            news = new JSONObject(StubServer.readData("qa/news.json"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        StubServer.route("ask.example", "/hallList/", QaEndpoints::hallList);
        StubServer.route("ask.example", "/questionDetail/", req -> {
            JSONObject q = QUESTIONS.get(req.param("qid"));
            if (q == null) {
                req.send(404, "text/plain", "no such question");
            } else {
                req.json(new JSONObject().put("result", withCount(q)).toString());
            }
        });
        StubServer.route("ask.example", "/questionCount/", QaEndpoints::count);
        StubServer.route("ask.example", "/questionComments/", req -> page(req, comments(req.param("qid"))));
        StubServer.route("ask.example", "/questionCommentAdd/", QaEndpoints::addComment);
        StubServer.route("ask.example", "/newsList/", QaEndpoints::newsList);
        StubServer.route("ask.example", "/newsDetail/", req -> {
            for (JSONObject item : objects(news.getJSONArray("news"))) {
                if (item.getString("id").equals(req.param("id"))) {
                    req.json(new JSONObject().put("result", newsItem(item)).toString());
                    return;
                }
            }
            req.send(404, "text/plain", "no such news");
        });
        StubServer.route("ask.example", "/newsComments/", req -> page(req, newsComments(req.param("id"))));
        StubServer.route("images.example", "/qa/*", req -> file(req, req.path.substring(4), "image/png"));
        StubServer.route("ask.example", "/jumpQuickask/lolvideo/", req -> {
            for (JSONObject promo : objects(new JSONArray(StubServer.readData("qa/quickask.json")))) {
                if (promo.getString("channel").equals(req.param("channel"))
                        && promo.getString("app_name").equals(req.param("app_name"))) {
                    req.json(new JSONObject().put("result", promo).toString());
                    return;
                }
            }
            req.send(404, "text/plain", "no promo for this app");
        });
        StubServer.route("ask.example", "/download/*", req -> file(req, req.path.substring(10), "application/vnd.android.package-archive"));
    }

    /** A file under data/qa, or 404. */
    private static void file(StubServer.Request req, String name, String type) throws IOException {
        File file = StubServer.data("qa/" + name);
        if (file.isFile()) {
            req.send(200, type, Files.readAllBytes(file.toPath()));
        } else {
            req.send(404, "text/plain", "no such file");
        }
    }

    private static synchronized void hallList(StubServer.Request req) throws IOException, JSONException {
        String keyword = req.param("keyword");
        String type = req.param("type");
        List<JSONObject> list = new ArrayList<>();
        String sortKey = "time";
        for (JSONObject q : QUESTIONS.values()) {
            boolean keep;
            if (keyword != null) {
                keep = q.getString("question").contains(keyword) || q.getString("answer").contains(keyword);
            } else if ("0".equals(type)) {
                keep = true;
            } else if ("1".equals(type)) {
                keep = q.getString("edit_time").length() > 0;
                sortKey = "edit_time";
            } else if ("2".equals(type)) {
                keep = q.getInt("recommend") == 1;
            } else if ("3".equals(type)) {
                String topic = q.getString("topic");
                keep = topic.length() > 0 && (req.param("id") == null || topic.equals(req.param("id")));
            } else {
                req.send(400, "text/plain", "unknown list type");
                return;
            }
            if (keep) {
                list.add(withCount(q));
            }
        }
        String key = sortKey;
        list.sort(Comparator.comparing((JSONObject q) -> q.optString(key)).reversed());
        page(req, list, 10);
    }

    /** The question with its current comment count. */
    private static JSONObject withCount(JSONObject q) throws JSONException {
        return new JSONObject(q.toString()).put("comment_count", comments(q.getString("qid")).size());
    }

    private static synchronized void count(StubServer.Request req) throws IOException, JSONException {
        JSONObject q = QUESTIONS.get(req.param("qid"));
        String type = req.param("type");
        if (q == null || !("view_count".equals(type) || "right_count".equals(type) || "wrong_count".equals(type))) {
            req.json("{\"error_code\":1}");
            return;
        }
        q.put(type, q.getInt(type) + 1);
        req.json("{\"error_code\":0}");
    }

    private static synchronized List<JSONObject> comments(String qid) {
        return COMMENTS.computeIfAbsent(qid, k -> new ArrayList<>());
    }

    private static synchronized void addComment(StubServer.Request req) throws IOException, JSONException {
        String content = req.param("content");
        if (!QUESTIONS.containsKey(req.param("qid"))) {
            req.json("{\"error_code\":1}");
        } else if (content == null || content.trim().isEmpty()) {
            req.json("{\"error_code\":2}");
        } else {
            String user = req.param("user");
            comments(req.param("qid")).add(0, new JSONObject().put("content", content)
                    .put("nick_name", user == null || user.isEmpty() ? "游客" : user)
                    .put("time", new SimpleDateFormat("MM-dd HH:mm").format(new Date())));
            req.json("{\"error_code\":0}");
        }
    }

    private static void newsList(StubServer.Request req) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : objects(news.getJSONArray("news"))) {
            if (item.getString("category").equals(req.param("category"))) {
                list.add(newsItem(item));
            }
        }
        JSONObject out = pageOf(req, list, 10);
        if (out == null) {
            req.send(400, "text/plain", "bad page");
            return;
        }
        out.put("banner", "1".equals(req.param("page")) ? news.getJSONArray("banner") : new JSONArray());
        req.json(out.toString());
    }

    private static JSONObject newsItem(JSONObject item) throws JSONException {
        return new JSONObject(item.toString()).put("comment_count", "" + newsComments(item.getString("id")).size());
    }

    private static List<JSONObject> newsComments(String id) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : objects(news.getJSONArray("comments"))) {
            if (c.getString("news").equals(id)) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static void page(StubServer.Request req, List<JSONObject> list) throws IOException, JSONException {
        page(req, list, -1);
    }

    /** Answers {result:[page]} with the page and size the request gives (size defaults to defaultSize). */
    private static void page(StubServer.Request req, List<JSONObject> list, int defaultSize) throws IOException, JSONException {
        JSONObject out = pageOf(req, list, defaultSize);
        if (out == null) {
            req.send(400, "text/plain", "bad page");
        } else {
            req.json(out.toString());
        }
    }

    private static synchronized JSONObject pageOf(StubServer.Request req, List<JSONObject> list, int defaultSize) throws JSONException {
        int page;
        int size;
        try {
            page = Integer.parseInt(req.param("page"));
            size = req.param("size") == null ? defaultSize : Integer.parseInt(req.param("size"));
        } catch (NumberFormatException e) {
            return null;
        }
        if (page < 1 || size < 1) {
            return null;
        }
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            result.put(list.get(i));
        }
        return new JSONObject().put("result", result);
    }
}
