package analytics

import ads.config.AdRequestInfo
import ads.util.NetworkStateMonitor

/**
 * Values set through the setters are held until sendEvent and reused if it is called again.
 */
internal class AdRequestReporter(private val requestInfo: AdRequestInfo) : TimedTracker() {

    private var sequenceNumber: Int? = null
    private var clickUrls: List<String>? = null
    private var impressionUrls: List<String>? = null

    fun sendEvent(reason: Int) {
        // Unset values go out as defaults: sequence -1 and empty URL lists. Connection state is
        // read at send time, and the elapsed time is truncated to Int.
        AdRequestEvent(
            requestId = requestInfo.requestId,
            sequenceNumber = sequenceNumber ?: -1,
            duration = requestTimer().elapsed().toInt(),
            connectionType = NetworkStateMonitor.getState().getConnectionType(),
            connectionVpn = NetworkStateMonitor.getState().isVpn(),
            placementId = requestInfo.placementId,
            clickUrls = clickUrls ?: emptyList(),
            impressionUrls = impressionUrls ?: emptyList(),
            reason = reason
        ).send()
    }

    /**
     * Passing null clears a previous value back to the -1 default.
     */
    fun setSequenceNumber(number: Int?) {
        sequenceNumber = number
    }

    fun setClickUrls(clicks: List<String>?) {
        clickUrls = clicks
    }

    fun setImpressionUrls(impressions: List<String>?) {
        impressionUrls = impressions
    }
}
