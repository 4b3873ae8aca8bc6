package tech.jalvalor.cracklertbsdk.network

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import tech.jalvalor.cracklertbsdk.core.domain.encryptor.Decrypter
import tech.jalvalor.cracklertbsdk.core.domain.encryptor.Encrypter

/**
 * Runs one HTTP request for [ApiClient] over HttpURLConnection: the body (JSON or text) is encrypted
 * when an [Encrypter] is given and gzipped when the headers say "Content-Encoding: gzip"; a gzipped
 * response is unpacked and then decrypted when a [Decrypter] is given.
 *
 * The setting "cracklertb.server" (a system property such as "http://127.0.0.1:8080") points the
 * client elsewhere: "https://host/path" is then asked of "<server>/host/path".
 */
internal object NetworkRequestLooper {
    const val SERVER_PROPERTY = "cracklertb.server"

    fun resolve(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)?.trimEnd('/') ?: return url
        if (url.startsWith(server)) return url
        val rest = url.substringAfter("://", missingDelimiterValue = "")
        return if (rest.isEmpty()) url else "$server/$rest"
    }

    /** The response as a [DataState]: the body on a 2xx answer with content, else null and a message; a failed request throws to its caller. */
    fun executeRequest(
        url: String,
        method: String,
        queryParams: Map<String, String>?,
        headers: Map<String, String>?,
        body: Any?,
        encrypter: Encrypter?,
        decrypter: Decrypter?,
    ): DataState<String>? {
        var connection: HttpURLConnection? = null
        return try {
            val query = queryParams?.entries?.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            val target = resolve(url) + if (query.isNullOrEmpty()) "" else (if ('?' in url) "&" else "?") + query
            connection = (URL(target).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 10_000
                readTimeout = 10_000
                headers?.forEach { (k, v) -> setRequestProperty(k, v) }
            }
            if (body != null) {
                val text = body.toString().let { encrypter?.encrypt(it) ?: it }
                var bytes = text.toByteArray(Charsets.UTF_8)
                if (headers?.get("Content-Encoding") == "gzip") {
                    bytes = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
                }
                connection.doOutput = true
                connection.outputStream.use { it.write(bytes) }
            }
            val code = connection.responseCode
            if (code !in 200..299) return DataState(null, "HTTP $code")
            var input = connection.inputStream
            if (connection.contentEncoding == "gzip") input = GZIPInputStream(input)
            val text = input.use { it.readBytes().toString(Charsets.UTF_8) }
            if (text.isEmpty()) DataState(null, "HTTP $code") else DataState(decrypter?.decrypt(text) ?: text, "")
        } finally {
            connection?.disconnect()
        }
    }
}
