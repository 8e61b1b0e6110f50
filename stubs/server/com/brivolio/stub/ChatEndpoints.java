/*
 * Stand-in for the chat server (ask.example) of the stand-in server: questions asked to the robot
 * or to an expert are answered from the stored Q&A questions by shared words and queued per user
 * and chat; the chats fetch (and pop) them with their signature, the answer poll peeks at them;
 * notes, hot questions (most viewed) and the answer page of an expert by mid.
 */
package com.brivolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatEndpoints {
    private static final List<JSONObject> QUESTIONS = new ArrayList<>();
    private static final Map<String, JSONObject> EXPERTS = new HashMap<>();
    private static final Map<String, Deque<JSONObject>> ANSWERS = new HashMap<>();

    private ChatEndpoints() {
    }

    private static void on(String path, StubServer.Endpoint endpoint) {
        StubServer.route("ask.example", path, endpoint);
    }

    static void register() {
        try {
            JSONArray questions = new JSONArray(StubServer.readData("qa/questions.json"));
            for (int i = 0; i < questions.length(); i++) {
                QUESTIONS.add(questions.getJSONObject(i));
            }
            JSONArray experts = new JSONArray(StubServer.readData("chat/experts.json"));
            for (int i = 0; i < experts.length(); i++) {
                EXPERTS.put(experts.getJSONObject(i).getString("mid"), experts.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        on("/chatAsk/", ChatEndpoints::ask);
        on("/expertAsk/", ChatEndpoints::ask);
        on("/chatAnswer/", req -> answer(req, "sign", "YOUR_SIGN_SALT", true));
        on("/expertAnswer/", req -> answer(req, "sign", "API_SALT_PLACEHOLDER", true));
        on("/getAnswerAlong/", req -> answer(req, "xcode", "XCODE_SALT_PLACEHOLDER", false));
        on("/chatNotes/", req -> {
            JSONArray notes = new JSONArray(StubServer.readData("chat/notes.json"));
            JSONArray result = new JSONArray();
            for (int i = 0; i < notes.length(); i++) {
                result.put(new JSONObject().put("content", notes.getString(i)));
            }
            req.json(new JSONObject().put("result", result).toString());
        });
        on("/hotQuestions/", req -> {
            List<JSONObject> sorted = new ArrayList<>(QUESTIONS);
            sorted.sort((a, b) -> b.optInt("view_count") - a.optInt("view_count"));
            JSONArray result = new JSONArray();
            for (int i = 0; i < Math.min(5, sorted.size()); i++) {
                result.put(sorted.get(i).getString("question"));
            }
            req.json(new JSONObject().put("result", result).toString());
        });
        on("/answerDetail/", ChatEndpoints::answerDetail);
    }


    /** How many two-character pieces of the question also stand in the text. */
    private static int shared(String question, String text) {
        int count = 0;
        for (int i = 0; i + 2 <= question.length(); i++) {
            if (text.contains(question.substring(i, i + 2))) {
                count++;
            }
        }
        return count;
    }

    /** The answer to content: the best matching stored question, the next matches as suggestions. */
    private static JSONObject match(String content, String mid) throws JSONException {
        List<JSONObject> ranked = new ArrayList<>();
        for (JSONObject q : QUESTIONS) {
            if (shared(content, q.getString("question")) > 0) {
                ranked.add(q);
            }
        }
        ranked.sort((a, b) -> shared(content, b.optString("question")) - shared(content, a.optString("question")));
        JSONObject expert = EXPERTS.get(mid);
        JSONObject result = new JSONObject()
                .put("mid", mid.isEmpty() ? "robot" : mid)
                .put("nick_name", expert == null ? "小快" : expert.getString("nick_name"))
                .put("portrait", expert == null ? "" : expert.getString("portrait"))
                .put("suggest", new JSONArray());
        if (ranked.isEmpty()) {
            return result.put("answer", "没有找到“" + content + "”的答案，换个说法试试").put("answer_images", "")
                    .put("answer_links", new JSONArray()).put("answer_videos", new JSONArray())
                    .put("exact_match", 0).put("qid", "");
        }
        JSONObject best = ranked.get(0);
        for (JSONObject q : ranked.subList(1, Math.min(4, ranked.size()))) {
            result.getJSONArray("suggest").put(new JSONObject().put("question", q.getString("question"))
                    .put("qid", q.getString("qid")));
        }
        return result.put("answer", best.getString("answer")).put("answer_images", best.getString("answer_images"))
                .put("answer_links", best.getJSONArray("answer_links"))
                .put("answer_videos", best.getJSONArray("answer_videos"))
                .put("exact_match", best.getString("question").equals(content) ? 1 : 0)
                .put("qid", best.getString("qid"));
    }

    private static synchronized void ask(StubServer.Request req) throws IOException, JSONException {
        String user = req.param("user");
        String content = req.param("content");
        String mid = req.param("mid") == null ? "" : req.param("mid");
        if (user == null || user.isEmpty() || content == null || content.trim().isEmpty()) {
            req.json("{\"error_code\":1,\"msg\":\"empty question\"}");
            return;
        }
        ANSWERS.computeIfAbsent(user + "|" + mid, k -> new ArrayDeque<>()).add(match(content.trim(), mid));
        req.json("{\"error_code\":0}");
    }

    /** The next answer for the user's chat, checked by its signature; popped by the chats, peeked by the poll. */
    private static synchronized void answer(StubServer.Request req, String signName, String salt, boolean pop)
            throws IOException, JSONException {
        String user = req.param("user") == null ? "" : req.param("user");
        if (!StubServer.md5("lolvideo" + user + salt).equals(req.param(signName))) {
            req.json("{\"error_code\":2,\"msg\":\"bad signature\"}");
            return;
        }
        Deque<JSONObject> queue = ANSWERS.get(user + "|" + (req.param("mid") == null ? "" : req.param("mid")));
        JSONObject next = queue == null ? null : pop ? queue.poll() : queue.peek();
        req.json(new JSONObject().put("error_code", 0).put("flag", next == null ? 1 : 0)
                .put("result", next == null ? new JSONObject() : next).toString());
    }

    private static void answerDetail(StubServer.Request req) throws IOException, JSONException {
        JSONObject expert = EXPERTS.get(req.param("mid"));
        if (expert == null) {
            req.send(404, "text/plain", "no such answerer");
            return;
        }
        JSONObject result = new JSONObject(expert.toString());
        JSONArray suggestions = new JSONArray();
        for (JSONObject q : QUESTIONS) {
            if (q.getString("qid").equals(expert.getString("qid"))) {
                result.put("answer", q.getString("answer")).put("answer_images", q.getString("answer_images"))
                        .put("answer_links", q.getJSONArray("answer_links"))
                        .put("answer_videos", q.getJSONArray("answer_videos"));
            } else if (suggestions.length() < 3) {
                suggestions.put(new JSONObject().put("question", q.getString("question")).put("qid", q.getString("qid")));
            }
        }
        req.json(new JSONObject().put("result", result.put("suggestions", suggestions)).toString());
    }
}
