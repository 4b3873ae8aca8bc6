package tech.jalvalor.cracklertbsdk.network

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Performs a single HTTP GET request against [url] and returns the decoded response body.
 *
 * Returns an empty string when the response status is not `200`.
 *
 * @param url The fully-qualified [URL] to fetch
 */
class UrlFetcher(private val url: URL) {
    fun fetch(): String {
        val connection = (url.openConnection() as HttpURLConnection).apply {
            // Asks the server to close the socket after the response, so every fetch opens a new
            // connection.
            addRequestProperty("Connection", "close")
            requestMethod = "GET"
            connectTimeout = 15000
            readTimeout = 15000
        }

        // A non-200 status returns "" without throwing, so RetryingFetcher treats it as done and
        // does not retry.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            connection.disconnect()
            return ""
        }

        val reader = BufferedReader(InputStreamReader(connection.inputStream))
        val result = StringBuilder()
        // appendLine adds "\n" after every line, including the last.
        reader.forEachLine(result::appendLine)
        reader.close()
        connection.disconnect()

        return result.toString()
    }
}
