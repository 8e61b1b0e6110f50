/*
 * Stand-in media server for the download cache (part of stubs/server, see README): serves the
 * files under stubs/server/data/cache at http://download.example/media/<name>: an m3u8 index, its
 * ts segments and mp4 files, whole with Content-Length, or the exact bytes of a Range (206; 416 for
 * a start past the end).
 */
package com.brivolio.stub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CacheEndpoints {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private CacheEndpoints() {
    }

    static void register() {
        StubServer.route("download.example", "/media/*", CacheEndpoints::media);
    }

    private static void media(StubServer.Request req) throws IOException {
        String name = req.path.substring("/media/".length());
        File file = StubServer.data("cache/" + name);
        if (!file.isFile()) {
            req.send(404, "text/plain", "no such media");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : name.endsWith(".ts") ? "video/mp2t" : "video/mp4";
        String range = req.header("Range");
        if (range == null) {
            req.send(200, type, bytes);
            return;
        }
        Matcher m = RANGE.matcher(range);
        long start = m.matches() ? Long.parseLong(m.group(1)) : Long.MAX_VALUE;
        if (start >= bytes.length) {
            req.exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            req.send(416, "text/plain", "");
            return;
        }
        long end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        req.exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        req.send(206, type, Arrays.copyOfRange(bytes, (int) start, (int) end + 1));
    }
}
