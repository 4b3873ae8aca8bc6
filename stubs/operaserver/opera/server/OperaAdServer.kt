// Stand-in for the OperaAds SDK's servers (SDK config, analytics log, ad auction, the creatives'
// template and trackers): a small HTTP server on loopback that answers each request from what it
// carries. The SDK is pointed at it by the system property "opera.ads.server".
package opera.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class OperaAdServer private constructor(private val server: HttpServer) {
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The names of the analytics events received so far. */
    val eventNames: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Their data (the event's "evtData"), under each name. */
    val eventData: MutableList<Pair<String, String?>> = java.util.Collections.synchronizedList(mutableListOf())

    private fun readJson(exchange: HttpExchange): JsonObject {
        val raw = exchange.requestBody.let {
            if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it
        }.readBytes().decodeToString()
        return Json.parseToJsonElement(raw).jsonObject
    }

    /** The paths of the tracker and landing URLs hit so far (GET requests). */
    val hits: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    private fun reply(exchange: HttpExchange, body: String, type: String = "application/json") =
        reply(exchange, body.encodeToByteArray(), type)

    private fun reply(exchange: HttpExchange, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The auction: one bid per banner or video impression, priced by the format and the size asked
     * (full-screen above banner, rewarded above both), with an HTML creative naming the app and
     * the placement, and trackers and a landing page on this server. A native impression gets a
     * bid whose markup answers the request's native template.
     */
    private fun auction(request: JsonObject): String {
        val bundle = request["app"]?.jsonObject?.get("bundle")?.jsonPrimitive?.content.orEmpty()
        val bids = request["imp"]?.jsonArray.orEmpty().map { it.jsonObject }.mapNotNull { imp ->
            if (imp["native"] != null) return@mapNotNull nativeBid(imp, bundle)
            val format = imp["banner"]?.jsonObject?.get("format")?.jsonArray?.firstOrNull()?.jsonObject
                ?: imp["video"]?.jsonObject ?: return@mapNotNull null
            val (w, h) = format["w"]!!.jsonPrimitive.int to format["h"]!!.jsonPrimitive.int
            val placement = imp["tagid"]?.jsonPrimitive?.content.orEmpty()
            val fullscreen = imp["instl"]?.jsonPrimitive?.int == 1
            val rewarded = imp["rwdd"]?.jsonPrimitive?.int == 1
            val price = (if (rewarded) 4.0 else if (fullscreen) 2.5 else 0.5) + w * h / 1_000_000.0
            val creative = "cr-$placement-${w}x$h"
            val track = "$baseUrl/track/%s?crid=$creative&price=\${AUCTION_PRICE}"
            buildJsonObject {
                put("id", UUID.randomUUID().toString())
                put("impid", imp["id"]!!.jsonPrimitive.content)
                put("adm", "<div class=\"ad\" style=\"width:100%;height:100%;background:#1565c0;color:#fff\">" +
                    "<a href=\"$baseUrl/landing?crid=$creative\">An ad for $bundle at $placement</a></div>")
                put("exp", 1800)
                put("cid", "campaign-$placement")
                put("crid", creative)
                put("w", w)
                put("h", h)
                put("bundle", bundle)
                put("price", price)
                putJsonObject("ext") {
                    put("mtype", 1)
                    put("fallback", "$baseUrl/landing?crid=$creative")
                    putJsonObject("templateconfig") {
                        put("id", "plain")
                        put("indexurl", "$baseUrl/template/index.html")
                        put("settings", "{}")
                    }
                    for ((key, event) in listOf("adload" to "load", "advisible" to "visible",
                        "adviewable" to "viewable", "clicktrackers" to "click")) {
                        putJsonArray(key) { add(track.format(event)) }
                    }
                    if (rewarded) putJsonObject("rwdd") {
                        put("type", "coins")
                        put("amount", 10)
                        put("rwid", "key-$placement")
                        // The SDK fills the time in and signs it with the rwid key (HMAC-SHA256).
                        put("track", "$baseUrl/track/reward?ts={timestamp}&sig={signature}")
                    }
                }
            }
        }
        println("[opera-server] ad request ${request["id"]?.jsonPrimitive?.content} from $bundle: ${bids.size} bid(s)")
        return buildJsonObject {
            put("id", request["id"]!!.jsonPrimitive.content)
            put("bidid", UUID.randomUUID().toString())
            put("cur", "USD")
            putJsonArray("seatbid") { if (bids.isNotEmpty()) add(buildJsonObject {
                put("seat", "operaserver")
                put("bid", kotlinx.serialization.json.JsonArray(bids))
            }) }
        }.toString()
    }

    /**
     * A native bid: title, main image and icon (served here), description, rating, call to action
     * and advertiser under the template's asset ids, its link and trackers on this server.
     */
    private fun nativeBid(imp: JsonObject, bundle: String): JsonObject {
        val placement = imp["tagid"]?.jsonPrimitive?.content.orEmpty()
        val creative = "cr-$placement-native"
        val track = "$baseUrl/track/%s?crid=$creative&price=\${AUCTION_PRICE}"
        val native = buildJsonObject {
            putJsonObject("native") {
                putJsonArray("assets") {
                    add(buildJsonObject { put("id", 1); putJsonObject("title") { put("text", "An ad for $bundle") } })
                    add(buildJsonObject { put("id", 2); putJsonObject("img") { put("url", "$baseUrl/img/main.png") } })
                    add(buildJsonObject { put("id", 3); putJsonObject("img") { put("url", "$baseUrl/img/icon.png") } })
                    for ((id, value) in listOf(4 to "Shown at $placement", 5 to "4.5", 6 to "Install", 8 to "operaserver")) {
                        add(buildJsonObject { put("id", id); putJsonObject("data") { put("value", value) } })
                    }
                }
                putJsonObject("link") {
                    put("url", "$baseUrl/landing?crid=$creative")
                    putJsonArray("clicktrackers") { add(track.format("click")) }
                }
                putJsonArray("imptrackers") { add(track.format("impression")) }
                putJsonArray("eventtrackers") {
                    add(buildJsonObject { put("event", 2); put("method", 1); put("url", track.format("viewable")) })
                }
            }
        }
        return buildJsonObject {
            put("id", UUID.randomUUID().toString())
            put("impid", imp["id"]!!.jsonPrimitive.content)
            put("adm", native.toString())
            put("exp", 1800)
            put("cid", "campaign-$placement")
            put("crid", creative)
            put("bundle", bundle)
            put("price", 1.2)
            putJsonObject("ext") { put("mtype", 4) }
        }
    }

    /** A plain square image in one colour, as PNG. */
    private fun image(rgb: Int, size: Int): ByteArray {
        val img = java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until size) for (y in 0 until size) img.setRGB(x, y, rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** The creative template: it shows the bid's markup (adm), as the SDK hands it in window.payload. */
    private val templatePage = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body style=\"margin:0\">" +
        "<div id=\"ad\"></div><script>var p = window.payload ? JSON.parse(window.payload) : {};" +
        "document.getElementById('ad').innerHTML = p.adm || '';</script></body></html>"

    /** The MRAID script in its plainest form: state queries, listeners, and open / close as mraid:// commands. */
    private val mraidScript = "window.mraid = (function(){var l={};function c(n,q){location.href='mraid://'+n+(q?'?'+q:'');}" +
        "return {getVersion:function(){return '3.0'},getState:function(){return 'default'},isViewable:function(){return true}," +
        "addEventListener:function(e,f){(l[e]=l[e]||[]).push(f)},removeEventListener:function(e,f){l[e]=(l[e]||[]).filter(function(g){return g!==f})}," +
        "open:function(u){c('open','url='+encodeURIComponent(u))},close:function(){c('close')}};})();"

    private fun handle(exchange: HttpExchange) {
        runCatching {
            if (exchange.requestMethod == "GET") {
                hits += exchange.requestURI.toString()
                if (exchange.requestURI.path.startsWith("/track/")) println("[opera-server] tracker hit ${exchange.requestURI}")
                when (exchange.requestURI.path) {
                    "/template/index.html" -> reply(exchange, templatePage, "text/html")
                    "/a/js/mraid.js" -> reply(exchange, mraidScript, "application/javascript")
                    "/om/omjs/Service/cylalix-v2.js" -> reply(exchange, "window.cylalix = {};", "application/javascript")
                    "/img/main.png" -> reply(exchange, image(0x2e7d32, 120), "image/png")
                    "/img/icon.png" -> reply(exchange, image(0xf9a825, 40), "image/png")
                    else -> reply(exchange, "", "text/plain")
                }
                return@runCatching
            }
            val request = readJson(exchange)
            val bundle = request["app"]?.jsonObject?.get("bundle")?.jsonPrimitive?.content
            when (exchange.requestURI.path) {
                "/sdk/config" -> {
                    println("[opera-server] config asked for $bundle")
                    // Hourly updates; the other settings keep the SDK's defaults.
                    reply(exchange, buildJsonObject { put("updateIntervalMillis", 3_600_000) }.toString())
                }
                "/sdk/log" -> {
                    val events = request["events"]?.jsonArray.orEmpty()
                    events.forEach {
                        val name = it.jsonObject["evtName"]?.jsonPrimitive?.content.orEmpty()
                        eventData += name to it.jsonObject["evtData"]?.jsonPrimitive?.contentOrNull
                        eventNames += name
                    }
                    println("[opera-server] ${events.size} analytics event(s) from $bundle: " +
                        events.joinToString { it.jsonObject["evtName"]?.jsonPrimitive?.content.orEmpty() })
                    reply(exchange, "{}")
                }
                "/ad/request" -> reply(exchange, auction(request))
                else -> exchange.sendResponseHeaders(404, -1)
            }
        }.onFailure {
            println("[opera-server] bad request to ${exchange.requestURI}: $it")
            exchange.sendResponseHeaders(400, -1)
        }
        exchange.close()
    }

    fun stop() = server.stop(0)

    companion object {
        /** Starts the server on a free loopback port and points the SDK at it. */
        @JvmStatic
        fun start(): OperaAdServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
            val server = OperaAdServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            System.setProperty("opera.ads.server", server.baseUrl)
            return server
        }
    }
}
