// Stand-in for the Braviria SDK's API server (remote config, analytics events, the prefetch list and its files, ad bids,
// their creatives and loss notices): a small HTTP server on loopback that answers each request from what it carries. The SDK is pointed at it by
// its own setting, BraviriaConfig.apiHost (the start sets it to this server's base URL).
package braviria.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONObject

class BraviriaApiServer private constructor(private val server: HttpServer) {
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Each request as "METHOD path", in the order received. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The analytics events received, by name, with their bodies. */
    val events: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())

    /** Whether the remote config turns the SDK's remote logs on; the log batches received. */
    @Volatile var debugRemote = false
    val debugLogs: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())

    private fun reply(exchange: HttpExchange, code: Int, body: JSONObject) {
        val bytes = body.toString().encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The remote config: timeouts and retries for the SDK's messages, its debug switches off.
     * The API cluster the SDK named in its header is echoed back as the config's cluster.
     */
    private fun config(exchange: HttpExchange) = JSONObject()
        .put("tsServer", System.currentTimeMillis() / 1000)
        .put("config", JSONObject()
            .put("cluster", exchange.requestHeaders.getFirst("APT-Cluster-Id").orEmpty())
            .put("sessionTimeout", 600_000)
            .put("eventsTimeout", 30_000)
            .put("eventsMaxRetries", 5)
            .put("eventsRetryTimeout", 60_000)
            .put("eventsErrorServerCallEnabled", true)
            .put("debugEnabled", false)
            .put("debugRemoteEnabled", debugRemote))

    /** An analytics event: stored when it has a name (400 otherwise), answered with the server time. */
    private fun event(exchange: HttpExchange): Pair<Int, JSONObject> {
        val body = runCatching { JSONObject(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()
        if (body == null || body.optString("name").isEmpty()) {
            return 400 to JSONObject().put("errorCode", 400).put("errorMessage", "event without a name")
        }
        events.add(body)
        println("[braviria-api] event ${body.getString("name")} (${body.length()} fields)")
        return 200 to JSONObject().put("tsServer", System.currentTimeMillis() / 1000)
    }

    /** A batch of the SDK's remote log lines ("messages"): stored when it has any (400 otherwise). */
    private fun debug(exchange: HttpExchange): Pair<Int, JSONObject> {
        val body = runCatching { JSONObject(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()
        val lines = body?.optJSONArray("messages")?.length() ?: 0
        if (lines == 0) return 400 to JSONObject().put("errorCode", 400).put("errorMessage", "no log lines")
        debugLogs.add(body!!)
        println("[braviria-api] debug: $lines log lines")
        return 200 to JSONObject().put("tsServer", System.currentTimeMillis() / 1000)
    }

    /** The prefetch list: one shared, cacheable stylesheet, served below under /files/. */
    private fun prefetch() = JSONObject().put("cache", org.json.JSONArray()
        .put(JSONObject().put("name", "ad.css").put("uri", "$baseUrl/files/ad.css").put("isCacheable", true)))

    /** The bid ids handed out, in order, and the loss notices received ("idBid reason"). */
    val bids: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val losses: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * An ad request: a bid of the asked type ("adType": banner, interstitial or rewarded) with a fresh id, its
     * creative (index.html, the type's page below) to cache, a loss url, and the ad unit echoed in the payload.
     * Rewarded bids grant a reward; banners must be half visible to count.
     */
    private fun ad(exchange: HttpExchange): Pair<Int, JSONObject> {
        val body = runCatching { JSONObject(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()
        val type = body?.optString("adType").orEmpty()
        if (type !in CREATIVES) {
            return 400 to JSONObject().put("errorCode", 400).put("errorMessage", "unknown adType: $type")
        }
        val idBid = java.util.UUID.randomUUID().toString()
        bids.add(idBid)
        println("[braviria-api] ad $type bid $idBid for ${body!!.optString("idAdUnit", "(no unit)")}")
        return 200 to JSONObject()
            .put("show", true)
            .put("idBid", idBid)
            .put("grantReward", type == "rewarded")
            .put("minAdViewPct", if (type == "banner") 50 else 0)
            .put("serverPayload", JSONObject().put("idAdUnit", body.optString("idAdUnit")))
            .put("cache", org.json.JSONArray()
                .put(JSONObject().put("name", "index.html").put("uri", "$baseUrl/files/$type.html")))
            .put("lossUrl", org.json.JSONArray()
                .put(JSONObject().put("uri", "$baseUrl/loss?bid=$idBid")))
    }

    private fun loss(exchange: HttpExchange): Pair<Int, JSONObject> {
        val query = exchange.requestURI.rawQuery.orEmpty()
        losses.add(query)
        println("[braviria-api] loss $query")
        return 200 to JSONObject()
    }

    private fun file(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfterLast('/')
        val page = CREATIVES[name.removeSuffix(".html")]
        val bytes = (page ?: "body { margin: 0; background: #202020; color: #f0f0f0; }").encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", if (page != null) "text/html" else "text/css")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        when {
            path.endsWith("/config") && exchange.requestMethod == "GET" -> reply(exchange, 200, config(exchange))
            path.endsWith("/event") && exchange.requestMethod == "POST" -> event(exchange).let { (code, body) -> reply(exchange, code, body) }
            path.endsWith("/debug") && exchange.requestMethod == "POST" -> debug(exchange).let { (code, body) -> reply(exchange, code, body) }
            path.endsWith("/prefetch") && exchange.requestMethod == "GET" -> reply(exchange, 200, prefetch())
            path.endsWith("/ad") && exchange.requestMethod == "POST" -> ad(exchange).let { (code, body) -> reply(exchange, code, body) }
            path == "/loss" -> loss(exchange).let { (code, body) -> reply(exchange, code, body) }
            path.startsWith("/files/") -> file(exchange)
            else -> reply(exchange, 404, JSONObject().put("errorCode", 404).put("errorMessage", "no such path: $path"))
        }
    }

    fun stop() = server.stop(0)

    companion object {
        /**
         * The creatives, one page per ad type: each talks to the SDK through its APTAd bridge (APTAdAndroid) as an
         * ad's page does, one call a line (CreativePage plays them where no script engine runs).
         */
        private val CREATIVES = mapOf(
            "interstitial" to page("Interstitial", "onAdStarted()", "onAdShowSuccess()", "onClickThrough()", "onAdEnded()", "closeAd()"),
            "rewarded" to page("Rewarded", "onAdStarted()", "onAdShowSuccess()", "grantReward()", "onAdEnded()", "closeAd()"),
            "banner" to page("Banner", "onAdStarted()", "onClickThrough()"),
        )

        private fun page(title: String, vararg calls: String) = """<!DOCTYPE html>
<html><head><link rel="stylesheet" href="ad.css"></head>
<body><h1>$title ad</h1>
<script>
var APTAd = { onEvent: function (name, payload) { console.log(name, JSON.stringify(payload)); } };
${calls.joinToString("\n") { "APTAdAndroid.$it;" }}
</script>
</body></html>
"""


        /** Starts a server on a free loopback port. */
        @JvmStatic
        fun start(): BraviriaApiServer {
            val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            return BraviriaApiServer(server).also { api ->
                server.createContext("/") { exchange -> exchange.use { api.handle(it) } }
                server.start()
            }
        }
    }
}
