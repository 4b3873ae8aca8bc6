/*
 * When a network becomes available, lets the base callback run and then has NetworkMonitor stop
 * monitoring for its owner.
 */
package tech.jalvalor.core_sdk.core

import android.net.ConnectivityManager
import android.net.Network

internal class NetworkAvailabilityCallback(private val owner: NetworkMonitor) :
    ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        NetworkMonitor.stopMonitoring(owner)
    }
}
