// Stand-in for the MBridge SDK's ad server, which the SDK stand-in (stubs/mbridge-sdk) asks for ads. One loopback HTTP
// server: GET /ad?unit=..&format=..[&token=..] answers one ad built from the request (its unit and format, a reward
// for rewarded ads), 204 (nothing to serve) for an empty unit, and records win / loss notices (format "win" /
// "loss<code>"); a bid (format "bid") is such an ad with its price. start() sets the "mbridge.server" setting that the SDK stand-in reads.
package mbridge.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONObject

object MBridgeAdServer {
    /** The price of every bid it answers (a bid's id is its token). */
    const val BID_PRICE = "2.5"

    private var server: HttpServer? = null

    /** Each request's query, in arrival order (loads and notices). */
    @JvmStatic
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "mbridge-server").apply { isDaemon = true } }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty("mbridge.server", base)
        return base
    }

    private fun answer(exchange: HttpExchange) {
        exchange.use {
            val query = exchange.requestURI.rawQuery.orEmpty()
            requests.add(query)
            val params = query.split('&').filter { it.contains('=') }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val unit = params["unit"].orEmpty()
            val format = params["format"].orEmpty()
            if (unit.isEmpty() || unit == "null" || format == "win" || format.startsWith("loss")) {
                exchange.sendResponseHeaders(204, -1)
                return
            }
            val ad = JSONObject()
                .put("id", params["token"] ?: UUID.randomUUID().toString())
                .put("headline", "$format ad for $unit")
                .put("body", "Served by the stand-in ad server")
                .put("callToAction", "Install")
                .put("starRating", 4.0)
            if (format == "rewarded") ad.put("rewardType", "coins").put("rewardAmount", 10)
            if (format == "bid") ad.put("price", BID_PRICE)
            val body = ad.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }
}
