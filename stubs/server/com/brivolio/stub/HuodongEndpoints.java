/*
 * Stand-in endpoints of the offer-wall area: the game-data package version and file.
 */
package com.brivolio.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class HuodongEndpoints {

    private HuodongEndpoints() {
    }

    static void register() {
        StubServer.route("api.example", "/version/loldata/", HuodongEndpoints::version);
        StubServer.route("download.example", "/loldata/*", HuodongEndpoints::packageFile);
    }

    /** The line of a data file whose first field is key, split on "|"; null when none. */
    private static String[] find(String file, String key) throws IOException {
        for (String line : StubServer.readData("huodong/" + file).split("\n")) {
            String[] f = line.trim().split("\\|");
            if (!line.startsWith("#") && f[0].equals(key)) {
                return f;
            }
        }
        return null;
    }

    private static void version(StubServer.Request req) throws IOException {
        String[] f = find("loldata.txt", String.valueOf(req.param("channel")));
        if (f == null) {
            req.json("{\"error_code\":1,\"msg\":\"no package for this channel\"}");
            return;
        }
        long size = StubServer.data("huodong/" + f[2]).length();
        req.json("{\"error_code\":0,\"result\":{\"ver\":\"" + f[1] + "\",\"size\":\""
                + String.format("%.1fK", size / 1024.0) + "\",\"url\":\"http://download.example/loldata/" + f[2] + "\"}}");
    }

    private static void packageFile(StubServer.Request req) throws IOException {
        String name = req.path.substring("/loldata/".length());
        File file = StubServer.data("huodong/" + name);
        if (!name.matches("loldata_[0-9.]+\\.zip") || !file.isFile()) {
            req.send(404, "text/plain", "no such package");
            return;
        }
        req.send(200, "application/zip", Files.readAllBytes(file.toPath()));
    }
}
