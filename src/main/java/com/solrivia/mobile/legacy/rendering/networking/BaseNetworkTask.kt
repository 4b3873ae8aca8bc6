/*
 * execute starts a new daemon thread for each call and sends one request to the address that
 * ServerEndpoint.resolve returns, using the engine's timeouts as they stand at that moment. The
 * outcome goes to the optional handler, and a null handler drops it.
 */
package com.solrivia.mobile.legacy.rendering.networking

import com.solrivia.mobile.ServerEndpoint
import com.solrivia.mobile.legacy.PrebidMobile
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * The rendering engine's fire-and-forget HTTP request, run on its own thread; the handler hears
 * the outcome.
 */
open class BaseNetworkTask(private val handler: ResponseHandler?) {

    class GetUrlResult(val statusCode: Int, val responseString: String?, val responseTime: Long)

    fun execute(url: String, method: String = "GET", body: String? = null, contentType: String? = null) {
        thread(name = "BaseNetworkTask", isDaemon = true) {
            val start = System.currentTimeMillis()
            try {
                val connection = URL(ServerEndpoint.resolve(url)).openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.connectTimeout = PrebidMobile.timeoutMillis
                connection.readTimeout = PrebidMobile.socketTimeoutMillis
                if (body != null) {
                    connection.doOutput = true
                    contentType?.let { connection.setRequestProperty("Content-Type", it) }
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                // Below 400 the body is read from inputStream, otherwise from errorStream, which
                // may be null and then leaves the text null.
                val text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() }
                val time = System.currentTimeMillis() - start
                // Only a 2xx status counts as success: 204 reaches onResponse, while 304 or 404
                // reach onError as "http status: 304" or "http status: 404".
                if (code in 200..299) handler?.onResponse(GetUrlResult(code, text, time))
                else handler?.onError("http status: $code", time)
            } catch (e: Exception) {
                // Failures while connecting, writing or reading, timeouts included, land here
                // together with the time elapsed so far.
                handler?.onErrorWithException(e, System.currentTimeMillis() - start)
            }
        }
    }
}
