/*
 * Supplies an identifier from the AppMetrica startup device ID. The first successful getOrRequest
 * stores an IdInfo in idInfo, and idLast and isLimitAdTracking read that cache. Later calls return
 * it without a new request.
 */
package sydadex

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.identifier.IdProvider.IdInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeviceAmidProvider(private val context: Context) : IdProvider {
    @Volatile
    var idInfo: IdInfo? = null
        private set

    private val available: Boolean by lazy { true }

    override val idLast: String?
        get() {
            return this.idInfo?.id
        }

    override suspend fun getOrRequest(): IdInfo? {
        // available is always true, so only a cached value skips the request.
        return if (!available || this.idInfo != null) {
            this.idInfo
        } else {
            withContext(Dispatchers.IO) {
                return@withContext try {
                    val startupParamsResult = StartupParamsRequester.requestStartupParams(this@DeviceAmidProvider.context)
                    // A null deviceId throws here and is handled by the catch below like any other
                    // failure.
                    val deviceId = requireNotNull(startupParamsResult.deviceId)
                    val info = IdInfo(deviceId, false)
                    this@DeviceAmidProvider.idInfo = info
                    this@DeviceAmidProvider.idInfo
                } catch (exception: Exception) {
                    val logger = LoggerHolder.logger
                    if (logger != null) {
                        logger.error("SydaDex", exception) { "Couldn't request startup params, cause: " }
                    }
                    // Failures leave idInfo null, so the next call tries the request again.
                    null
                }
            }
        }
    }

    override val isAvailable: Boolean
        get() {
            return available
        }

    override val isLimitAdTracking: Boolean
        get() {
            // Reports true until an id has been cached; after that, false, the value every IdInfo
            // here is built with.
            return this.idInfo?.isLimitAdTracking ?: true
        }
}
