/*
 * Stand-in endpoints for the player lookup and record pages (server list, player stats, the record
 * page on the box host the code names), hero info by name, and the app's version check and notice,
 * served from stubs/server/data/tool.
 */
package com.brivolio.stub;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ToolEndpoints {

    private ToolEndpoints() {
    }

    static void register() {
        StubServer.route("lol.data.example", "/serverList", req -> req.json(new JSONObject().put("error_code", 0).put("result", new JSONObject()
                .put("action", "http://lolbox.duowan.com/phone/playerDetail.php").put("server", data("players.json").getJSONArray("servers"))).toString()));
        StubServer.route("lol.data.example", "/playerData", req -> {
            JSONObject p = player(req.param("target"), req.param("serverName"));
            if (p == null) {
                // an unknown player gets an empty body, the app's "not found"
                req.send(200, "application/json", "");
                return;
            }
            JSONObject stats = new JSONObject();
            for (String key : new String[] {"global", "normal", "zdl", "warzone"}) {
                stats.put(key, p.opt(key));
            }
            req.json(new JSONObject().put(p.getString("name"), stats).toString());
        });
        StubServer.route("lolbox.duowan.com", "/phone/playerDetail.php", req -> {
            JSONObject p = player(req.param("target"), req.param("sn"));
            if (p == null) {
                req.send(404, "text/html", "<html><body>没有找到这个召唤师</body></html>");
                return;
            }
            JSONObject g = p.getJSONObject("global");
            JSONObject n = p.getJSONObject("normal");
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(p.getString("name"))
                    .append("</title></head><body><div class=\"action-bar page-title-head\">战绩</div><h2>").append(p.getString("name"))
                    .append("</h2><p>").append(p.getString("server")).append(" 等级").append(g.getInt("level")).append(" 战斗力")
                    .append(p.getJSONObject("zdl").getInt("totalScore")).append(" 胜").append(n.getInt("w")).append(" 负").append(n.getInt("lo"))
                    .append("</p><h3>常用英雄</h3>");
            // "detail_name" is no URL scheme, so these links resolve under /phone/ on this host
            JSONArray heroes = p.getJSONArray("heroes");
            for (int i = 0; i < heroes.length(); i++) {
                page.append("<a href=\"detail_name://").append(heroes.getString(i)).append("\">").append(heroes.getString(i)).append("</a> ");
            }
            page.append("<h3>常用物品</h3>");
            JSONArray goods = new JSONArray(StubServer.readData("tools/goods.json"));
            JSONArray items = p.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                for (int j = 0; j < goods.length(); j++) {
                    if (goods.getJSONObject(j).getInt("id") == items.getInt(i)) {
                        page.append("<a href=\"detail://").append(items.getInt(i)).append("\">").append(goods.getJSONObject(j).getString("name")).append("</a> ");
                    }
                }
            }
            req.send(200, "text/html", page.append("</body></html>").toString());
        });
        StubServer.route("lol.data.example", "/lolHeroInfoByName/", req -> {
            JSONArray heroes = new JSONArray(StubServer.readData("tool/hero_info.json"));
            for (int i = 0; i < heroes.length(); i++) {
                if (heroes.getJSONObject(i).getString("name_c").equals(req.param("name"))) {
                    req.json(new JSONObject().put("result", heroes.getJSONObject(i)).toString());
                    return;
                }
            }
            req.json(new JSONObject().put("error_code", 1).put("msg", "no such hero").toString());
        });
        StubServer.route("app.example", "/version/", req -> req.json(data("app.json").getJSONObject("version").put("error_code", 0).toString()));
        // the notice travels as JSON text inside the reply
        StubServer.route("app.example", "/notice/", req -> req.json(new JSONObject().put("error_code", 0)
                .put("noti", data("app.json").getJSONObject("notice").toString()).toString()));
    }

    private static JSONObject data(String name) throws IOException, JSONException {
        return new JSONObject(StubServer.readData("tool/" + name));
    }

    /** The player of that name on that server, or null. */
    private static JSONObject player(String name, String server) throws IOException, JSONException {
        JSONArray players = data("players.json").getJSONArray("players");
        for (int i = 0; i < players.length(); i++) {
            JSONObject p = players.getJSONObject(i);
            if (p.getString("name").equals(name) && p.getString("server").equals(server)) {
                return p;
            }
        }
        return null;
    }
}
