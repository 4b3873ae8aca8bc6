// Stand-in for the OperaAds SDK's servers (SDK config, analytics log, ad auction): a small HTTP
// server on loopback that answers each request from what it carries. The SDK is pointed at it by
// the system property "opera.ads.server".
package opera.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.GZIPInputStream
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class OperaAdServer private constructor(private val server: HttpServer) {
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** Analytics events received so far. */
    @Volatile var eventsReceived = 0
        private set

    private fun readJson(exchange: HttpExchange): JsonObject {
        val raw = exchange.requestBody.let {
            if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it
        }.readBytes().decodeToString()
        return Json.parseToJsonElement(raw).jsonObject
    }

    private fun reply(exchange: HttpExchange, body: String) {
        val bytes = body.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(exchange: HttpExchange) {
        runCatching {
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
                    eventsReceived += events.size
                    println("[opera-server] ${events.size} analytics event(s) from $bundle: " +
                        events.joinToString { it.jsonObject["evtName"]?.jsonPrimitive?.content.orEmpty() })
                    reply(exchange, "{}")
                }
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
