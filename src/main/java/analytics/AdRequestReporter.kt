/*
 * Gathers request details through setters and, when sendEvent runs, builds and logs one
 * AdRequestEvent that combines them with the request's ids, the requestTimer elapsed time and the
 * current NetworkStateMonitor state. Setters may be called in any order and overwrite earlier
 * values, which stay for later sends.
 */
package analytics

import ads.config.AdRequestInfo
import ads.config.AdType2
import ads.util.NetworkStateMonitor

class AdRequestReporter(private val requestInfo: AdRequestInfo) : TimedTracker() {

    private var sequenceNumber: Int? = null
    private var clickUrls: List<AdType2>? = null
    private var impressionUrls: List<String>? = null

    fun sendEvent(reason: Int) {
        // Unset values fall back: httpCode to -1, adTypes and crIds to empty lists.
        AdRequestEvent(
            requestId = requestInfo.requestId,
            httpCode = sequenceNumber ?: -1,
            duration = requestTimer().elapsed().toInt(),
            connectionType = NetworkStateMonitor.state.connectionType.toString(),
            vpn = NetworkStateMonitor.state.vpn,
            placementId = requestInfo.placementId,
            adTypes = clickUrls ?: emptyList(),
            crIds = impressionUrls ?: emptyList(),
            reason = reason
        ).log()
    }

    fun setSequenceNumber(number: Int?) {
        sequenceNumber = number
    }

    fun setClickUrls(clicks: List<AdType2>?) {
        clickUrls = clicks
    }

    fun setImpressionUrls(impressions: List<String>?) {
        impressionUrls = impressions
    }
}
