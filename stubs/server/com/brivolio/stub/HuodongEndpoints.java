/*
 * Stand-in endpoints of the offer-wall area: the game-data package version and file, and the
 * prepaid-card trade-query page (an ASP.NET form with a captcha) that the card query screens load.
 */
package com.brivolio.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class HuodongEndpoints {

    /** Index of the first of the page's two last links, which the card query screen hides. */
    private static final int LAST_LINKS_AT = 88;
    /** Segments a..g of a seven-segment digit, as x, y, width, height in a 10x18 cell. */
    private static final int[][] SEGMENTS = {{1, 0, 8, 2}, {8, 1, 2, 8}, {8, 9, 2, 8}, {1, 16, 8, 2},
            {0, 9, 2, 8}, {0, 1, 2, 8}, {1, 8, 8, 2}};
    private static final String[] DIGITS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg",
            "abc", "abcdefg", "abcdfg"};
    /** Captcha code of each page handed out, keyed by the page's __VIEWSTATE; used once. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private HuodongEndpoints() {
    }

    static void register() {
        StubServer.route("api.example", "/version/loldata/", HuodongEndpoints::version);
        StubServer.route("download.example", "/loldata/*", HuodongEndpoints::packageFile);
        StubServer.route("www.jcard.cn", "/Bill/TradeSearch.aspx", HuodongEndpoints::tradeSearch);
        StubServer.route("www.jcard.cn", "/Bill/ExtCode.aspx", HuodongEndpoints::captchaImage);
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

    private static void tradeSearch(StubServer.Request req) throws IOException {
        String script = "";
        if ("POST".equals(req.method)) {
            String code = CAPTCHAS.remove(String.valueOf(req.param("__VIEWSTATE")));
            String[] card = find("cards.txt", String.valueOf(req.param("ctl00$MainContent$txtCardNo")));
            String message;
            if (code == null || !code.equals(req.param("ctl00$MainContent$txtExtCode"))) {
                message = "验证码错误";
            } else if (card == null || !card[1].equals(req.param("ctl00$MainContent$txtUCardPassword"))) {
                message = "卡号或密码错误";
            } else {
                message = "卡号" + card[0] + "，面值" + card[2] + "元，状态：" + card[3];
            }
            script = "<script>alert('" + message + "');</script>";
        }
        String token = UUID.randomUUID().toString();
        CAPTCHAS.put(token, String.format("%04d", RANDOM.nextInt(10000)));
        String page = StubServer.readData("huodong/TradeSearch.html").replace("{{VIEWSTATE}}", token)
                .replace("{{SCRIPT}}", script);
        int before = page.split("<a ", -1).length - 1 - 2;
        StringBuilder links = new StringBuilder();
        for (int i = before; i < LAST_LINKS_AT; i++) {
            links.append("<a href=\"#\">服务网点").append(i).append("</a> ");
        }
        req.send(200, "text/html", page.replace("{{LINKS}}", links));
    }

    /** The captcha of a page drawn as seven-segment digits, so that no font is needed. */
    private static void captchaImage(StubServer.Request req) throws IOException {
        String code = CAPTCHAS.get(String.valueOf(req.param("t")));
        if (code == null) {
            req.send(404, "text/plain", "no such page");
            return;
        }
        BufferedImage image = new BufferedImage(64, 26, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 64, 26);
        g.setColor(new Color(0x1E6FC8));
        for (int i = 0; i < code.length(); i++) {
            for (char s : DIGITS[code.charAt(i) - '0'].toCharArray()) {
                int[] r = SEGMENTS[s - 'a'];
                g.fillRect(4 + i * 15 + r[0], 4 + r[1], r[2], r[3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        req.send(200, "image/png", out.toByteArray());
    }
}
