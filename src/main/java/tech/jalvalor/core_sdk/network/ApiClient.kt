/*
 * Sends one HTTP request per call on the IO dispatcher and turns the outcome into a DataState
 * holding text. The URL passes through serverUrl, then gets its query parameters, and only then is
 * the connection opened. A 2xx status gives success with the body. Any other status gives error
 * with the server's error body. A thrown failure gives error with the exception message.
 * Non-success statuses, and failures outside the listed network and I/O types, are also sent to
 * ErrorLogger.
 */
package tech.jalvalor.core_sdk.network

import androidx.annotation.Keep
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.jalvalor.core_sdk.core.AdStringUtils
import tech.jalvalor.core_sdk.core.ErrorLogger

/**
 * Keeps no mutable state, and the server property is read again on every request, so changing it
 * affects only later calls.
 */
object ApiClient {
    /** The setting that points the SDK's hosts at another server (a base URL, e.g. a stand-in on loopback). */
    const val SERVER_PROPERTY = "crackle.server"

    /** With the setting, "https://<host>/<path>" is asked of "<setting>/<host>/<path>". */
    private fun serverUrl(fullUrl: String): String =
        System.getProperty(SERVER_PROPERTY)?.let { fullUrl.replaceFirst(Regex("^https?://"), "$it/") } ?: fullUrl

    @Keep
    suspend fun request(
        fullUrl: String,
        method: String,
        headers: Map<String, String>? = null,
        queryParams: Map<String, String>? = null,
        body: Any? = null
    ): DataState<String> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        try {
            DataState.loading<String>()
            // The connection is kept for disconnecting as soon as it has been opened
            connection = run {
                val urlWithQuery = AdStringUtils.appendQueryParams(serverUrl(fullUrl), queryParams)
                val url = URL(urlWithQuery)
                val conn = url.openConnection() as HttpURLConnection
                connection = conn
                conn.requestMethod = method
                // Both limits are 10 seconds in milliseconds and apply separately, so one request
                // can take longer than 10 seconds in total.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000

                headers?.forEach { (key, value) ->
                    conn.setRequestProperty(key, value)
                }

                // Only the exact upper-case strings POST and PUT send a body; for other methods
                // body is ignored, and a null body is written as an empty string.
                if (method == "POST" || method == "PUT") {
                    conn.doOutput = true
                    conn.outputStream.use { os ->
                        val input = body?.toString() ?: ""
                        BufferedWriter(
                            OutputStreamWriter(
                                os,
                                Charsets.UTF_8
                            )
                        ).use {
                            it.write(input)
                        }
                    }
                }

                // When a body was written, the connection is already open and this call has no
                // effect; for other methods this is what opens it.
                conn.connect()
                conn
            }

            // Reading the status waits for the response and can throw an IOException, which lands
            // in the catch below.
            val responseCode = connection.responseCode
            if (responseCode in 200..299) {
                val response = connection.inputStream?.bufferedReader()?.use { it.readText() }
                return@withContext DataState.success(response.orEmpty())
            } else {
                // errorStream can be null when the server sent no body; the report then carries
                // the text "null" and the caller gets "Unknown error".
                val errorMessage = connection.errorStream?.bufferedReader()?.use { it.readText() }
                // The report names the caller's fullUrl, not the URL after the server rewrite and
                // query parameters.
                ErrorLogger.reportError(
                    errorMessage = errorMessage.toString(),
                    type = "GET_API_NON_SUCCESS_CALLBACK",
                    errorCode = connection.responseCode.toString(),
                    requestBody = body?.toString() ?: "",
                    requestHeaders = headers?.toString() ?: "",
                    requestParams = queryParams?.toString() ?: "",
                    requestEndpoint = fullUrl
                )
                return@withContext DataState.error(errorMessage ?: "Unknown error")
            }
        } catch (e: Throwable) {
            // Connectivity and I/O failures are not reported
            if (e !is SocketTimeoutException && e !is ConnectException && e !is SocketException &&
                e !is UnknownHostException && e !is SSLHandshakeException && e !is SSLPeerUnverifiedException &&
                e !is SSLException && e !is IOException && e !is AssertionError &&
                e !is ArrayIndexOutOfBoundsException
            ) {
                // Every listed network type is itself an IOException, so what gets reported is any
                // other throwable except AssertionError and ArrayIndexOutOfBoundsException; a
                // MalformedURLException from URL() is an IOException and is not reported.
                ErrorLogger.reportError(
                    errorMessage = e.stackTraceToString(),
                    type = "GET_API_CALLING_EXCEPTION",
                    requestBody = body?.toString() ?: "",
                    requestHeaders = headers?.toString() ?: "",
                    requestParams = queryParams?.toString() ?: "",
                    requestEndpoint = fullUrl
                )
            }
            return@withContext DataState.error("Unexpected error occurred: ${e.message}")
        } finally {
            // Runs on every path after the result is built; connection is still null only when the
            // failure came before openConnection.
            connection?.disconnect()
        }
    }
}
