package tech.jalvalor.cracklertbsdk.vast

import tech.jalvalor.cracklertbsdk.network.TrackingPinger

/** Fires one tracking url (see [UrlTracker]). */
internal class SingleUrlPinger(private val url: String) {
    suspend fun ping() {
        TrackingPinger.fireTracking(url)
    }
}
