/*
 * Sorts the active network into a connection type number and a VPN flag, and keeps the latest
 * result in state. Every read, including getNetworkState, queries ConnectivityManager again and
 * overwrites state, so state holds whichever refresh ran last. addCallback also pushes a fresh
 * result to the caller each time the default network appears or is lost.
 */
package ads.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Keeps the device's connection state: the OpenRTB connection type (0 unknown or none, 1 ethernet,
 * 2 wifi, 3 cellular) and whether a VPN carries it.
 */
object NetworkStateMonitor {
    class NetworkState(val connectionType: Int, val vpn: Boolean) {
        val intValue: Int get() = connectionType
    }

    @Volatile
    var state = NetworkState(0, false)
        private set

    fun refreshState(context: Context): NetworkState {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // An exception from the query, a missing manager or no active network all leave caps null,
        // which gives type 0 and no VPN.
        val caps = runCatching { manager?.getNetworkCapabilities(manager.activeNetwork) }.getOrNull()
        // The transports are checked in this order, so a network that reports both ethernet and
        // wifi counts as 1.
        val type = when {
            caps == null -> 0
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 2
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 3
            else -> 0
        }
        return NetworkState(type, caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true)
            .also { state = it }
    }

    fun getNetworkState(context: Context): NetworkState = refreshState(context)

    /** Refreshes the state now and on each change of the default network, telling the callback. */
    fun addCallback(context: Context, callback: (NetworkState) -> Unit) {
        // The network callback keeps only the application context, so an Activity passed in is not
        // held by it.
        val appContext = context.applicationContext
        refreshState(appContext)
        val manager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        // A failed registration is swallowed here, so the callback never fires, although state was
        // still refreshed once above.
        runCatching {
            manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = callback(refreshState(appContext))
                override fun onLost(network: Network) = callback(refreshState(appContext))
            })
        }
    }
}
