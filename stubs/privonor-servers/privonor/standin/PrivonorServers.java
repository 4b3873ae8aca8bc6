// Stand-in for the Privonor billing service's servers (login, store, inventory, pay station status
// and events). It runs on loopback behind HTTPS, under the SDK's own host names: the JVM's hosts
// file (system property jdk.net.hosts.file, set by the build) points them at this machine, and the
// JVM is told to trust the certificate made for them (trust.p12 beside this folder's server.p12). It keeps
// orders as the store would, but no payment ever reaches it: an order stays "new", its invoice
// stays "created", and so the purchase check in the client stays unpaid.
package privonor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PrivonorServers {
    /** The SDK's host names, all served here. */
    static final String[] HOSTS = {"login.privonor.com", "store.privonor.com", "secure.privonor.com",
            "sandbox-secure.privonor.com", "getupdate.privonor.com"};
    private static final char[] PASSWORD = "standin".toCharArray();
    /** This folder, from the project's directory (where the start and the tests run). */
    private static final String DIR = "stubs/privonor-servers";
    private static PrivonorServers instance;

    /** The project's catalogue, as the publisher set it up: SKU to item JSON. */
    public final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    /** Orders by ID; a test may change an order's status. */
    public final Map<Long, Order> orders = new LinkedHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final HttpsServer server;

    public static final class Order {
        public final long id;
        public final String sku;
        public final String user;
        public final String accessToken;
        public final long invoiceId;
        /** "new" until paid; the stand-in itself never changes it. */
        public volatile String status = "new";
        /** Whether the client marked the order's paid event processed. */
        public volatile boolean eventProcessed;
        /** Whether the server refuses, as a server error, to mark the order's event processed. */
        public volatile boolean markRefused;

        Order(long id, String sku, String user, String accessToken, long invoiceId) {
            this.id = id;
            this.sku = sku;
            this.user = user;
            this.accessToken = accessToken;
            this.invoiceId = invoiceId;
        }
    }

    private PrivonorServers(HttpsServer server) {
        this.server = server;
    }

    /** Starts the servers once per JVM (later calls return the running one). */
    public static synchronized PrivonorServers start() throws Exception {
        if (instance != null) {
            return instance;
        }
        // server.p12 holds the key and certificate made for the SDK's host names (keytool, 100 years);
        // trust.p12 holds that certificate alone, for the JVM's trust store.
        final File keyStore = new File(DIR, "server.p12");
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        final KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD);
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Where the hosts file puts the SDK's hosts (a loopback address).
        final InetAddress address = InetAddress.getByName(HOSTS[0]);
        if (!address.isLoopbackAddress()) {
            throw new IllegalStateException(HOSTS[0] + " resolves to " + address + ", not to this machine");
        }
        // Another run on this machine (a build of another copy of the project) may hold the port
        // for a while: wait for it, up to a minute.
        HttpsServer server = null;
        for (long end = System.currentTimeMillis() + 60_000; server == null; Thread.sleep(500)) {
            try {
                server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("Port 443 of " + address + " is taken", e);
                }
            }
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            final Thread thread = new Thread(r, "privonor-standin");
            thread.setDaemon(true);
            return thread;
        }));
        instance = new PrivonorServers(server);
        server.createContext("/", instance::handle);
        server.start();
        return instance;
    }

    /**
     * An order of the item for the user, unpaid; its access token opens the pay station. The store's
     * server API gives a game's server such a payment token, which the game then launches.
     */
    public synchronized Order createOrder(String sku, String user) {
        final long id = nextId.incrementAndGet();
        final Order order = new Order(id, sku, user, UUID.randomUUID().toString(), nextId.incrementAndGet());
        orders.put(id, order);
        return order;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String body;
        try {
            final String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            final String path = exchange.getRequestURI().getRawPath();
            final Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            final String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final String auth = exchange.getRequestHeaders().getFirst("Authorization");
            final String user = auth != null && auth.startsWith("Bearer ") ? userOf(auth.substring(7)) : null;
            final JSONObject answer;
            synchronized (this) {
                answer = route(host, exchange.getRequestMethod(), path, query, request, user);
            }
            code = answer.optInt("__status", 200);
            answer.remove("__status");
            body = answer.toString();
        } catch (Exception e) {
            code = 400;
            body = "{\"error\":{\"code\":\"0400\",\"description\":\"" + e.getMessage() + "\"}}";
        }
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String host, String method, String path, Map<String, String> query, String request,
                             String user) throws JSONException {
        Matcher m;
        if (host.equals("login.privonor.com")) {
            if (path.equals("/api/login/device/android")) {
                // A JWT for the device in the login project.
                final JSONObject device = new JSONObject(request);
                return new JSONObject().put("token", token(query.get("projectId"), "device:" + device.getString("device_id")));
            }
            if ((m = Pattern.compile("/api/oauth2/login/device/([^/]+)").matcher(path)).matches()) {
                return loginUrl("device:" + decode(m.group(1)), query);
            }
            if ((m = Pattern.compile("/api/oauth2/social/([^/]+)/login_with_token").matcher(path)).matches()) {
                return loginUrl(m.group(1) + ":" + new JSONObject(request).getString("access_token"), query);
            }
            if ((m = Pattern.compile("/api/social/([^/]+)/login_with_token").matcher(path)).matches()) {
                return new JSONObject().put("token", token(query.get("projectId"),
                        m.group(1) + ":" + new JSONObject(request).getString("access_token")));
            }
            if (path.equals("/api/oauth2/token")) {
                final Map<String, String> form = parse(request);
                final String subject = "refresh_token".equals(form.get("grant_type"))
                        ? userOf(form.get("refresh_token")) : userOf(form.get("code"));
                return new JSONObject()
                        .put("access_token", token(form.get("client_id"), subject))
                        .put("refresh_token", token(form.get("client_id"), subject))
                        .put("expires_in", 3600);
            }
        } else if (host.equals("store.privonor.com")) {
            if (path.matches("/api/v2/project/\\d+/items/virtual_items")) {
                final int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                final int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
                final List<JSONObject> items = new ArrayList<>(catalogue.values());
                final JSONArray page = new JSONArray();
                for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
                    page.put(items.get(i));
                }
                return new JSONObject().put("items", page).put("has_more", offset + limit < items.size());
            }
            if ((m = Pattern.compile("/api/v2/project/\\d+/payment/item/([^/]+)").matcher(path)).matches()) {
                final String sku = decode(m.group(1));
                if (user == null || !catalogue.containsKey(sku)) {
                    return error(user == null ? 401 : 404, user == null ? "Unauthorized" : "No such item: " + sku);
                }
                final Order order = createOrder(sku, user);
                return new JSONObject().put("order_id", order.id).put("token", order.accessToken);
            }
            if ((m = Pattern.compile("/api/v2/project/\\d+/order/(\\d+)").matcher(path)).matches()) {
                final Order order = orders.get(Long.parseLong(m.group(1)));
                if (order == null || !order.user.equals(user)) {
                    return error(404, "No such order");
                }
                return new JSONObject().put("order_id", order.id).put("status", order.status)
                        .put("content", new JSONObject().put("items", new JSONArray().put(new JSONObject().put("sku", order.sku))));
            }
            if (path.matches("/api/v2/project/\\d+/user/inventory/items")) {
                final JSONArray items = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.user.equals(user) && ("paid".equals(order.status) || "done".equals(order.status))) {
                        items.put(new JSONObject().put("sku", order.sku).put("quantity", 1)
                                .put("type", catalogue.get(order.sku).optString("type"))
                                .put("virtual_item_type", catalogue.get(order.sku).optString("virtual_item_type")));
                    }
                }
                return new JSONObject().put("items", items);
            }
            if (path.matches("/api/v2/project/\\d+/user/inventory/item/consume")) {
                final String sku = new JSONObject(request).getString("sku");
                for (Order order : orders.values()) {
                    if (order.user.equals(user) && order.sku.equals(sku) && "paid".equals(order.status)) {
                        order.status = "done";
                        return new JSONObject();
                    }
                }
                return error(422, "The user owns no " + sku);
            }
        } else if (host.endsWith("secure.privonor.com") && path.equals("/paystation2/api/payments/status")) {
            for (Order order : orders.values()) {
                if (order.accessToken.equals(query.get("access_token"))) {
                    // Statuses are 1-based: 1 created, 3 done; an unpaid order's invoice stays created.
                    final boolean paid = "paid".equals(order.status) || "done".equals(order.status);
                    final JSONObject invoice = new JSONObject().put("invoice_id", order.invoiceId).put("status", paid ? 3 : 1);
                    if (paid) {
                        invoice.put("order_id", order.id);
                    }
                    return new JSONObject().put("invoices_data", new JSONArray().put(invoice));
                }
            }
            return error(404, "No payment for this token");
        } else if (host.equals("getupdate.privonor.com")) {
            if (path.equals("/events")) {
                // An order_paid event for each of the user's paid orders not yet processed; as no
                // payment reaches the stand-in, only an order that a test set paid has one.
                final JSONArray events = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.user.equals(user) && "paid".equals(order.status) && !order.eventProcessed) {
                        events.put(new JSONObject().put("id", order.id).put("data", new JSONObject()
                                .put("notification_type", "order_paid")
                                .put("order", new JSONObject().put("id", order.id).put("invoice_id", order.invoiceId))
                                .put("items", new JSONArray().put(new JSONObject().put("sku", order.sku).put("quantity", 1)))));
                    }
                }
                return new JSONObject().put("events", events);
            }
            if ((m = Pattern.compile("/events/(\\d+)/processed").matcher(path)).matches()) {
                final Order order = orders.get(Long.parseLong(m.group(1)));
                if (order == null || !order.user.equals(user)) {
                    return error(404, "No such event");
                }
                if (order.markRefused) {
                    return error(503, "Try again later");
                }
                order.eventProcessed = true;
                return new JSONObject();
            }
        }
        return error(404, "Not found: " + method + " " + host + path);
    }

    private static JSONObject loginUrl(String subject, Map<String, String> query) throws JSONException {
        return new JSONObject().put("login_url", query.get("redirect_uri") + "?code="
                + token(query.get("client_id"), subject) + "&state=" + query.get("state"));
    }

    private static JSONObject error(int status, String description) throws JSONException {
        return new JSONObject().put("__status", status)
                .put("error", new JSONObject().put("code", String.valueOf(status)).put("description", description));
    }

    /** An unsigned JWT-shaped token naming the audience and subject. */
    static String token(String audience, String subject) throws JSONException {
        final Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("aud", audience).put("sub", subject)
                .put("jti", UUID.randomUUID().toString()).toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** The subject of a token made by token(), or null. */
    static String userOf(String token) {
        try {
            final String[] parts = token.split("\\.");
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("sub");
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> parse(String encoded) {
        final Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                final int eq = pair.indexOf('=');
                values.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
