/*
 * Fetches the advertising id info on the IO dispatcher and stores it in a shared field that the
 * two getters read. When the Play services client fails, the id and the limit-tracking flag are
 * read from secure settings instead. If that also fails, the field keeps its previous value and no
 * error escapes. The getters return null or false until a fetch has succeeded.
 */
package ads.util

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdIdCache {
    /**
     * Volatile, so a value written on the IO thread is seen by callers on other threads.
     */
    @Volatile
    var info: AdvertisingIdClient.Info? = null

    suspend fun fetchAdvertisingId(context: Context) {
        val contextAppContext = context.applicationContext

        withContext(Dispatchers.IO) {
            runCatching {
                AdvertisingIdClient.getAdvertisingIdInfo(contextAppContext)
            }.recoverCatching { cause ->
                // Fall back to the advertising id stored in the secure settings
                runCatching {
                    val contentResolver = contextAppContext.contentResolver
                    val advertisingId = Settings.Secure.getString(contentResolver, "advertising_id")

                    if (advertisingId != null && advertisingId.isNotEmpty()) {
                        val limitAdTrackingEnabled =
                            Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 0) == 1

                        AdvertisingIdClient.Info(advertisingId, limitAdTrackingEnabled)
                    } else {
                        // A null or empty setting rethrows the client's original failure, so
                        // onSuccess is skipped and info stays unchanged.
                        throw cause
                    }
                }.getOrThrow()
            }.onSuccess { res ->
                info = res
            }
        }
    }

    fun getAdvertisingId(): String? {
        return info?.id?.takeIf {
            it != "00000000-0000-0000-0000-000000000000"
        }
    }

    fun isAdTrackingLimited(): Boolean {
        return info?.isLimitAdTrackingEnabled ?: false
    }
}
