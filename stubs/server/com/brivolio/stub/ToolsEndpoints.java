/*
 * Stand-in endpoints for the tool screens (skills, runes, items, heroes, talents) and the icons
 * they name, served from stubs/server/data/tools.
 */
package com.brivolio.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ToolsEndpoints {

    private static final String DATA = "lol.data.example";

    private ToolsEndpoints() {
    }

    static void register() {
        route("/skill", req -> req.json(ok(array("skills.json")).toString()));
        route("/fuwen", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject rune : each(array("runes.json"))) {
                if (rune.getString("type").equals(req.param("tag")) && String.valueOf(rune.getInt("tier")).equals(req.param("tier"))) {
                    out.put(rune);
                }
            }
            req.json(out.length() == 0 ? error("no runes of that tag and tier") : ok(out).toString());
        });
        route("/goodList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject good : each(array("goods.json"))) {
                if (String.valueOf(good.getInt("cat")).equals(req.param("cat"))) {
                    out.put(new JSONObject().put("id", good.getInt("id")).put("name", good.getString("name"))
                            .put("icon", icon("good", good.getInt("id"))).put("total_price", good.getInt("total_price")));
                }
            }
            req.json(out.length() == 0 ? error("no such category") : ok(out).toString());
        });
        route("/goodDetail", req -> {
            JSONObject good = find(array("goods.json"), req.param("id"));
            if (good == null) {
                req.send(404, "application/json", error("no such item"));
                return;
            }
            JSONArray from = new JSONArray();
            JSONArray ids = good.getJSONArray("from");
            for (int i = 0; i < ids.length(); i++) {
                from.put(new JSONObject().put("id", ids.getInt(i)).put("icon", icon("good", ids.getInt(i))));
            }
            good.put("from", from).put("icon", icon("good", good.getInt("id")));
            req.json(ok(good).toString());
        });
        route("/heroList", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject hero : each(array("heroes.json"))) {
                out.put(new JSONObject().put("id", hero.getInt("id")).put("name", hero.getString("name"))
                        .put("img", icon("hero", hero.getInt("id"))));
            }
            req.json(ok(out).toString());
        });
        route("/heroDetail", req -> {
            JSONObject hero = find(array("heroes.json"), req.param("id"));
            if (hero == null) {
                req.send(404, "text/html", "<html><body>没有这个英雄</body></html>");
                return;
            }
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(hero.getString("name")).append("</title></head><body>");
            if ("1".equals(req.param("needPage"))) {
                page.append("<h2>").append(hero.getString("name")).append(" - ").append(hero.getString("title")).append("</h2>");
            }
            page.append("<img src=\"").append(icon("hero", hero.getInt("id"))).append("\"><h3>推荐出装</h3><ul>");
            JSONArray goods = array("goods.json");
            JSONArray items = hero.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                page.append("<li><a href=\"#\" onclick=\"app.toDetail(").append(items.getInt(i)).append(");return false\">")
                        .append(find(goods, items.getString(i)).getString("name")).append("</a></li>");
            }
            req.send(200, "text/html", page.append("</ul></body></html>").toString());
        });
        route("/tianfu", req -> {
            // the web simulator's data: each page's title and talents with their maximum level
            JSONObject talents = new JSONObject(StubServer.readData("tools/talent.json"));
            JSONArray titles = talents.getJSONObject("define").getJSONArray("page");
            JSONArray pages = new JSONArray();
            for (int i = 0; i < titles.length(); i++) {
                JSONArray list = new JSONArray();
                for (JSONObject t : each(talents.getJSONArray("result").getJSONArray(i))) {
                    list.put(new JSONObject().put("name", t.getString("name")).put("img", t.getString("img"))
                            .put("max", t.getJSONArray("desc").length()).put("desc", t.getJSONArray("desc")));
                }
                pages.put(new JSONObject().put("title", titles.getString(i)).put("talents", list));
            }
            req.json(ok(pages).put("points", 30).toString());
        });
        route("/lolTalent", req -> req.json(StubServer.readData("tools/talent.json")));
        StubServer.route("images.example", "/tools/*", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            // a solid square: grey for a talent not yet open, else a colour of its own
            Color c = name.endsWith("_u.png") ? Color.GRAY : Color.getHSBColor((name.hashCode() & 255) / 255f, 0.6f, 0.8f);
            BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    img.setRGB(x, y, c.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            req.send(200, "image/png", out.toByteArray());
        });
    }

    private static void route(String path, StubServer.Endpoint endpoint) {
        StubServer.route(DATA, path, endpoint);
    }

    private static String icon(String kind, int id) {
        return "http://images.example/tools/" + kind + "/" + id + ".png";
    }

    private static JSONArray array(String name) throws IOException, JSONException {
        return new JSONArray(StubServer.readData("tools/" + name));
    }

    private static Iterable<JSONObject> each(JSONArray arr) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            out.add(arr.getJSONObject(i));
        }
        return out;
    }

    private static JSONObject find(JSONArray arr, String id) throws JSONException {
        for (JSONObject o : each(arr)) {
            if (String.valueOf(o.getInt("id")).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("error_code", 0).put("result", result);
    }

    private static String error(String msg) throws JSONException {
        return new JSONObject().put("error_code", 1).put("msg", msg).toString();
    }
}
