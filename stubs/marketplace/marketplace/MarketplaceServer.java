// Stand-in for the SDK's marketplace server (DraratixBuildInfo.baseUrlHttps): a loopback HTTP
// server that hands out a distributor's placements and their offers. start() points the SDK at it through the
// system property draratix.baseUrl.
package marketplace;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class MarketplaceServer {
    private static HttpServer server;

    private MarketplaceServer() {}

    /** Starts the server once, on a free loopback port, and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/v1/placements", exchange -> {
                String query = exchange.getRequestURI().getQuery();
                boolean known = query != null && query.contains("distributor_id=") && !query.contains("distributor_id=&");
                byte[] body = (known
                        ? "{\"log_version\":1,\"om\":{\"url\":\"\",\"partner\":\"Draratix\",\"api_version\":\"6.4.3\"},\"placements\":[{\"id\":1,\"name\":\"Interstitial\",\"type\":\"interstitial\"},"
                          + "{\"id\":2,\"name\":\"Rewarded\",\"type\":\"rewarded\"},{\"id\":3,\"name\":\"Banner\",\"type\":\"banner\"},"
                          + "{\"id\":4,\"name\":\"WebTraffic\",\"type\":\"interstitial\"},{\"id\":5,\"name\":\"RequiredInfo\",\"type\":\"rewarded\"},"
                          + "{\"id\":6,\"name\":\"Unfilled\",\"type\":\"interstitial\"}]}"
                        : "{\"error\":\"unknown distributor\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(known ? 200 : 406, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            // An offer for a placement of a known distributor; Unfilled has no fill.
            server.createContext("/v1/ad", exchange -> {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                String placement = query.replaceAll(".*placement=([^&]*).*", "$1");
                boolean fill = !query.contains("distributor_id=&") && query.contains("placement=") && !placement.equals("Unfilled");
                // WebTraffic's offer is a set of sites, each shown for a minimum time; RequiredInfo's asks the user's details first; Rewarded's plays sound.
                byte[] body = (placement.equals("WebTraffic")
                        ? "{\"type\":\"web_traffic\",\"expires_in\":3600,\"min_seconds\":2,\"pages\":[\"https://sites.invalid/one\",\"https://sites.invalid/two\"]}"
                        : "{\"type\":\"mraid\",\"allowed_orientation\":\"portrait\",\"placement\":\"" + placement + "\",\"expires_in\":3600,\"reward\":{\"name\":\"Coins\",\"amount\":10},"
                        + (placement.equals("Rewarded") ? "\"audio\":true," : "")
                        + (placement.equals("RequiredInfo") ? "\"required_information\":[{\"type\":\"NaturalNumber\",\"name\":\"age\",\"title\":\"Your age\"},"
                           + "{\"type\":\"Date\",\"name\":\"birthday\",\"title\":\"Your birthday\"}]," : "")
                        + "\"html\":\"<html><body><a href='https://store.invalid/app'>Install</a></body></html>\"}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(fill ? 200 : 204, fill ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (fill) out.write(body);
                }
            });
            // A picture that an ad's page offers to store.
            server.createContext("/v1/picture.png", exchange -> {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                exchange.sendResponseHeaders(200, png.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    png.writeTo(out);
                }
            });
            server.start();
        }
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("draratix.baseUrl", baseUrl);
        return baseUrl;
    }
}
