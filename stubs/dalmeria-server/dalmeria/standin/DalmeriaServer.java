// Stand-in for the Dalmeria ad SDK's servers: cfg (remote config), rpt (stored event reports),
// evt (lifecycle events) and mnt (ad requests), under the SDK's placeholder hosts. It runs on loopback over plain HTTP;
// the system property dalmeria.server (set by start()) points the SDK's requests at it. It reads
// each request with the SDK's own message classes and answers from it: a config request whose
// MD5 sign (app id + "android" + device id + timestamp) does not match gets no config; an ad request
// gets an ad of the requested type (interstitial with its image under /image/ and its card's options, rewarded video
// with its video under /video/, banner), else code 2
// (no fill); a video whose name holds "missing" answers 404.
package dalmeria.standin;

import com.dalmeria.sdk.proto.AdContentInfo;
import com.dalmeria.sdk.proto.AdContext;
import com.dalmeria.sdk.proto.AdRequest2;
import com.dalmeria.sdk.proto.AdResponse;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.proto.Bundle2;
import com.dalmeria.sdk.proto.Config2;
import com.dalmeria.sdk.proto.Entry;
import com.dalmeria.sdk.proto.Envelope;
import com.dalmeria.sdk.proto.EventBatch;
import com.dalmeria.sdk.proto.EventType;
import com.dalmeria.sdk.proto.Header;
import com.dalmeria.sdk.proto.IntListMessage;
import com.dalmeria.sdk.proto.ListMessage;
import com.dalmeria.sdk.proto.ListRecord;
import com.dalmeria.sdk.proto.PackedIntMessage;
import com.dalmeria.sdk.proto.ResultMessage;
import com.dalmeria.sdk.proto.ResultMessage2;
import com.dalmeria.sdk.proto.TextPair;
import com.dalmeria.sdk.proto.TripleRecord;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.StringArrayList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DalmeriaServer {

    private static DalmeriaServer instance;

    /** What each request asked and what it got, one line each, in arrival order. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private DalmeriaServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per JVM and points the SDK at it (later calls return the running one). */
    public static synchronized DalmeriaServer start() throws IOException {
        if (instance == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            instance = new DalmeriaServer(server);
            server.createContext("/", instance::handle);
            // A thread per exchange: a tracking url's TLS hello (see ad()) must not hold up the others.
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty("dalmeria.server", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        return instance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        GeneratedMessage reply;
        try {
            if (path.equals("/api/v1/config")) {
                reply = config((AdContext) AdContext.parser.a(body));
            } else if (path.equals("/api/v1/report")) {
                Envelope envelope = (Envelope) Envelope.PARSER.a(body);
                int action = envelope.extra == null ? 0 : envelope.extra.action;
                ResultMessage2 ack = new ResultMessage2();
                ack.resultCode_ = 1;
                log.add("rpt report " + action + " " + EventType.forNumber(action) + " -> code 1");
                reply = ack;
            } else if (path.equals("/api/v1/event")) {
                Bundle2 bundle = (Bundle2) Bundle2.PARSER.a(body);
                Entry ack = new Entry();
                ack.number = 1;
                log.add("evt event action " + (bundle.details == null ? 0 : bundle.details.action) + " -> code 1");
                reply = ack;
            } else if (path.equals("/api/v1/mnt")) {
                reply = ad((AdRequest2) AdRequest2.parser.a(body));
            } else if (path.startsWith("/video/") && !path.contains("missing")) {
                // A rewarded ad's video: 64 KiB of placeholder bytes (the SDK caches it, it plays nothing here).
                log.add("video " + path);
                exchange.sendResponseHeaders(200, 65536);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(new byte[65536]);
                }
                return;
            } else if (path.startsWith("/image/")) {
                // An interstitial's image: a placeholder, one solid teal 320x240 PNG.
                log.add("image " + path);
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 320; x++) {
                    for (int y = 0; y < 240; y++) {
                        image.setRGB(x, y, 0x2E7D9A);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
                return;
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            log.add(path + " unreadable: " + e);
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The app's config when the request is signed right, else a result with no config. */
    private ResultMessage config(AdContext request) throws Exception {
        String appId = request.app == null ? "" : request.app.name;
        String deviceId = request.device == null ? "" : request.device.deviceId;
        long timestamp = request.location == null ? 0L : request.location.endTime;
        String sign = request.location == null ? "" : request.location.source;
        if (request.location != null) {
            log.add("cfg app " + appId + " consent ccpa " + request.location.width + " coppa " + request.location.height
                    + " gdpr " + request.location.depth + " tcf '" + request.location.label + "'");
        }
        ResultMessage result = new ResultMessage();
        result.timestamp = System.currentTimeMillis();
        if (!md5(appId + "android" + deviceId + timestamp).equals(sign)) {
            result.code = 0;
            result.message = "sign mismatch";
            log.add("cfg app " + appId + ": sign mismatch -> no config");
            return result;
        }
        Header limits = new Header();
        limits.refreshInterval = 3600000L;
        limits.maxRetries = 3;
        limits.retryDelay = 30000;
        PackedIntMessage events = new PackedIntMessage();
        events.code = 7 * 24 * 3600 * 1000;
        events.total = 3;
        events.values = new IntArrayList();
        for (EventType type : EventType.values()) {
            if (type != EventType.UNRECOGNIZED && type != EventType.REPORT_ACTION_UN) {
                events.values.add(type.getNumber());
            }
        }
        EventBatch batch = new EventBatch();
        batch.sequence = 1;
        batch.metadata = limits;
        batch.device = events;
        result.code = 1;
        result.detail = batch;
        log.add("cfg app " + appId + " device " + deviceId + " -> config (app active)");
        return result;
    }

    /** An ad of the requested type for the slot (its click url a page under this server); no fill for other types. */
    private AdResponse ad(AdRequest2 request) {
        AdResponse response = new AdResponse();
        String line = "mnt slot " + request.sessionId + " type " + request.adType + " request " + request.requestId
                + " mediation " + (request.extension == null ? "-" : request.extension.name);
        if (request.adType != AdType2.INSTL.number && request.adType != AdType2.RW_VIDEO.number && request.adType != AdType2.BANNER.number) {
            response.code = 2;
            log.add(line + " -> no fill");
            return response;
        }
        String base = System.getProperty("dalmeria.server");
        String query = "?slot=" + request.sessionId + "&request=" + request.requestId;
        AdContentInfo ad = new AdContentInfo();
        ad.adFormat = request.adType;
        ad.creativeId = "creative-" + request.adType;
        ad.title = "Dalmeria stand-in ad";
        ad.description = "An ad served by the stand-in server for " + request.sessionId;
        ad.callToAction = "Open";
        ad.clickUrl = base + "/landing" + query;
        ad.duration = 5;
        if (request.adType == AdType2.RW_VIDEO.number) {
            ad.videoUrl = base + "/video/" + request.sessionId + ".mp4";
        }
        if (request.adType == AdType2.INSTL.number) {
            // The interstitial's image, and the options config of its takeover card (kind 2: the triple's
            // second): version 1 (a card that shows the ad's media), the close button after 3 s.
            ad.imageUrl = base + "/image/" + request.sessionId + ".png";
            Config2 card = new Config2();
            card.version = 1;
            card.retries = 3;
            ad.tripleRecord = new TripleRecord();
            ad.tripleRecord.second = card;
        }
        // The ad-info link and its text, behind the ad options icon.
        TextPair info = new TextPair();
        info.firstText = base + "/adinfo" + query;
        info.secondText = "Ad info";
        ad.textPair = info;
        if (request.adType == AdType2.BANNER.number) {
            ad.width = 320;
            ad.height = 50;
        }
        ad.lifetimeMillis = 3600000;
        // A bid (kind 2) at its price, with win and loss notices that carry the auction's macros, and the
        // impression and click trackers. The SDK takes https tracking urls only: these point at this
        // machine, where no TLS answers, so each send fails and waits a minute for its one retry.
        String track = "https://127.0.0.1:" + server.getAddress().getPort() + "/track/";
        ad.kind = 2;
        ListMessage bid = new ListMessage();
        bid.weight = 1.25f;
        bid.items = Collections.singletonList(tracker(track + "win" + query + "&price=__AUCTION_MIN_TO_WIN__&bidder=__MIN_BIDDER__&n=__NUMBER__",
                "__AUCTION_MIN_TO_WIN__", "__MIN_BIDDER__", "__NUMBER__"));
        bid.entries = Collections.singletonList(tracker(track + "loss" + query + "&price=__AUCTION_PRICE__&bidder=__WIN_BIDDER__&reason=__AUCTION_LOSS__&n=__NUMBER__",
                "__AUCTION_PRICE__", "__WIN_BIDDER__", "__AUCTION_LOSS__", "__NUMBER__"));
        ad.listMessage = bid;
        ad.impressionUrls = Collections.singletonList(tracker(track + "impression" + query + "&n=__NUMBER__", "__NUMBER__"));
        ad.clickUrls = Collections.singletonList(tracker(track + "click" + query));
        IntListMessage retry = new IntListMessage();
        retry.firstValue = 1;
        retry.secondValue = 60000;
        ad.intList = retry;
        response.code = 1;
        response.extra = ad;
        log.add(line + " -> ad " + ad.creativeId);
        return response;
    }

    private static ListRecord tracker(String url, String... macros) {
        ListRecord record = new ListRecord();
        record.url = url;
        record.macroKeys = new StringArrayList();
        Collections.addAll(record.macroKeys, macros);
        return record;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
