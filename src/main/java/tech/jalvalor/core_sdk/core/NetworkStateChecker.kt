/*
 * Reports whether the device's active network is connected, returning false when the connectivity
 * service is unavailable or no network is active.
 */
package tech.jalvalor.core_sdk.core

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network now. */
internal object NetworkStateChecker {
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // A null activeNetworkInfo means no active network, so the comparison with true yields
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
