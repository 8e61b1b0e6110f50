/*
 * Stand-in endpoints for the video tab (part of stubs/server, see README): seasons by category,
 * a season's videos, video info and play counts (counted in memory), the search panel's keywords,
 * recommendations and focus images, banner ads, search by keyword and category, and the live
 * comments (listed in pages, posted with an xcode that is checked), from stubs/server/data/video.
 * The pictures are the plain squares that images.example/tools/ serves.
 */
package com.brivolio.stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VideoEndpoints {

    private static final String API = "video-api.example";
    private static final String COMMENTS_HOST = "v.iphone.app.example";

    /** vid -> plays counted since the server started. */
    private static final Map<Integer, Integer> PLAYS = new ConcurrentHashMap<>();
    /** vid -> live comments, newest first. */
    private static final Map<Integer, List<JSONObject>> COMMENTS = new ConcurrentHashMap<>();

    private VideoEndpoints() {
    }

    static void register() {
        StubServer.route(API, "/season/", req -> {
            JSONArray seasons = data().getJSONObject("seasons").optJSONArray(String.valueOf(req.param("cate")));
            req.json(seasons == null ? error() : ok(seasons));
        });
        StubServer.route(API, "/videoList/*", req -> {
            int sid = Integer.parseInt(req.path.substring("/videoList/".length()));
            JSONArray list = new JSONArray();
            for (JSONObject v : videos()) {
                if (v.getInt("sid") == sid) {
                    list.put(new JSONObject().put("id", v.getInt("id")).put("name", v.getString("name")).put("video_addr", v.getString("video_addr"))
                            .put("video_addr_high", v.getString("video_addr_high")).put("video_addr_super", v.getString("video_addr_super")));
                }
            }
            req.json(list.length() == 0 ? error() : ok(list));
        });
        StubServer.route(API, "/getVideoInfo/*", req -> {
            JSONObject v = video(req.param("vid"));
            if (v == null) {
                req.json(error());
                return;
            }
            int id = v.getInt("id");
            req.json(new JSONObject().put("error_code", 0).put("result", new JSONObject().put("comment_count", comments(id).size())
                    .put("update_time", v.getString("update_time")).put("score", v.getString("score"))
                    .put("play_count", v.getInt("play_count") + PLAYS.getOrDefault(id, 0))).toString());
        });
        // the app names the id as a path segment: /lolLiveVideoViewSet/lolvideo/id=<vid>
        StubServer.route(API, "/lolLiveVideoViewSet/*", req -> {
            JSONObject v = video(req.path.substring(req.path.indexOf("id=") + 3));
            if (v == null) {
                req.json(error());
                return;
            }
            req.json(new JSONObject().put("error_code", 0).put("play_count", PLAYS.merge(v.getInt("id"), 1, Integer::sum)).toString());
        });
        StubServer.route(API, "/searchInfo/", req -> req.json(ok(data().getJSONObject("search_info"))));
        StubServer.route(API, "/ad/", req -> req.json(ok(new JSONObject().put("ad_front", data().getJSONArray("ads")))));
        StubServer.route(API, "/search/", VideoEndpoints::search);
        StubServer.route(COMMENTS_HOST, "/bin/app_comment_list_live.php", VideoEndpoints::commentList);
        StubServer.route(COMMENTS_HOST, "/bin/app_comment_create_live.php", VideoEndpoints::commentCreate);
    }

    private static JSONObject data() throws IOException, JSONException {
        return new JSONObject(StubServer.readData("video/video.json"));
    }

    private static List<JSONObject> videos() throws IOException, JSONException {
        JSONArray all = data().getJSONArray("videos");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject video(String vid) throws IOException, JSONException {
        for (JSONObject v : videos()) {
            if (String.valueOf(v.getInt("id")).equals(vid)) {
                return v;
            }
        }
        return null;
    }

    private static String ok(Object result) throws JSONException {
        return new JSONObject().put("error_code", 0).put("result", result).toString();
    }

    private static String error() throws JSONException {
        return new JSONObject().put("error_code", 1).put("msg", "no result").toString();
    }

    private static List<JSONObject> comments(int vid) {
        return COMMENTS.computeIfAbsent(vid, k -> new CopyOnWriteArrayList<>());
    }

    /**
     * key in a video's or its season's name; cid 0 any category, else the season's category. No key
     * is an error; no match is an empty list.
     */
    private static void search(StubServer.Request req) throws IOException, JSONException {
        String key = req.param("key") == null ? "" : req.param("key").trim();
        String cid = req.param("cid") == null ? "0" : req.param("cid");
        JSONObject seasonsByCate = data().getJSONObject("seasons");
        JSONArray result = new JSONArray();
        for (Iterator<String> cates = seasonsByCate.keys(); cates.hasNext();) {
            String cate = cates.next();
            JSONArray seasons = seasonsByCate.getJSONArray(cate);
            for (int i = 0; i < seasons.length(); i++) {
                JSONObject s = seasons.getJSONObject(i);
                for (JSONObject v : videos()) {
                    if (s.getInt("id") == v.getInt("sid") && ("0".equals(cid) || cid.equals(cate)) && !key.isEmpty()
                            && (v.getString("name").contains(key) || s.getString("name").contains(key))) {
                        result.put(new JSONObject().put("id", v.getInt("id")).put("name", v.getString("name"))
                                .put("video_addr", v.getString("video_addr")).put("season_id", s.getInt("id"))
                                .put("season_name", s.getString("name")).put("video_addr_high", v.getString("video_addr_high"))
                                .put("video_addr_super", v.getString("video_addr_super")));
                    }
                }
            }
        }
        req.json(key.isEmpty() ? error() : ok(result));
    }

    /** page (from 1) of num comments, newest first; a page past the end is an error. */
    private static void commentList(StubServer.Request req) throws IOException, JSONException {
        List<JSONObject> all = comments(Integer.parseInt(req.param("vid")));
        int page = Integer.parseInt(req.param("page")), num = Integer.parseInt(req.param("num"));
        int from = (page - 1) * num;
        if (page < 1 || num < 1 || from >= all.size()) {
            req.json(error());
            return;
        }
        JSONArray list = new JSONArray(all.subList(from, Math.min(all.size(), from + num)));
        req.json(ok(new JSONObject().put("count", all.size()).put("list", list)));
    }

    /** A form post whose xcode must sign its content and vid; the comment is listed first. */
    private static void commentCreate(StubServer.Request req) throws IOException, JSONException {
        Map<String, String> form = req.form();
        String content = form.get("content"), vid = form.get("vid");
        if (!"POST".equals(req.method) || content == null || content.isEmpty() || vid == null
                || !MyEndpoints.xcode(form, "content,vid").equals(form.get("xcode"))) {
            req.send(403, "text/plain", "bad xcode");
            return;
        }
        String uid = form.getOrDefault("uid", "0");
        comments(Integer.parseInt(vid)).add(0, new JSONObject().put("nickname", "0".equals(uid) ? "游客" : "用户" + uid)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("comment", content));
        req.json("{\"error_code\":0}");
    }
}
