package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * What a banner's page asks through APTAd (JS events, SessionCollectorTask): open a URL, report the
 * start (displayed) or a click, close or fail (both reported as the banner's error, a close without one).
 */
internal class ActionHandler(
    private val request: BidAdsRequest,
    private val repository: BannerAdView2,
) : FlowCollector<AdEvent> {
    override suspend fun emit(value: AdEvent) {
        when (value) {
            is UriSourceEvent -> request.openUri(value.uri, false)
            is JsSourceEventCopy -> repository.advertising.sendResult(repository.bannerView, DISPLAYED)
            is JsSourceEvent2 -> repository.advertising.sendResult(repository.bannerView, CLICK)
            is AdErrorEvent -> repository.reportError(value.error)
            is SourceErrorEvent -> repository.reportError(value.error)
            else -> {}
        }
    }

    private companion object {
        /** The codes AdWebFragment sends for the same calls (see AdEventListener): onAdStarted, onClickThrough. */
        const val DISPLAYED = 4
        const val CLICK = 1
    }
}
