/*
 * Creates a NetworkClient for the context, returned as l_2.
 */
package ads.network

import android.content.Context
import com.draratix.android.sdk.network.l_2

fun createNetworkClient(context: Context): l_2 {
    return NetworkClient(context)
}
