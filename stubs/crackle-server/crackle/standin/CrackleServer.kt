// Stand-in for the CrackleSdk's own servers: the in-house config server (getServerConfig), the error
// logger (saveAdFailLog) and the stats upload (saveSDKAdUnitData). One loopback HTTP server: start()
// sets the "crackle.server" setting (ApiClient.SERVER_PROPERTY), so the SDK's "https://<host>/<path>"
// is asked of "http://127.0.0.1:<port>/<host>/<path>". It keeps what the SDK sends: the in-house
// impression and click counts each config request reports (summed per app and ad unit), the error
// logs and the stats records. A real config answer is sealed under the SDK's hidden key, which no
// stand-in holds; this server has no in-house ads for any app, and answers a config request with the
// empty list ("[]") that the SDK takes as "nothing to store".
package crackle.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
import tech.jalvalor.core_sdk.network.ApiClient

object CrackleServer {
    private var server: HttpServer? = null

    /** Each request as "METHOD /host/path", in arrival order. */
    @JvmStatic
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The config requests' bodies (a: package, b: country, c: SDK version, d: in-house counts). */
    @JvmStatic
    val configRequests: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())

    /** The error logs and stats records uploaded, in arrival order. */
    @JvmStatic
    val errorLogs: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    @JvmStatic
    val statsRecords: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())

    /** In-house counts reported so far, per "package/ad unit": impressions and clicks. */
    @JvmStatic
    val inHouseCounts: MutableMap<String, IntArray> = ConcurrentHashMap()

    /** Starts the server once, points the SDK at it and returns its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "crackle-server").apply { isDaemon = true } }
            it.start()
            server = it
        }
        val base = "http://127.0.0.1:${running.address.port}"
        System.setProperty(ApiClient.SERVER_PROPERTY, base)
        return base
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, reply) = try {
            when {
                path.contains("/user-module/getServerConfig/") -> {
                    val request = JSONObject(body)
                    configRequests.add(request)
                    val counts = request.optJSONArray("d") ?: JSONArray()
                    for (i in 0 until counts.length()) {
                        val record = counts.getJSONObject(i)
                        val sum = inHouseCounts.getOrPut("${request.optString("a")}/${record.optString("a")}") { IntArray(2) }
                        sum[0] += record.optInt("b")
                        sum[1] += record.optInt("c")
                    }
                    200 to "[]"
                }
                path.endsWith("/logger/v1/saveAdFailLog") -> {
                    val logs = JSONArray(body)
                    for (i in 0 until logs.length()) errorLogs.add(logs.getJSONObject(i))
                    200 to JSONObject().put("saved", logs.length()).toString()
                }
                path.endsWith("/user-module/v2/saveSDKAdUnitData") -> {
                    val payload = JSONObject(body)
                    var saved = 0
                    for (list in listOf("a", "b")) {
                        val records = payload.optJSONArray(list) ?: continue
                        for (i in 0 until records.length()) statsRecords.add(records.getJSONObject(i))
                        saved += records.length()
                    }
                    200 to JSONObject().put("saved", saved).toString()
                }
                else -> 404 to JSONObject().put("error", "unknown path $path").toString()
            }
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.toString()).toString()
        }
        val bytes = reply.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
