package ads.network

import android.content.Context
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The SDK's HTTP client, over HttpURLConnection. */
class NetworkClient(private val context: Context) : NetworkController {
    override suspend fun send(url: String, method: String, body: String?, config: HttpRequestConfig, parse: (InputStream) -> Any?): BaseResult =
        withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    connection.instanceFollowRedirects = config.followRedirect
                    connection.readTimeout = config.readTimeout
                    connection.connectTimeout = config.connectionTimeout
                    config.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
                    if (body != null) {
                        connection.doOutput = true
                        connection.outputStream.use { it.write(body.toByteArray()) }
                    }
                    val code = connection.responseCode
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    HttpResult(code, stream?.use(parse), connection.headerFields)
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                ErrorResult(e.localizedMessage ?: e.toString(), 0)
            }
        }
}
