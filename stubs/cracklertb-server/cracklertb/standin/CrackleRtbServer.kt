// Stand-in for the CrackleRtbSdk's bid server and tracking hosts (getBid v4, logger v2, pings).
// One loopback HTTP server: it reads each OpenRTB bid request (gzipped, AES-GCM under the client's
// own key), answers with a bid computed from it (price above the floor, VAST markup for video
// formats, HTML otherwise, trackers that point back here), records error logs and pings, and
// serves the media the markup names. start() sets the "cracklertb.server" setting, so the client's
// "https://<host>/<path>" is asked of "http://127.0.0.1:<port>/<host>/<path>".
package cracklertb.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Collections
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject
import tech.jalvalor.cracklertbsdk.core.data.network.service.ApiRequests
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.RequestEncryptor
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.ResponseDecryptor
import tech.jalvalor.cracklertbsdk.network.NetworkRequestLooper

object CrackleRtbServer {
    private var server: HttpServer? = null
    private lateinit var base: String

    /** Each request as "METHOD /path", in arrival order. */
    @JvmStatic
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** The decrypted bid requests and error-log uploads, in arrival order. */
    @JvmStatic
    val bidRequests: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    @JvmStatic
    val errorLogs: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())

    /** Starts the server once and returns its base URL. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also {
            it.createContext("/") { exchange -> answer(exchange) }
            it.executor = Executors.newCachedThreadPool { r -> Thread(r, "cracklertb-server").apply { isDaemon = true } }
            it.start()
            server = it
        }
        base = "http://127.0.0.1:${running.address.port}"
        System.setProperty(NetworkRequestLooper.SERVER_PROPERTY, base)
        return base
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} ${exchange.requestURI}")
        var raw = exchange.requestBody.readBytes()
        if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") raw = GZIPInputStream(raw.inputStream()).readBytes()
        val key = ApiRequests.aesKey
        try {
            when {
                path.endsWith("/getBid/v4") -> {
                    val request = JSONObject(ResponseDecryptor(key).decrypt(String(raw)))
                    bidRequests.add(request)
                    val format = exchange.requestHeaders.getFirst("Adf") ?: ""
                    val bid = bidFor(request, format)
                    // A native bid comes alone, the other formats' in a list (as each client parses it).
                    val body = if (format == "native") bid.toString() else JSONArray().put(bid).toString()
                    if (bid == null) send(exchange, 204, ByteArray(0), "text/plain")
                    else send(exchange, 200, gzip(RequestEncryptor(key).encrypt(body)), "text/plain", gzip = true)
                }
                path.endsWith("/logger/v2") -> {
                    val logs = JSONArray(ResponseDecryptor(key).decrypt(String(raw)))
                    for (i in 0 until logs.length()) errorLogs.add(logs.getJSONObject(i))
                    send(exchange, 200, "ok".toByteArray(), "text/plain")
                }
                path.startsWith("/media/") -> send(exchange, 200, ByteArray(256) { it.toByte() },
                    if (path.endsWith(".png")) "image/png" else if (path.endsWith(".mp4")) "video/mp4" else "application/octet-stream")
                path.startsWith("/vast/") -> send(exchange, 200, vast(path.substringAfterLast('/')).toByteArray(), "text/xml")
                else -> send(exchange, 200, ByteArray(0), "text/plain")
            }
        } catch (e: Exception) {
            send(exchange, 400, e.toString().toByteArray(), "text/plain")
        }
    }

    /** A bid 20% over the floor (at least 0.5), or none for a floor above 100. */
    private fun bidFor(request: JSONObject, format: String): JSONObject? {
        val imp = request.getJSONObject("imp")
        val floor = imp.optDouble("bidfloor", 0.0)
        if (floor > 100) return null
        val id = imp.getString("id")
        val tag = imp.optString("tagid")
        val video = format == "rewarded" || (format in listOf("interstitial", "banner") && tag.contains("video"))
        return JSONObject()
            .put("price", maxOf(0.5, floor * 1.2))
            .put("adm", if (format == "native") native(id, tag.contains("video")) else if (video) vast(id) else html(id, format))
            .put("creativeType", if (video) "VAST" else "HTML")
            .put("demandPartner", "standin")
            .put("creativeWidth", imp.optJSONObject("banner")?.optInt("width") ?: 320)
            .put("creativeHeight", imp.optJSONObject("banner")?.optInt("height") ?: if (format == "banner") 50 else 480)
            .put("impressionTracker", "$base/track/impression/$id")
            .put("clickTracker", "$base/track/click/$id")
            .put("viewabilityUrl", "$base/track/viewable/$id")
            .put("rewardedUrl", "$base/track/reward/$id")
            .put("expiryTime", 3600)
            .put("logEnabled", 1)
    }

    private fun html(id: String, format: String) =
        "<html><head><script src=\"mraid.js\"></script></head><body style=\"margin:0;background:#2a6\"><a href=\"$base/click/$id\">" +
            "<div id=\"ad\" style=\"color:#fff\">$format ad $id</div></a></body></html>"

    /** Native markup: title, icon, sponsor, text, CTA, and a main image (or a video's VAST tag), with its trackers. */
    private fun native(id: String, video: Boolean): String {
        val media = if (video) JSONObject().put("id", 4).put("video", JSONObject().put("vasttag", "$base/vast/$id"))
        else JSONObject().put("id", 3).put("img", JSONObject().put("type", 3).put("url", "$base/media/main-$id")) // plain bytes: the JVM reads an image/* URL's content as an AWT source
        fun data(id: Int, type: Int, value: String) = JSONObject().put("id", id).put("data", JSONObject().put("type", type).put("value", value))
        return JSONObject()
            .put("assets", JSONArray().put(JSONObject().put("id", 1).put("title", JSONObject().put("text", "Native ad $id")))
                .put(JSONObject().put("id", 2).put("img", JSONObject().put("type", 2).put("url", "$base/media/icon-$id.png")))
                .put(data(5, 1, "standin")).put(data(6, 2, "A native ad served for $id")).put(data(16, 12, "Open")).put(media))
            .put("link", JSONObject().put("url", "$base/click/$id"))
            .put("eventtrackers", JSONArray().put(JSONObject().put("event", 1).put("method", 1).put("url", "$base/track/native-event/$id")))
            .put("clicktrackers", JSONArray().put(JSONObject().put("link", "$base/track/native-click/$id")))
            .put("privacy", "$base/privacy")
            .toString()
    }

    private fun vast(id: String) = """<VAST version="3.0"><Ad id="$id"><InLine><AdSystem>standin</AdSystem><AdTitle>ad $id</AdTitle>
        <Impression>$base/track/vast-impression/$id</Impression><Creatives><Creative><Linear skipoffset="00:00:05">
        <Duration>00:00:15</Duration><TrackingEvents>
        <Tracking event="start">$base/track/start/$id</Tracking><Tracking event="firstQuartile">$base/track/q1/$id</Tracking>
        <Tracking event="midpoint">$base/track/q2/$id</Tracking><Tracking event="thirdQuartile">$base/track/q3/$id</Tracking>
        <Tracking event="complete">$base/track/complete/$id</Tracking></TrackingEvents>
        <VideoClicks><ClickThrough>$base/click/$id</ClickThrough></VideoClicks>
        <MediaFiles><MediaFile id="m$id" type="video/mp4" delivery="progressive" bitrate="500" width="640" height="360">$base/media/$id.mp4</MediaFile></MediaFiles>
        </Linear></Creative><Creative><CompanionAds><Companion id="c$id" width="320" height="480">
        <StaticResource creativeType="image/png">$base/media/end-$id.png</StaticResource>
        <CompanionClickThrough>$base/click/end-$id</CompanionClickThrough></Companion></CompanionAds></Creative>
        </Creatives></InLine></Ad></VAST>"""

    private fun gzip(text: String): ByteArray =
        ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(text.toByteArray()) } }.toByteArray()

    private fun send(exchange: HttpExchange, code: Int, body: ByteArray, type: String, gzip: Boolean = false) {
        exchange.responseHeaders.set("Content-Type", type)
        if (gzip) exchange.responseHeaders.set("Content-Encoding", "gzip")
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
