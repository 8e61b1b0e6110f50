/*
 * The user centre's endpoints on the stand-in server: uploaded videos per user (kept in memory
 * and listed back), avatar upload and serving, xcode signatures, feedback, push notice, the skin
 * list and the skin zips (built from data/my/skin).
 */
package com.brivolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class MyEndpoints {

    private static final String APP = "app.example";
    private static final String API = "v.iphone.app.example";
    private static final String SECRET = "stand-in-xcode-key";

    /** uid -> [under review, passed, rejected], started from data/my/videos.json. */
    private static final Map<String, JSONArray> VIDEOS = new ConcurrentHashMap<>();
    /** uid -> uploaded avatar bytes. */
    private static final Map<String, byte[]> AVATARS = new ConcurrentHashMap<>();
    /** Feedback posts as received, content and contact. */
    public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();

    private MyEndpoints() {
    }

    static void register() {
        StubServer.route(APP, "/my/my_video", MyEndpoints::myVideo);
        StubServer.route(APP, "/my/upload_img", MyEndpoints::uploadImg);
        StubServer.route(APP, "/my/avatar/*", MyEndpoints::avatar);
        StubServer.route(API, "/bin/get_xcode.php", req -> req.send(200, "text/plain", xcode(req.query, req.param("xcode_k"))));
        StubServer.route(API, "/bin/app_upload_video.php", MyEndpoints::uploadVideo);
        StubServer.route(APP, "/my/question", MyEndpoints::question);
        StubServer.route(APP, "/my/push", req -> req.json(StubServer.readData("my/push.json")));
        StubServer.route(APP, "/my/skin_list", MyEndpoints::skinList);
        StubServer.route(APP, "/my/skin/*", MyEndpoints::skinFile);
    }

    private static JSONArray videos(String uid) throws IOException, JSONException {
        JSONArray lists = VIDEOS.get(uid);
        if (lists == null) {
            JSONObject seed = new JSONObject(StubServer.readData("my/videos.json"));
            lists = seed.has(uid) ? seed.getJSONArray(uid) : new JSONArray("[[],[],[]]");
            VIDEOS.put(uid, lists);
        }
        return lists;
    }

    private static void myVideo(StubServer.Request req) throws IOException, JSONException {
        String uid = req.param("uid");
        if (uid == null || !uid.matches("\\d+")) {
            req.json("{\"error_code\":1,\"result\":[]}");
            return;
        }
        JSONObject out = new JSONObject();
        out.put("error_code", 0);
        out.put("result", videos(uid));
        req.json(out.toString());
    }

    /** The signature over the fields that xcode_k names, in that order. */
    static String xcode(Map<String, String> params, String names) {
        StringBuilder sb = new StringBuilder(SECRET);
        for (String name : (names == null ? "" : names).split(",")) {
            String v = params.get(name);
            sb.append('&').append(name).append('=').append(v == null ? "" : v);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void uploadVideo(StubServer.Request req) throws IOException, JSONException {
        String uid = req.param("uid"), title = req.param("title"), url = req.param("url");
        if (uid == null || title == null || url == null || title.isEmpty() || url.isEmpty()
                || !xcode(req.query, "uid,title,url").equals(req.param("xcode"))) {
            req.send(403, "text/plain", "bad xcode");
            return;
        }
        JSONObject video = new JSONObject();
        video.put("title", title);
        video.put("ctime", System.currentTimeMillis() / 1000);
        videos(uid).getJSONArray(0).put(video);
        req.json("{\"error_code\":0}");
    }

    /** A multipart post of one jpg in the field "file"; answers the new 180-px avatar URL. */
    private static void uploadImg(StubServer.Request req) throws IOException, JSONException {
        String uid = req.param("uid");
        byte[] jpg = req.filePart();
        if (uid == null || !uid.matches("\\d+") || jpg == null || ImageIO.read(new ByteArrayInputStream(jpg)) == null) {
            req.send(400, "text/plain", "");
            return;
        }
        AVATARS.put(uid, jpg);
        req.send(200, "text/plain", "http://" + APP + "/my/avatar/" + uid + "_180.jpg?t=" + System.nanoTime());
    }


    /** /my/avatar/<uid>_180.jpg (and the 52 form that Settings asks for) as uploaded. */
    private static void avatar(StubServer.Request req) throws IOException, JSONException {
        String file = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] jpg = file.matches("\\d+_(180|52)\\.jpg") ? AVATARS.get(file.substring(0, file.indexOf('_'))) : null;
        if (jpg == null) {
            req.send(404, "text/plain", "no such avatar");
            return;
        }
        req.send(200, "image/jpeg", jpg);
    }

    private static void question(StubServer.Request req) throws IOException, JSONException {
        Map<String, String> form = req.form();
        String content = form.get("content");
        if (!"POST".equals(req.method) || content == null || content.trim().isEmpty()) {
            req.send(400, "text/plain", "no content");
            return;
        }
        FEEDBACK.add(form);
        req.json("{\"error_code\":0}");
    }

    private static File[] skins() {
        File[] dirs = StubServer.data("my/skin").listFiles(File::isDirectory);
        Arrays.sort(dirs);
        return dirs;
    }

    /** Skin 1 is built into the app; every folder under data/my/skin is one more. */
    private static void skinList(StubServer.Request req) throws IOException, JSONException {
        JSONArray result = new JSONArray();
        result.put(new JSONObject().put("id", 1).put("default_img", "").put("zip_url", ""));
        for (File dir : skins()) {
            String base = "http://" + APP + "/my/skin/" + dir.getName();
            result.put(new JSONObject().put("id", Integer.parseInt(dir.getName()))
                    .put("default_img", base + ".png").put("zip_url", base + ".zip"));
        }
        req.json(new JSONObject().put("error_code", 0).put("result", result).toString());
    }

    /** /my/skin/<id>.png is its thumbnail; /my/skin/<id>.zip holds <id>/1.png..4.png and a sound. */
    private static void skinFile(StubServer.Request req) throws IOException, JSONException {
        String file = req.path.substring(req.path.lastIndexOf('/') + 1);
        String id = file.replaceFirst("\\.(png|zip)$", "");
        File dir = StubServer.data("my/skin/" + id);
        if (!id.matches("\\d+") || !dir.isDirectory()) {
            req.send(404, "text/plain", "no such skin");
        } else if (file.endsWith(".png")) {
            req.send(200, "image/png", Files.readAllBytes(new File(dir, "2.png").toPath()));
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                File[] files = dir.listFiles();
                Arrays.sort(files);
                for (File f : files) {
                    zip.putNextEntry(new ZipEntry(id + "/" + f.getName()));
                    zip.write(Files.readAllBytes(f.toPath()));
                    zip.closeEntry();
                }
            }
            req.send(200, "application/zip", bytes.toByteArray());
        }
    }
}
