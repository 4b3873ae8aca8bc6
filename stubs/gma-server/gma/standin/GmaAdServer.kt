// Stand-in for Google's ad server, which the mobile ads SDK stand-in (stubs/gma-ads) asks for ads. One loopback HTTP
// server: GET /ad?unit=..&format=..[&sizes=WxH,..][&t.ct=|&t.fp=<floor in hundredths>]... answers one ad built from the
// request (its unit, the first format and size asked for, a value at the floor, a reward for the rewarded formats),
// or 204 (nothing to serve) when the unit is empty or the floor is above the server's ceiling. Images it names are
// served under /img/. start() sets the "gma.server" setting that the SDK stand-in reads.
package gma.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONObject

object GmaAdServer {
    private var server: HttpServer? = null

    /** The highest floor (CPM, in currency units) that still gets an ad. */
    @JvmStatic
    @Volatile
    var ceiling = 50.0

    /** Each ad request's query, in arrival order. */
    @JvmStatic
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "gma-server").apply { isDaemon = true } }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty("gma.server", base)
        return base
    }

    private fun answer(exchange: HttpExchange) {
        exchange.use {
            val query = exchange.requestURI.rawQuery.orEmpty()
            val params = query.split('&').filter { it.contains('=') }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            if (exchange.requestURI.path.startsWith("/img/")) {
                val png = java.util.Base64.getDecoder().decode(DOT_PNG)
                exchange.responseHeaders.add("Content-Type", "application/octet-stream")
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.write(png)
                return
            }
            requests.add(query)
            val unit = params["unit"].orEmpty()
            val floor = ((params["t.ct"] ?: params["t.fp"])?.toIntOrNull() ?: 0) / 100.0
            if (unit.isEmpty() || floor > ceiling) {
                exchange.sendResponseHeaders(204, -1)
                return
            }
            val format = params["format"].orEmpty().substringBefore(',')
            val size = params["sizes"]?.substringBefore(',')?.split('x')?.mapNotNull { it.toIntOrNull() }
            val (w, h) = if (size?.size == 2) size[0] to size[1] else if (format == "native") 1200 to 628 else 320 to 480
            val base = "http://127.0.0.1:${exchange.localAddress.port}"
            val ad = JSONObject()
                .put("id", UUID.randomUUID().toString())
                .put("kind", format)
                .put("headline", "$format ad for $unit")
                .put("body", "Served by the stand-in ad server")
                .put("callToAction", "Open")
                .put("advertiser", "Stand-in advertiser")
                .put("starRating", 4.5)
                .put("icon", "$base/img/icon.png")
                .put("image", "$base/img/main.png")
                .put("valueMicros", (floor.coerceAtLeast(0.01) * 1_000_000).toLong())
                .put("currency", "USD")
                .put("width", w)
                .put("height", h)
            if (format.startsWith("rewarded")) ad.put("rewardType", "coins").put("rewardAmount", 10)
            val body = ad.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    /** A 1x1 PNG: the plain placeholder picture of every served icon and image. */
    private const val DOT_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
}
