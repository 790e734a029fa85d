// Part of the server stand-in (see StubServer): the ad server's HTTP endpoints, under the "adsc"
// base URL the /rac list hands out (http://127.0.0.1:<port>/ads/):
//   v3/www/delivery/ads.php?adType&utid&pagesize&offset  -> {status: 200, ads: [...]} from the ads list
//   v2/www/delivery/fc.php?...&utid&pagesize&offset     -> {vastAds: ["<VAST>..."]} for the video ads
//   media/<adId>.mp4                                      -> the video file of a VAST ad
//   log/...                                               -> 200; every hit is kept in logHits
package com.lantazo.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsActions {
    /** The display ads the v3 endpoint answers with (any ad type). Tests may clear or add. */
    public static final List<JSONObject> ads = new CopyOnWriteArrayList<>();
    /** The ids of the video ads the VAST endpoint answers with. */
    public static final List<String> videoAdIds = new CopyOnWriteArrayList<>();
    /** Paths of the log, impression and tracking URLs the app called. */
    public static final List<String> logHits = new CopyOnWriteArrayList<>();
    /** Whether ad videos are sent chunked, with no content length. */
    public static boolean videoWithoutLength;
    /** Bytes of every ad video. */
    static final byte[] VIDEO = new byte[2048];

    static void install(StubServer server) {
        ads.clear();
        videoAdIds.clear();
        logHits.clear();
        videoWithoutLength = false;
        String base = "http://" + StubServer.HOST + ":" + server.getHttpPort() + "/ads/";
        try {
            ads.add(new JSONObject().put("type", 9).put("adId", 1).put("campaignId", 10).put("width", 320).put("height", 50)
                    .put("clickURL", base + "log/click?adId=1").put("callBackURL", "")
                    .put("content", "Try the new gold coin offers")
                    .put("logImpressionURL", base + "log/impression?adId=1").put("logClickURL", base + "log/click?adId=1"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        videoAdIds.add("101");
        server.onHttp("/ads/", exchange -> serve(exchange, base));
    }

    private static void serve(HttpExchange exchange, String base) {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path.endsWith("/v3/www/delivery/ads.php")) {
                JSONArray list = new JSONArray();
                for (JSONObject ad : ads) {
                    list.put(ad);
                }
                respond(exchange, 200, new JSONObject().put("status", 200).put("ads", list).toString().getBytes("UTF-8"));
            } else if (path.endsWith("/v2/www/delivery/fc.php")) {
                JSONArray vast = new JSONArray();
                for (String id : videoAdIds) {
                    vast.put("<VAST version=\"2.0\"><Ad><InLine><AdID>" + id + "</AdID><AdTitle>Ad " + id + "</AdTitle>"
                            + "<Duration>00:00:15</Duration><AdRate>5</AdRate><Impression><URL>" + base + "log/impression?adId=" + id + "</URL></Impression>"
                            + "<Tracking event=\"complete\"><URL>" + base + "log/complete?adId=" + id + "</URL></Tracking>"
                            + "<MediaFile><URL>" + base + "media/" + id + ".mp4</URL></MediaFile></InLine></Ad></VAST>");
                }
                respond(exchange, 200, new JSONObject().put("vastAds", vast).toString().getBytes("UTF-8"));
            } else if (path.contains("/ads/media/") && videoWithoutLength) {
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(VIDEO);
                exchange.close();
            } else if (path.contains("/ads/media/")) {
                respond(exchange, 200, VIDEO);
            } else if (path.contains("/ads/log/")) {
                logHits.add(path.substring(path.indexOf("/log/")) + (uri.getQuery() != null ? "?" + uri.getQuery() : ""));
                respond(exchange, 200, "{}".getBytes("UTF-8"));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            try {
                respond(exchange, 500, new byte[0]);
            } catch (Exception ignored) {
            }
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws Exception {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
