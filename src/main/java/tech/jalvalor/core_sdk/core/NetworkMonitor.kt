/*
 * Runs onConnected once a network is usable. If NetworkStateChecker reports one at construction,
 * the callback runs immediately; otherwise a callback is registered for networks with the internet
 * capability. NetworkAvailabilityCallback and NetworkChangeReceiver each get this monitor, and
 * stopMonitoring unregisters the callback and fires onConnected.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest

internal class NetworkMonitor(
    private val context: Context,
    private val onConnected: () -> Unit,
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Property initializers run before the init block, so the callback already exists when
     * startMonitoring registers it.
     */
    private val networkCallback = NetworkAvailabilityCallback(this)
    private val receiver = NetworkChangeReceiver(this)

    init {
        if (NetworkStateChecker.isNetworkAvailable(context)) {
            onConnected()
        } else {
            startMonitoring()
        }
    }

    private fun startMonitoring() {
        try {
            val request = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            // Registration errors are caught and reported through ErrorLogger rather than escaping
            // the constructor.
            connectivityManager.registerNetworkCallback(request, networkCallback)
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "startMonitoring_EXCEPTION")
        }
    }

    companion object {
        @JvmStatic
        fun stopMonitoring(monitor: NetworkMonitor) {
            if (NetworkStateChecker.isNetworkAvailable(monitor.context)) {
                try {
                    monitor.connectivityManager.unregisterNetworkCallback(monitor.networkCallback)
                } catch (th: Throwable) {
                    ErrorLogger.reportError(th.stackTraceToString(), "stopMonitoring_EXCEPTION")
                }
                monitor.onConnected()
            }
        }
    }
}
