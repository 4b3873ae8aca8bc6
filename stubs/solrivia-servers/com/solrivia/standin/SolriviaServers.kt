// Stand-in for the SolriviaMobile SDK's servers (credentials rotator, stat/log collectors, OpenRTB
// bid exchange, public-IP ping, events and tracking hosts). One loopback HTTP server answers them
// all from the requests; start() points the SDK at it through the "solrivia.server" setting, so
// "https://<host>/<path>" is asked of "http://127.0.0.1:<port>/<host>/<path>".
package com.solrivia.standin

import com.solrivia.mobile.ServerEndpoint
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Records every request in requests and the last non-empty body for each path in bodies, then
 * answers by path, checking the cases in order: the credentials call gets one provider config per
 * format parameter (or an error status if there is no bundle), a ping ending in /json gets the
 * caller's IP, a /bid body gets an OpenRTB response for its first impression priced at floor plus
 * 1.0 (a floor of 2.5 gives 3.5; no impression gives 204), the events host gets random IDs, and
 * anything else gets "ok". stop() clears the setting and drops the server, so a later start()
 * opens a new port.
 */
object SolriviaServers {
    private var server: HttpServer? = null

    /** Each request as "METHOD /host/path?query", in arrival order. */
    @JvmStatic
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** The last body received on each path. */
    @JvmStatic
    val bodies: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()

    /** Starts the server once and returns its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "solrivia-servers").apply { isDaemon = true } }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty(ServerEndpoint.PROPERTY, base)
        return base
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(ServerEndpoint.PROPERTY)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} ${exchange.requestURI}")
        val body = exchange.requestBody.readBytes()
        if (body.isNotEmpty()) bodies[path] = body
        val base = "http://127.0.0.1:${exchange.localAddress.port}"
        val clientIp = exchange.remoteAddress.address.hostAddress
        val (status, text) = when {
            path.endsWith("/sdk/v4/credentials") -> 200 to credentials(query(exchange), clientIp)
            path.endsWith("/json") && path.startsWith("/ping") -> 200 to buildJsonObject { put("ip", clientIp) }.toString()
            path.endsWith("/bid") -> bid(String(body), base)
            path == "/events.example/sdk" -> 200 to buildJsonObject {
                put("session_id", UUID.randomUUID().toString()); put("token", UUID.randomUUID().toString())
            }.toString()
            else -> 200 to "ok" // stat, logs, tracking, win and billing notices
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (text.startsWith("{")) "application/json" else "text/plain")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    private fun query(exchange: HttpExchange): List<Pair<String, String>> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.map {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    /** One config per requested format, each listing the Solrivia network for the app's bundle. */
    private fun credentials(query: List<Pair<String, String>>, clientIp: String): String {
        val bundle = query.firstOrNull { it.first == "bundle" }?.second.orEmpty()
        if (bundle.isEmpty()) return buildJsonObject { put("status", "error: no bundle") }.toString()
        return buildJsonObject {
            put("status", "ok")
            put("ip", clientIp)
            put("ipv4", clientIp)
            for ((key, format) in query) if (key == "format") put(format, buildJsonObject {
                put("providers", buildJsonArray {
                    add(buildJsonObject {
                        put("id", 50); put("name", "Solrivia"); put("publisherId", "pub-$bundle")
                        put("bidreq_tmax", 5.0)
                    })
                })
            })
        }.toString()
    }

    /** Bids on the request's first impression, a little above its floor, with markup for its kind. */
    private fun bid(requestText: String, base: String): Pair<Int, String> {
        val request = runCatching { Json.parseToJsonElement(requestText).jsonObject }.getOrNull() ?: return 400 to "bad request"
        val imp = request["imp"]?.jsonArray?.firstOrNull()?.jsonObject ?: return 204 to ""
        val price = (imp["bidfloor"]?.jsonPrimitive?.doubleOrNull ?: 0.0) + 1.0
        val banner = imp["banner"] as? JsonObject
        val track = "$base/ortb.adexchange.example"
        val adm = when {
            imp["native"] != null -> nativeAdm(track)
            imp["video"] != null && banner == null -> vast(track)
            else -> "<html><body><a href=\"$track/click\">Solrivia test ad</a></body></html>"
        }
        return 200 to buildJsonObject {
            put("id", request["id"]?.jsonPrimitive?.content)
            put("cur", "USD")
            put("seatbid", buildJsonArray {
                add(buildJsonObject {
                    put("bid", buildJsonArray {
                        add(buildJsonObject {
                            put("id", UUID.randomUUID().toString())
                            put("impid", imp["id"]?.jsonPrimitive?.content)
                            put("price", price)
                            put("adm", adm)
                            banner?.get("w")?.jsonPrimitive?.intOrNull?.let { put("w", it) }
                            banner?.get("h")?.jsonPrimitive?.intOrNull?.let { put("h", it) }
                            put("nurl", "$track/win?price=\${AUCTION_PRICE}")
                            put("burl", "$track/bill?price=\${AUCTION_PRICE}")
                        })
                    })
                })
            })
        }.toString()
    }

    private fun vast(track: String) = "<VAST version=\"2.0\"><Ad><InLine><Creatives><Creative><Linear>" +
        "<VideoClicks><ClickThrough><![CDATA[$track/click]]></ClickThrough></VideoClicks>" +
        "<MediaFiles><MediaFile type=\"video/mp4\"><![CDATA[$track/ad.mp4]]></MediaFile></MediaFiles>" +
        "</Linear></Creative></Creatives></InLine></Ad></VAST>"

    private fun nativeAdm(track: String) = buildJsonObject {
        put("assets", JsonArray(listOf(
            buildJsonObject { put("title", buildJsonObject { put("text", "Solrivia test ad") }) },
            buildJsonObject { put("data", buildJsonObject { put("type", 2); put("value", "A native ad from the stand-in exchange") }) },
            buildJsonObject { put("data", buildJsonObject { put("type", 12); put("value", "Open") }) },
            buildJsonObject { put("data", buildJsonObject { put("type", 1); put("value", "Solrivia") }) },
            buildJsonObject { put("img", buildJsonObject { put("type", 1); put("url", "$track/icon.png") }) },
            buildJsonObject { put("img", buildJsonObject { put("type", 3); put("url", "$track/image.png") }) },
        )))
        put("link", buildJsonObject {
            put("url", "$track/click")
            put("clicktrackers", buildJsonArray { add(kotlinx.serialization.json.JsonPrimitive("$track/clicktrack?price=\${AUCTION_PRICE}")) })
        })
        put("eventtrackers", buildJsonArray { add(buildJsonObject { put("url", "$track/imp?price=\${AUCTION_PRICE}") }) })
    }.toString()
}
