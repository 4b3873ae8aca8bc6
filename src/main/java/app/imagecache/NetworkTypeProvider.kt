/*
 * Labels the active network's connection type and logs the label before returning it. The network
 * must offer internet and be validated. The label then comes from the first matching transport in
 * a fixed order, and anything unresolved becomes "Undetermined".
 */
package app.imagecache

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.ConnectionTypeSource

class NetworkTypeProvider(private val context: Context) : ConnectionTypeSource {

    fun getConnectionType(): String {
        val manager = ContextCompat.getSystemService(context, ConnectivityManager::class.java)
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)

        // A missing ConnectivityManager, no capabilities for the active network, an unvalidated
        // network or an unlisted transport each produce null here, which collapses to
        // "Undetermined".
        return (capabilities?.let {
            if (!it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                !it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                null
            } else when {
                // The first matching branch wins, so a network reporting both Wi-Fi and VPN
                // transports is labeled "WIFI".
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    ContextCompat.getSystemService(context, TelephonyManager::class.java).run {
                        // Roaming takes precedence. Otherwise the label is the legacy NetworkInfo
                        // subtype name, and a null TelephonyManager also lands here. A null
                        // subtype name ends as "Undetermined".
                        when (this?.isNetworkRoaming) {
                            true -> "roaming"
                            else -> manager?.activeNetworkInfo?.subtypeName
                        }
                    }
                }
                it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "Bluetooth"
                it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> "VPN"
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) -> "Wifi Aware"
                it.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN) -> "Lowpan"
                else -> null
            }
        } ?: "Undetermined").also {
            DraraTixLog.d("Connection Type:$it")
        }
    }
}
