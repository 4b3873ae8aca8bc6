/*
 * The sealed hierarchy fixes the ad pipeline's set of events; AdEventAdapter.onEvent matches each
 * of the five subtypes and leaves ResponseReceived and AdDataReceived as empty branches.
 */
package tech.jalvalor.ads

/**
 * Events emitted by the ad pipeline.
 */
sealed class AdEvent {
    data class ResponseReceived(
        val status: String,
        val reason: String,
        val tracking: String,
        val inventory: String,
    ) : AdEvent()

    data class AdDataReceived(
        val index: Int,
        val metadata: AdMetadata,
        val status: String,
        val reason: String,
    ) : AdEvent()

    data class AdLoaded(val loadedAd: LoadedAd) : AdEvent()

    data class AdFailed(val reason: String) : AdEvent()

    data class AdClicked(val url: String) : AdEvent()
}
