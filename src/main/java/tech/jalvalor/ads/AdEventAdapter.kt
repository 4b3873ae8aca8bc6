package tech.jalvalor.ads

/**
 * No-op adapter for [AdEventListener]. Extend this class and override
 * only the callbacks you care about.
 */
abstract class AdEventAdapter : AdEventListener {
    open fun onAdLoaded(loadedAd: LoadedAd) {}

    open fun onAdFailed(reason: String) {}

    open fun onAdClicked(url: String) {}

    /**
     * The when covers every subtype of the sealed class, so a new AdEvent subtype stops this
     * compiling until it is handled.
     */
    override fun onEvent(event: AdEvent) {
        when (event) {
            is AdEvent.AdLoaded -> onAdLoaded(event.loadedAd)
            is AdEvent.AdFailed -> onAdFailed(event.reason)
            is AdEvent.AdClicked -> onAdClicked(event.url)
            is AdEvent.ResponseReceived -> {}
            is AdEvent.AdDataReceived -> {}
        }
    }
}
