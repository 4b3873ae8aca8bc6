/*
 * Sends the SDK's HTTP requests on the IO dispatcher and tells registered listeners when the
 * default network becomes available or is lost. The listener set is guarded by synchronizing on
 * itself. The default-network callback is registered when the first listener is added and
 * unregistered when the last one is removed, so it is registered at most once at a time.
 * Connection changes are delivered on the main thread to a snapshot of the listeners.
 */
package ads.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.draratix.android.sdk.network.k_2
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The SDK's HTTP client, over HttpURLConnection. */
class NetworkClient(private val context: Context) : NetworkController {
    private val connectionListeners = mutableSetOf<k_2>()
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = tell(true)
        override fun onLost(network: Network) = tell(false)
    }

    /**
     * The listeners are copied under the lock so that adding or removing one during delivery
     * cannot disturb the loop; delivery then runs on the main thread.
     */
    private fun tell(isConnected: Boolean) {
        val listeners = synchronized(connectionListeners) { connectionListeners.toList() }
        MainScope().launch { listeners.forEach { it.i(isConnected) } }
    }

    override fun a(listener: k_2) {
        synchronized(connectionListeners) {
            // The callback is registered only when the set goes from empty to one listener; adding
            // a listener that is already present changes nothing.
            if (connectionListeners.isEmpty()) connectivity?.registerDefaultNetworkCallback(callback)
            connectionListeners.add(listener)
        }
    }

    override fun b(listener: k_2) {
        synchronized(connectionListeners) {
            // The callback is unregistered only when this removal empties the set; removing an
            // unknown listener changes nothing.
            if (connectionListeners.remove(listener) && connectionListeners.isEmpty()) connectivity?.unregisterNetworkCallback(callback)
        }
    }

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
                    // For codes of 400 and above the body comes from the error stream, which can
                    // be null, and then the result's body is null; parse runs inside use, so the
                    // stream is closed afterwards.
                    val stream = if (code < 400) connection.inputStream else connection.errorStream
                    HttpResult(code, stream?.use(parse), connection.headerFields)
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                // Any IOException, including a malformed URL or a timeout, becomes an ErrorResult
                // with code 0; other exceptions propagate.
                ErrorResult(e.localizedMessage ?: e.toString(), 0)
            }
        }
}
