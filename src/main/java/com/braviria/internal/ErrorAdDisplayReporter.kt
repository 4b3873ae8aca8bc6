/*
 * Sends an "error_ad_display" analytics event for a bid, carrying the error code and reason.
 * Optional request info can add hardware acceleration, the server payload and the URL.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class ErrorAdDisplayReporter(
    private val session: AdCacheManager,
    private val bidId: String,
    private val error: AptError,
    private val requestInfo: Extras?,
) {

    fun report() {
        session.eventTracker.trackEvent(
            AnalyticsEvent(
                name = "error_ad_display",
                params = mutableMapOf<String, Any>(
                    "idBid" to bidId,
                    "errorCode" to error.code,
                    "errorReason" to error.message,
                ).apply {
                    // Each extra key is added only when its value is non-null, so a null
                    // requestInfo or null fields leave just the three base keys.
                    requestInfo?.apply {
                        isHardwareAccelerated?.let {
                            put("deviceAppHardwareAcceleration", it)
                        }
                        serverPayload?.let {
                            // The JSON payload is converted to a map through DeviceUtils.jsonToMap
                            // before it is stored.
                            put("serverPayload", DeviceUtils.jsonToMap(it))
                        }
                        url?.let {  put("url", it) }
                    }
                },
            ),
        )
    }
}
