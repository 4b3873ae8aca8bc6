/*
 * Reports a failed ad view as an "error_ad_view" analytics event. It merges the ad's bid id and
 * server payload, the error's code and message, and the caller's extras into one property map,
 * then sends that map through the cache manager's event tracker.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import kotlinx.coroutines.CoroutineScope

internal class ErrorAdViewReporter(
    private val ad: AdInfo,
    private val error: AptError,
    private val extras: Extras?,
    private val cacheManager: AdCacheManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val idBid = ad.idBid
        val serverPayload = ad.serverPayload
        val errorCode = error.code
        val errorReason = error.message
        // Only a ServerPayloadError carries a URL, and every other error yields null.
        val url = when (val err = error) {
            is ServerPayloadError -> err.url
            else -> null
        }
        // The URL and payload always replace the caller's values. For example, an extras URL
        // becomes null when the error is not a ServerPayloadError.
        val resolvedExtras = extras?.copy(url = url, serverPayload = serverPayload) ?: Extras(url, serverPayload)
        val properties: MutableMap<String, Any> = mutableMapOf(
            "idBid" to idBid,
            "errorCode" to errorCode,
            "errorReason" to errorReason
        )
        // Optional properties are added only when they are non-null, and the payload is turned
        // into a map first.
        resolvedExtras.isHardwareAccelerated?.let { properties["deviceAppHardwareAcceleration"] = it }
        resolvedExtras.serverPayload?.let { properties["serverPayload"] = DeviceUtils.jsonToMap(it) }
        resolvedExtras.url?.let { properties["url"] = it }
        cacheManager.eventTracker.trackEvent(
            AnalyticsEvent(
                name = "error_ad_view",
                params = properties
            )
        )
    }
}
