/*
 * Offers one shared source that reads the Google advertising id and its limit-ad-tracking flag,
 * giving null instead of throwing when they cannot be read.
 */
package app.imagecache

import android.content.Context
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.AdvertisingIdSource
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The advertising id from Google Play services; null where they are missing. */
object GaidControllerProvider {
    val instance: AdvertisingIdSource = object : AdvertisingIdSource {
        // getAdvertisingIdInfo blocks and may not run on the main thread, so the call moves to the
        // IO dispatcher.
        override suspend fun fetch(context: Context): Pair<String, Boolean>? = withContext(Dispatchers.IO) {
            try {
                val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // A null id gives null; otherwise the pair is the id and whether ad tracking is
                // limited.
                info.id?.let { Pair(it, info.isLimitAdTrackingEnabled) }
            } catch (e: Exception) {
                // Play services missing or failing ends here: the failure is logged at debug level
                // and the caller gets null.
                DraraTixLog.d("gaid fetched failed")
                null
            }
        }
    }
}
